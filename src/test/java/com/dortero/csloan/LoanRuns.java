/*
 * Builds fresh loan accounts for Robolectric tests by driving the real loan API against the server
 * from TestBackends. Every API call goes through ok, fail or mall: each hands the call a
 * subscriber that stores the answer, then spins the main looper with await until that answer
 * arrives. The steps build on one another in a fixed order: signIn first, then identity, baseInfo,
 * contacts, bindCard and the pay password inside verified, and loan only once a verified user
 * exists. SMS codes and the credit review are reached through standin, which posts to paths on
 * that server outside the API.
 */
package com.dortero.csloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;

import standin.TestBackends;

/** Data made for the loan screens' runs: a fresh account per run, brought to the state a run starts from through the loan API. */
public final class LoanRuns {
    /**
     * The one loan API instance shared by every run; the environment and login that signIn sets on
     * it carry over to later calls.
     */
    public static final CsLoanOpenApi API = CsLoanOpenApi.getInstance();
    /**
     * The identity number that identity uploads, the same for every run.
     */
    public static final String ID_CARD = "110101199003074512";
    /**
     * Plain digits; the API only ever receives their CsMD5 hash, in verified and in loan.
     */
    public static final String PAY_PWD = "123456";

    private LoanRuns() {
    }

    /**
     * One API call, given the subscriber that collects its answer; the raw type lets calls with
     * different models share one lambda shape.
     */
    public interface Call {
        @SuppressWarnings("rawtypes")
        void run(NrNetSubscriber subscriber);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh loan account, signed in as the app does: environment, stand-in, login, user info. */
    public static CsUserInfo.DataBean signIn(String openid, String mobile) {
        // Selects environment 4 with channel "test" before any call is made.
        API.setEnvironment(4, new TreeMap<>(Collections.singletonMap("channel", "test")));
        // The account must exist on the server before login, registered under this openid and
        // mobile.
        TestBackends.server().loan.addAccount(openid, mobile, "Tester");
        NrRetrofitFactory.getInstance().setmRetrofit(null);
        // Login must succeed, which ok asserts, before user() can read the account.
        ok(s -> API.login(app(), openid, s));
        return user();
    }

    public static CsUserInfo.DataBean user() {
        return ((CsUserInfo) ok(s -> API.getUserInfo(app(), s))).getData();
    }

    /** The identity upload the verify screen makes after its scans (which need the licensed SDK). */
    public static void identity() throws Exception {
        // The upload takes three image paths, so three three-byte files in a new temp directory
        // give it real paths to send.
        File dir = Files.createTempDirectory("idcard").toFile();
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) {
            images[i] = new File(dir, i + ".jpg").getPath();
            Files.write(new File(images[i]).toPath(), new byte[]{1, 2, 3});
        }
        // The fixed values and ID_CARD come first, then the three image paths in the order they
        // were written.
        ok(s -> API.updateUserDetails(app(), "0.93", "汉", "张三", ID_CARD, images[0], images[1], images[2], s));
    }

    /** Identity, personal data, contacts, a bound card and the credit review: a verified user with a pay password. */
    public static void verified(String openid, String mobile, String card) throws Exception {
        // Identity and base data come first, then contacts, the card, the pay password and the
        // review; each ok call fails the test at once if the server refuses.
        identity();
        baseInfo(mobile);
        ok(s -> API.saveContactInfo(app(), "父母", "王一", "13700000001", "朋友", "李二", "13700000002", null, s));
        bindCard(mobile, card);
        // Each code is requested for its own purpose type, so the SET_PAY_PWD code is fetched
        // right before it is used.
        String pwdCode = sms(mobile, Constant.EMS_VERIFY_CODE.SET_PAY_PWD);
        // Only the MD5 of PAY_PWD is sent, the same as in confirmLoan inside loan.
        ok(s -> API.setPayPassword(app(), mobile, CsMD5.md5(PAY_PWD), pwdCode, s));
        // The review is triggered on the server's /standin/verify path for this openid, outside
        // the API.
        standin("/standin/verify", "openid", openid);
        // Re-reads the account and fails the run if that call errs; the result is not kept.
        user();
    }

