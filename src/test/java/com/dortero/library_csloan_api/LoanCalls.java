/*
 * Helpers that wrap each loan API call as the screens make it. call hands the API a Probe
 * subscriber and waits until the Probe has seen either outcome. ok and failure then assert on the
 * recorded code. LoanRuns.await does the waiting, so the API's callback must arrive through what
 * that await drives.
 */
package com.dortero.library_csloan_api;

import static org.junit.Assert.assertEquals;

import com.dortero.csloan.LoanRuns;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;

/** Calls through CsLoanOpenApi as the loan screens make them (the stand-in's own paths: LoanRuns). */
final class LoanCalls {
    private LoanCalls() {
    }

    /** A call as the screens make it: with an untyped subscriber. */
    interface Call {
        @SuppressWarnings("rawtypes")
        void run(NrNetSubscriber subscriber);
    }

    /**
     * Records whichever callback arrives; done is set on both paths, and code stays null only on
     * success.
     */
    static class Probe extends NrNetSubscriber<BaseModel> {
        BaseModel value;
        String code, message;
        boolean done;

        @Override
        public void onSuccess(BaseModel t) {
            value = t;
            done = true;
        }

        @Override
        public void onFail(String errCode, String errMsg, boolean isServerResponse) {
            code = errCode;
            message = errMsg;
            done = true;
        }
    }

    /** Makes the call and runs the main looper until the answer reaches the subscriber. */
    static Probe call(Call call) {
        Probe probe = new Probe();
        call.run(probe);
        LoanRuns.await(() -> probe.done);
        return probe;
    }

    static <T extends BaseModel> T ok(Class<T> type, Call call) {
        Probe probe = call(call);
        // Success means no code was recorded. On failure, the server's message becomes the
        // assertion text.
        assertEquals(probe.message, null, probe.code);
        return type.cast(probe.value);
    }

    static BaseModel ok(Call call) {
        return ok(BaseModel.class, call);
    }

    /** Asserts the call failed with the code and returns the server's message. */
    static String failure(String code, Call call) {
        Probe probe = call(call);
        // Compares the recorded code; a success leaves it null and so fails the assertion.
        assertEquals(probe.message, code, probe.code);
        return probe.message;
    }
}
