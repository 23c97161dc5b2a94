package com.dortero.csmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.TestBackends;

/** Data made for the mall screens' runs: a fresh mall and loan account per run, the modules set up as the app does. */
final class MallRuns {
    static final CsMallOpenApi MALL = CsMallOpenApi.getInstance();
    static final CsLoanOpenApi LOAN = CsLoanOpenApi.getInstance();
    static StandInServer server;
    static String openid, mobile;

    private MallRuns() {
    }

    interface MallCall {
        @SuppressWarnings("rawtypes")
        void run(NrNetMallSubscriber subscriber);
    }

    interface LoanCall {
        @SuppressWarnings("rawtypes")
        void run(NrNetSubscriber subscriber);
    }

    /** A new user of both stand-in backends; the screens' shared state starts empty, as on a fresh start. */
    static void newUser() {
        openid = "cs-mall-" + System.nanoTime();
        mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        TreeMap<String, String> params = new TreeMap<>(Collections.singletonMap("channel", "test"));
        MALL.init(4, openid, params);
        LOAN.setEnvironment(4, params);
        server = TestBackends.server(); // after the inits, which name the real hosts
        NrRetrofitFactory.getInstance().setmMallRetrofit(null);
        NrRetrofitFactory.getInstance().setmRetrofit(null);
        server.mall.addAccount(openid, "Tester");
        server.loan.addAccount(openid, mobile, "Tester");
        CsMallConstant.userId = null;
        Constant.token = null;
        CsUserInfoHandler.getInstance().setUserInfo(null);
        CsMallUserInfoHandler.getInstance().setUserId(-1);
        CsMallUserInfoHandler.getInstance().setUserInfo(null);
    }

    /** The mall token and the loan login with user info, as the mall home gets them before the other screens. */
    static void signIn() {
        newUser();
        mall(s -> MALL.fetchToken(CsMallConstant.authToken, s));
        loan(s -> LOAN.login(RuntimeEnvironment.getApplication(), openid, s));
        loan(s -> LOAN.getUserInfo(RuntimeEnvironment.getApplication(), s));
    }

    /** A new delivery address through the mall API (the first one becomes the default); returns its id. */
    static String address(String street) {
        mall(s -> MALL.manageAddress(1, "Tester", mobile, "广东省", "深圳市", "南山区", street, 0, null, s));
        String id = null;
        for (CsMallAddressListInfo.ResultBean.ListBean a : ((CsMallAddressListInfo) mall(s -> MALL.getAddressList(0, 50, s))).getResult().getList()) {
            id = street.equals(a.getAddress()) ? a.getAddress_id() : id;
        }
        return id;
    }

    /** A to-pay order of one rice cooker (SKU 2001, 399.00) to the address. */
    static CsMallCreateOrderInfo order(String addressId) {
        return (CsMallCreateOrderInfo) mall(s -> MALL.createOrder(1, 39900, "2001", 1, addressId, s));
    }

    static String orderNo(String addressId) {
        return order(addressId).getResult().getOrder_no();
    }

    /** The credit review (a stand-in-only path: the review is outside the app) and a pay password set with its SMS code. */
    static void verified(String payPassword) {
        post("/standin/verify", "openid", openid);
        loan(s -> LOAN.verifyUserInfo(RuntimeEnvironment.getApplication(), mobile, Constant.EMS_VERIFY_CODE.SET_PAY_PWD.getCode(), s));
        String code = post("/standin/last_sms_code", "mobile", mobile).getAsJsonObject("data").get("smsCode").getAsString();
        loan(s -> LOAN.requestVerifyCodeWithId(RuntimeEnvironment.getApplication(), mobile, CsMD5.md5(payPassword), code, s));
        loan(s -> LOAN.getUserInfo(RuntimeEnvironment.getApplication(), s));
    }

    static JsonObject post(String path, String field, String value) {
        Request request = new Request.Builder().url(server.url() + path).post(new FormBody.Builder().add(field, value).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static BaseMallModel mall(MallCall call) {
        Object[] answer = new Object[1];
        call.run(new NrNetMallSubscriber<BaseMallModel>() {
            @Override
            public void onSuccess(BaseMallModel t) {
                answer[0] = t;
            }

            @Override
            public void onFailed(int code, String msg) {
                answer[0] = msg;
            }
        });
        await(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof BaseMallModel);
        return (BaseMallModel) answer[0];
    }

    static BaseModel loan(LoanCall call) {
        Object[] answer = new Object[1];
        call.run(new NrNetSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel t) {
                answer[0] = t;
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                answer[0] = code + " " + msg;
            }
        });
        await(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof BaseModel);
        return (BaseModel) answer[0];
    }

    static <A extends Activity> A start(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <A extends Activity> A start(Class<A> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Runs the main looper (where answers arrive) until done, about 15 s at most. */
    static void await(BooleanSupplier done) {
        boolean there = done.getAsBoolean();
        for (int i = 0; !there && i < 3000; i++) { // the sandbox's clock stands still: count the real 5 ms naps
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            there = done.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not get there", there);
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The next screen the activity started, once it has started one. */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
