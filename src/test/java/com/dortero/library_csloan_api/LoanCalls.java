package com.dortero.library_csloan_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dortero.library_csloan_api.model.CsLoginInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.TestBackends;

/** Calls through CsLoanOpenApi as the loan screens make them, and the stand-in's own paths. */
final class LoanCalls {
    static final CsLoanOpenApi API = CsLoanOpenApi.getInstance();

    private LoanCalls() {
    }

    /** A call as the screens make it: with an untyped subscriber. */
    interface Call {
        @SuppressWarnings("rawtypes")
        void run(NrNetSubscriber subscriber);
    }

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

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Environment as the app sets it, then the stand-in (the environment names the real host), then login. */
    static StandInServer signIn(String openid) {
        API.setEnvironment(4, new TreeMap<>(java.util.Collections.singletonMap("channel", "test")));
        StandInServer server = TestBackends.server();
        NrRetrofitFactory.getInstance().setmRetrofit(null);
        ok(CsLoginInfo.class, s -> API.login(context(), openid, s));
        return server;
    }

    /** Makes the call and runs the main looper until the answer reaches the subscriber. */
    static Probe call(Call call) {
        Probe probe = new Probe();
        call.run(probe);
        await(() -> probe.done);
        return probe;
    }

    /** Runs the main looper (where the answers are delivered) until done, 15 s at most. */
    static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer reached the subscriber", done.getAsBoolean());
    }

    static <T extends BaseModel> T ok(Class<T> type, Call call) {
        Probe probe = call(call);
        assertEquals(probe.message, null, probe.code);
        return type.cast(probe.value);
    }

    static BaseModel ok(Call call) {
        return ok(BaseModel.class, call);
    }

    /** Asserts the call failed with the code and returns the server's message. */
    static String failure(String code, Call call) {
        Probe probe = call(call);
        assertEquals(probe.message, code, probe.code);
        return probe.message;
    }

    /** A stand-in-only path (the SMS gateway and the credit review are outside the app). */
    static JsonObject standin(StandInServer server, String path, String field, String value) {
        Request request = new Request.Builder().url(server.url() + path)
                .post(new FormBody.Builder().add(field, value).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Has a code sent (verifyUserInfo, as every "get code" button does) and reads it from the gateway. */
    static String smsCode(StandInServer server, String mobile, Constant.EMS_VERIFY_CODE type) {
        ok(s -> API.verifyUserInfo(context(), mobile, type.getCode(), s));
        return lastSms(server, mobile);
    }

    static String lastSms(StandInServer server, String mobile) {
        return standin(server, "/standin/last_sms_code", "mobile", mobile).getAsJsonObject("data").get("smsCode").getAsString();
    }
}
