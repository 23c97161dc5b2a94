/*
 * Three rules of the loan network layer. NrNetSubscriber routes server codes and errors to
 * onSuccess or onFail. CsParamsUtils builds the signature from sorted, trimmed values plus common
 * params and token. A real server refusal arrives in onFail with the server's own code and
 * message.
 */
package com.dortero.library_csloan_api;

import static com.dortero.csloan.LoanRuns.API;
import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.sms;
import static com.dortero.library_csloan_api.LoanCalls.failure;
import static org.junit.Assert.assertEquals;

import com.dortero.csloan.LoanRuns;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrMD5;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrResponseException;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CsLoanRulesTest {

    @Test
    public void subscriberSendsSuccessCodesToOnSuccessAndEverythingElseToOnFail() {
        StringBuilder seen = new StringBuilder();
        NrNetSubscriber<BaseModel> subscriber = new NrNetSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                seen.append("ok:").append(model.getMsg()).append(';');
            }

            @Override
            public void onFail(String errCode, String errMsg, boolean isServerResponse) {
                seen.append(errCode).append(':').append(errMsg).append(':').append(isServerResponse).append(';');
            }
        };
        Gson gson = new Gson();
        // "0000" is the only success code here. "9004" goes to onFail with isServerResponse true.
        // An NrResponseException keeps its code and message but is marked as not a server
        // response. Any other exception becomes code "-1" with the exception's message.
        subscriber.onNext(gson.fromJson("{\"code\":\"0000\",\"msg\":\"a\"}", BaseModel.class));
        subscriber.onNext(gson.fromJson("{\"code\":\"9004\",\"msg\":\"b\"}", BaseModel.class));
        NrResponseException http = new NrResponseException();
        http.setCode("404");
        http.setMessage("c");
        subscriber.onError(http);
        subscriber.onError(new IllegalStateException("d"));
        assertEquals("ok:a;9004:b:true;404:c:false;-1:d:false;", seen.toString());
    }

    @Test
    public void signatureIsTheMd5OfAllValuesInKeyOrderWithCommonParamsAndToken() {
        // Values are trimmed and joined in key order, and the null value adds nothing. That gives
        // "1" + "test" + "tok" + "2", or "1testtok2". The token is also written into the map
        // passed in.
        CsParamsUtils.setCommonParams(new TreeMap<>(Collections.singletonMap("channel", " test ")));
        TreeMap<String, String> params = new TreeMap<>();
        params.put("zeta", " 2 ");
        params.put("alpha", "1");
        params.put("empty", null);
        String tk = CsParamsUtils.buildSignedParams(app(), "tok", params);
        // alpha, channel, empty, token, zeta
        assertEquals(NrMD5.md5("1test" + "tok2"), tk);
        assertEquals("tok", params.get("token"));
    }

    @Test
    public void refusalReachesOnFailWithTheServersCodeAndMessage() {
        String mobile = LoanRuns.signIn("a2-refusal", "13600000202").getMobile();
        String code = sms(mobile, Constant.EMS_VERIFY_CODE.CHANGE_MOBILE);
        // Picks a code certain to differ from the real one. If the sent code happens to be
        // "000000", "111111" is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误或已失效", failure("9002", s -> API.submitCodeCheck(app(), mobile, wrong, s)));
    }
}