    public static void baseInfo(String mobile) {
        // A SAVE_BASE_INFO code must be fetched first; saveUserDetails takes it right after the
        // mobile.
        String code = sms(mobile, Constant.EMS_VERIFY_CODE.SAVE_BASE_INFO);
        ok(s -> API.saveUserDetails(app(), mobile, code, "6", "2", "广东省 深圳市", "科技园路 1 号 2 栋", "Dortero",
                "广东省 深圳市", "软件园 3 栋 101", "0755-1234567", "互联网", "工程师", "t@example.com", s));
    }

    public static void bindCard(String mobile, String card) {
        // Step one of binding; its answer carries the unique code that step two must send back.
        BindBankInfo step1 = (BindBankInfo) ok(s -> API.bindBankCardSimple(app(), card, "张三", mobile, s));
        // Step one already made the server send a code, so the latest SMS for this mobile is read
        // rather than a new one requested.
        String code = lastSms(mobile);
        ok(s -> API.bindBankCard(app(), card, code, "张三", mobile, step1.getData().getUnique_code(), s));
    }

    /** A 399.00 instalment through confirm_loan for a to-pay order of the same person's mall account; returns the consumption record. */
    public static CsConsumeRecordData.DataBean loan(String openid) {
        CsMallOpenApi mall = CsMallOpenApi.getInstance();
        // The mall side is set up with environment 4, no extra parameters, and the same openid as
        // the loan account.
        mall.init(4, openid, new TreeMap<>());
        TestBackends.server().mall.addAccount(openid, "Tester");
        mall(s -> mall.fetchToken(CsMallConstant.openid, s));
        // Adds an address so the order below has one to ship to.
        mall(s -> mall.manageAddress(1, "Rio", "13800000002", "浙江省", "杭州市", "西湖区", "还款路 8 号", 0, null, s));
        String id = null;
        // Scans the first page of up to 50 addresses for the street text; the last match wins, and
        // id stays null when none matches.
        for (CsMallAddressListInfo.ResultBean.ListBean a : ((CsMallAddressListInfo) mall(s -> mall.getAddressList(0, 50, s))).getResult().getList()) {
            id = "还款路 8 号".equals(a.getAddress()) ? a.getAddress_id() : id;
        }
        String addressId = id;
        // The amount 39900 here pairs with the "399.00" that confirmLoan sends below.
        String orderNo = ((CsMallCreateOrderInfo) mall(s -> mall.createOrder(1, 39900, "2001", 1, addressId, s))).getResult().getOrder_no();
        // Calls manageAddress again with the same id and empty fields once the order already holds
        // that address.
        mall(s -> mall.manageAddress(3, "", "", "", "", "", "", 0, addressId, s));
        // Pays the order by instalment with the hashed pay password; the order number ties the
        // loan to the mall order.
        ok(s -> API.confirmLoan(app(), "399.00", "3", orderNo, CsMD5.md5(PAY_PWD), "M", "1", s));
        // get(0) of page 0 is taken as the record just made, which holds on a fresh account with a
        // single loan.
        return ((CsConsumeRecordData) ok(s -> API.getConsumeRecords(app(), 0, s))).getData().get(0);
    }

    /** Has a code sent as the "get code" buttons do and reads it from the SMS gateway (outside the app). */
    public static String sms(String mobile, Constant.EMS_VERIFY_CODE type) {
        // The type's code tells the server what the code is for; lastSms then reads whatever was
        // sent to this number most recently.
        ok(s -> API.verifyUserInfo(app(), mobile, type.getCode(), s));
        return lastSms(mobile);
    }

    public static String lastSms(String mobile) {
        // Reads data.smsCode from the answer; if that field is missing, the call throws and fails
        // the run.
        return standin("/standin/last_sms_code", "mobile", mobile).getAsJsonObject("data").get("smsCode").getAsString();
    }

