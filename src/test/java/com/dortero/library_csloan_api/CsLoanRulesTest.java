package com.dortero.library_csloan_api;

import static com.dortero.library_csloan_api.LoanCalls.API;
import static com.dortero.library_csloan_api.LoanCalls.context;
import static com.dortero.library_csloan_api.LoanCalls.failure;
import static com.dortero.library_csloan_api.LoanCalls.ok;
import static com.dortero.library_csloan_api.LoanCalls.smsCode;
import static org.junit.Assert.assertEquals;

import com.dortero.library_csloan_api.model.CsUserInfo;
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

import standin.StandInServer;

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
        CsParamsUtils.setCommonParams(new TreeMap<>(Collections.singletonMap("channel", " test ")));
        TreeMap<String, String> params = new TreeMap<>();
        params.put("zeta", " 2 ");
        params.put("alpha", "1");
        params.put("empty", null);
        String tk = CsParamsUtils.buildSignedParams(context(), "tok", params);
        // alpha, channel, empty, token, zeta
        assertEquals(NrMD5.md5("1test" + "tok2"), tk);
        assertEquals("tok", params.get("token"));
        assertEquals(32, CsMD5.md5("123456").length());
    }

    @Test
    public void refusalsReachOnFailWithTheServersCodeAndMessage() {
        StandInServer server = LoanCalls.signIn("cs-uid-10002");
        CsUserInfo.DataBean user = ok(CsUserInfo.class, s -> API.getUserInfo(context(), s)).getData();
        String mobile = user.getMobile();

        String code = smsCode(server, mobile, Constant.EMS_VERIFY_CODE.CHANGE_MOBILE);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误或已失效", failure("9002", s -> API.submitCodeCheck(context(), mobile, wrong, s)));

        if (user.getPayPassStatus() != 1) {
            String payCode = smsCode(server, mobile, Constant.EMS_VERIFY_CODE.SET_PAY_PWD);
            ok(s -> API.requestVerifyCodeWithId(context(), mobile, CsMD5.md5("123456"), payCode, s));
        }
        assertEquals("支付密码错误", failure("9003", s -> API.getLoanInfo(context(), "1.00", "3", "M-none",
                CsMD5.md5("999999"), "M", "1", s)));

        String token = Constant.token;
        Constant.token = null;
        try {
            assertEquals("登录已失效，请重新登录", failure("9001", s -> API.getUserInfo(context(), s)));
        } finally {
            Constant.token = token;
        }
    }
}