    /** A stand-in-only path (what happens outside the app: the SMS gateway, the credit review). */
    public static com.google.gson.JsonObject standin(String path, String field, String value) {
        // A plain form POST of one field to the server's base URL plus path, using a new
        // OkHttpClient rather than the API's own client.
        Request request = new Request.Builder().url(TestBackends.server().url() + path).post(new FormBody.Builder().add(field, value).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // try-with-resources closes the response after its body has been parsed whole as one
            // JSON object.
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // A network error becomes an AssertionError, so it fails the test without a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    public static BaseModel ok(Call call) {
        // Success is recognised by type: a model means onSuccess ran, a String means onFail ran.
        Object answer = answer(call);
        assertTrue(String.valueOf(answer), answer instanceof BaseModel);
        return (BaseModel) answer;
    }

    /** The failure code of a call that must fail. */
    public static String fail(Call call) {
        Object answer = answer(call);
        assertTrue(String.valueOf(answer), answer instanceof String);
        // onFail stored "code msg", so the text before the first space is the code: "1001 busy"
        // gives "1001".
        return ((String) answer).split(" ")[0];
    }

    @SuppressWarnings("unchecked")
    static Object answer(Call call) {
        // A one-slot array lets the anonymous subscriber store a result that this method can then
        // read.
        Object[] answer = new Object[1];
        call.run(new NrNetSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                answer[0] = model;
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                // Always a non-null string, even "null null" when both parts are null, so await
                // still ends; fail splits the parts apart again.
                answer[0] = code + " " + msg;
            }
        });
        // Answers arrive on the main looper, so the wait must spin it; without await the slot
        // would still be empty.
        await(() -> answer[0] != null);
        return answer[0];
    }

    public interface MallCall {
        @SuppressWarnings("rawtypes")
        void run(NrNetMallSubscriber subscriber);
    }

    public static BaseMallModel mall(MallCall call) {
        // The same pattern as answer, except that mall subscribers report failure through onFailed
        // and only the message is kept.
        Object[] answer = new Object[1];
        call.run(new NrNetMallSubscriber<BaseMallModel>() {
            @Override
            public void onSuccess(BaseMallModel t) {
                answer[0] = t;
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                answer[0] = errMsg;
            }
        });
        await(() -> answer[0] != null);
        // A failure, stored as its message String, fails this assertion with that message.
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof BaseMallModel);
        return (BaseMallModel) answer[0];
    }

    /** Runs the main looper (where the answers arrive) until done, about 15 s at most. */
    public static void await(BooleanSupplier done) {
        // Checked once before the loop, so an answer already in place costs no sleep.
        boolean there = done.getAsBoolean();
        // 3000 rounds of 5 ms give the 15 s limit.
        for (int i = 0; !there && i < 3000; i++) { // the sandbox's clock stands still: count the real 5 ms naps
            // Runs every task queued on the main looper, which is where the callbacks land.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            there = done.getAsBoolean();
        }
        // One more idle after success lets work posted along with the answer run before the caller
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not get there", there);
    }

    /** Types the digits on the pay-password dialog's keypad (1-9 at positions 0-8, 0 at 10). */
    public static void typePassword(android.app.Dialog dialog, String digits) {
        android.widget.GridView keys = dialog.findViewById(com.dortero.csloan.R.id.gv_keybord);
        for (char c : digits.toCharArray()) {
            // Maps a digit to its keypad position: '1' gives 0, '9' gives 8 and '0' gives 10.
            int position = c == '0' ? 10 : c - '1';
            // Builds the key's view from the adapter and clicks it through the GridView, so the
            // dialog's item listener sees the right position and id.
            keys.performItemClick(keys.getAdapter().getView(position, null, keys), position, position);
        }
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void assertText(String expected, View view) {
        assertEquals(expected, ((android.widget.TextView) view).getText().toString());
    }
}
