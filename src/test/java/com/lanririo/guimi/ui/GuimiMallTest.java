/*
 * Tests the app's instalment mall screens end to end against the social, mall and loan parts of
 * the StandInServer. newUser creates a fresh user on all three and signs it in. It also
 * initialises CsMallOpenApi and clears the static tokens, cached clients and flags that the mall
 * and loan modules keep, so each test starts signed out of both. The static helpers build state
 * through the real APIs: mall and loan each run one call and wait for its subscriber, loanSignIn
 * and verified move the loan account forward, and order creates a payable order. The tests then
 * drive the screens by clicks and read toasts, dialogs and started intents.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dortero.csloan.ui.CsConsumeRecordListActivity;
import com.dortero.csloan.ui.CsUserInfoActivity;
import com.dortero.csloan.ui.CsUserVerifyActivity;
import com.dortero.csmall.ui.CsMallAddressManageActivity;
import com.dortero.csmall.ui.CsMallGoodsOrderDetailActivity;
import com.dortero.csmall.ui.CsMallH5Activity;
import com.dortero.csmall.ui.CsMallOrderListActivity;
import com.dortero.csmall.ui.CsMallShoppingCartActivity;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.csloan.util.CsContant;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.gson.MallOrderInfo;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.TestBackends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guimi side of the instalment mall, for a fresh mall and loan user each run. */
@RunWith(RobolectricTestRunner.class)
public class GuimiMallTest {
    /**
     * Counts users across all tests in the JVM, so each test gets a new number.
     */
    private static int seq;
    /**
     * Static so that the static helpers reach the current test's server and user.
     */
    static StandInServer server;
    static String openid, mobile;

    /** A new social user with mall and loan accounts, signed in; the modules set up as MainActivity does. */
    @Before
    public void newUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackends.server();
        // seq 3 gives "770003"; the modulo keeps the number at six digits and wraps back to 770000
        // after 10000 users.
        String number = "77" + String.format("%04d", seq++ % 10000);
        // nanoTime makes the openid new for every test, so mall and loan accounts from earlier
        // tests are never reused.
        openid = "cs-guimi-" + System.nanoTime();
        // The last eight digits of nanoTime, zero-padded, follow 137: a nanoTime ending in
        // 123456789 gives 13723456789.
        mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
        JsonObject user = new JsonObject();
        user.addProperty("uid", Integer.parseInt(number));
        user.addProperty("number", number);
        user.addProperty("nickname", "Mia");
        user.addProperty("token", "token-" + number);
        user.addProperty("mall_openid", openid);
        server.social.users.put(number, user);
        // The same openid links the social user to its mall account and its loan account.
        server.mall.addAccount(openid, "Mia");
        server.loan.addAccount(openid, mobile, "Mia");
        TestAccounts.signIn(server, number);
        CsMallOpenApi.getInstance().init(4, openid, ParamsUtils.getMallParams(app));
        TestBackends.server();
        // The cached Retrofit instances and the tokens are dropped, so nothing built or fetched in
        // an earlier test is reused.
        NrRetrofitFactory.getInstance().setmMallRetrofit(null);
        NrRetrofitFactory.getInstance().setmRetrofit(null);
        CsMallConstant.accessToken = null;
        Constant.token = null;
        CsUserInfoHandler.getInstance().setUserInfo(null);
        // With -1 the cart badge starts hidden, as cartBadgeShowsTheMallsCountWiderFromTen checks.
        CsMallUserInfoHandler.getInstance().setCartCount(-1);
        StagingMallActivity.forceCsReload = false;
        CsContant.paymentDone = false;
    }

    @After
    public void removeUser() {
        // Only social users are removed; the mall and loan accounts stay, but their openids are
        // never used again.
        server.social.users.keySet().removeIf(number -> number.startsWith("77"));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and pausing 30 ms for real, about 9 s, so
        // background work can post back. A last idle and check then fail with a fixed message if
        // the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not get there", done.getAsBoolean());
    }

    static void awaitToast(String text) throws InterruptedException {
        // The same wait, keyed on the latest toast; if the text differs, the final assertEquals
        // shows the actual text.
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog ("" when it is not the app's message dialog). */
    static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dc_message);
        return message == null ? "" : message.getText().toString();
    }

    static Intent next(Activity activity) {
        // Each call takes the started intent off the queue, so the next call returns a later one,
        // or null when nothing more started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Raw subscriber types let one helper take calls whose model types differ.
     */
    interface MallCall {
        @SuppressWarnings("rawtypes")
        void run(NrNetMallSubscriber subscriber);
    }

    interface LoanCall {
        @SuppressWarnings("rawtypes")
        void run(NrNetSubscriber subscriber);
    }

    /**
     * A failure is stored as a message string, which the assertFalse then reports, so a caller
     * only ever gets the model back.
     */
    static Object mall(MallCall call) throws InterruptedException {
        Object[] answer = new Object[1];
        call.run(new NrNetMallSubscriber<BaseMallModel>() {
            public void onSuccess(BaseMallModel t) {
                answer[0] = t;
            }

            public void onFailed(int code, String msg) {
                answer[0] = "failed: " + msg;
            }
        });
        await(() -> answer[0] != null);
        assertFalse(String.valueOf(answer[0]), answer[0] instanceof String);
        return answer[0];
    }

    /**
     * The same wait as mall, for the loan API, whose failure callback is onFail; the model is not
     * returned.
     */
    static void loan(LoanCall call) throws InterruptedException {
        Object[] answer = new Object[1];
        call.run(new NrNetSubscriber<BaseModel>() {
            public void onSuccess(BaseModel t) {
                answer[0] = t;
            }

            public void onFail(String code, String msg, boolean net) {
                answer[0] = "failed: " + msg;
            }
        });
        await(() -> answer[0] != null);
        assertFalse(String.valueOf(answer[0]), answer[0] instanceof String);
    }

    static void loanSignIn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // getUserInfo comes after login; the staging test waits for CsUserInfoHandler to hold the
        // user info.
        loan(s -> CsLoanOpenApi.getInstance().login(app, openid, s));
        loan(s -> CsLoanOpenApi.getInstance().getUserInfo(app, s));
    }

    /** The credit review passed (a stand-in-only path: the review is outside the app) and a pay password set with its SMS code. */
    static void verified(String payPassword) throws Exception {
        // The review is passed on the server through its own path. verifyUserInfo then asks for a
        // SET_PAY_PWD code, the last SMS code for this mobile is read back from the server, and it
        // is sent with the MD5 of the password; the last getUserInfo reloads the loan user.
        post("/standin/verify", "openid", openid);
        Application app = RuntimeEnvironment.getApplication();
        loan(s -> CsLoanOpenApi.getInstance().verifyUserInfo(app, mobile, Constant.EMS_VERIFY_CODE.SET_PAY_PWD.getCode(), s));
        String code = post("/standin/last_sms_code", "mobile", mobile).getAsJsonObject("data").get("smsCode").getAsString();
        loan(s -> CsLoanOpenApi.getInstance().setPayPassword(app, mobile, CsMD5.md5(payPassword), code, s));
        loan(s -> CsLoanOpenApi.getInstance().getUserInfo(app, s));
    }

    static JsonObject post(String path, String field, String value) throws Exception {
        // A plain OkHttpClient, not the app's, posts one form field; the body is parsed as JSON
        // whatever the HTTP status.
        Request request = new Request.Builder().url(server.url() + path).post(new FormBody.Builder().add(field, value).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A to-pay order of one rice cooker (SKU 2001) to a new address, as the mall's order screens make it. */
    static MallOrderInfo order() throws InterruptedException {
        // The mall token is fetched first. An address is then added and read back, because
        // createOrder takes an address id; the user is new, so the first entry is the one just
        // added.
        CsMallOpenApi api = CsMallOpenApi.getInstance();
        mall(s -> api.fetchToken(CsMallConstant.openid, s));
        mall(s -> api.manageAddress(1, "Mia", mobile, "广东省", "深圳市", "南山区", "科技园1号", 0, null, s));
        String address = ((CsMallAddressListInfo) mall(s -> api.getAddressList(0, 50, s))).getResult().getList().get(0).getAddress_id();
        Object created = mall(s -> api.createOrder(1, 39900, "2001", 1, address, s));
        // createOrder answers with a mall model; a round trip through GSON turns it into the app's
        // MallOrderInfo.
        return StandInServer.GSON.fromJson(StandInServer.GSON.toJson(created), MallOrderInfo.class);
    }

    @Test
    public void stagingMallLogsInToTheLoanPagesACategoryAndGatesVerification() throws Exception {
        // 45 goods: the list shows them in pages of 20, 20 and 5 after its three other rows, so it
        // grows to 23, 43 and 48 items.
        server.mall.addCategory("分期专区", 45);
        StagingMallActivity mall = Robolectric.buildActivity(StagingMallActivity.class).setup().get();
        RecyclerView list = mall.findViewById(R.id.asm_recycle_view);
        await(() -> CsUserInfoHandler.getInstance().getUserInfo() != null && list.getAdapter().getItemCount() > 3
                && ((RecyclerView) mall.findViewById(R.id.lch_staging_mall_table)).getAdapter() != null);
        assertFalse(Constant.token.isEmpty());
        assertEquals("立即认证", text(mall, R.id.lch_tv_auth_status));
        assertTrue(text(mall, R.id.lch_tv_remain_quota).startsWith("¥"));

        // told follows the count only through insert and remove notices, so it matches the adapter
        // at the end only if every change was announced that way.
        int[] told = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        RecyclerView table = mall.findViewById(R.id.lch_staging_mall_table);
        int last = table.getAdapter().getItemCount() - 1;
        // The row must be scrolled into view and laid out before its holder exists and can be
        // clicked.
        table.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        table.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.amti_title).performClick();
        await(() -> list.getAdapter().getItemCount() == 3 + 20);
        // Scrolling far past the end reaches the bottom, and the -10/+10 pair ends with one more
        // scroll at the end, which loads the second page and gives 43.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        await(() -> list.getAdapter().getItemCount() == 3 + 40);
        // After a real pause and an idle the count must still be 43: the repeated scrolls must not
        // load an extra page.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one page per scroll to the end", 3 + 40, list.getAdapter().getItemCount());
        String token = CsMallConstant.accessToken;
        // An invalid mall token makes the next page request fail with the re-login toast; the
        // token is then put back, and scrolling to the end again loads the last 5.
        CsMallConstant.accessToken = "expired";
        list.scrollBy(0, 100000);
        awaitToast("登录已失效，请重新进入商城");
        CsMallConstant.accessToken = token;
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        await(() -> list.getAdapter().getItemCount() == 3 + 45);
        // 48 means each page, including the one loaded after the failed request, was announced as
        // an insertion.
        assertEquals("the rows the list was told of", 3 + 45, told[0]);
        list.scrollToPosition(2 + 44);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分期专区 45", ((TextView) list.findViewHolderForAdapterPosition(2 + 44).itemView.findViewById(R.id.asm_item_title)).getText().toString());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        mall.findViewById(R.id.lch_tv_auth_status).performClick();
        assertEquals(CsUserVerifyActivity.class.getName(), next(mall).getComponent().getClassName());
        // With instalments turned off and the loan user reloaded, the same click shows the refusal
        // dialog instead of opening verification.
        server.loan.setInstalmentAble(openid, false);
        loanSignIn();
        mall.findViewById(R.id.lch_tv_auth_status).performClick();
        assertEquals("尚未满足认证审核资格，无法完成认证", dialogText());
        mall.findViewById(R.id.asm_img_shopping_cart).performClick();
        assertEquals(CsMallShoppingCartActivity.class.getName(), next(mall).getComponent().getClassName());
    }

    @Test
    public void cartBadgeShowsTheMallsCountWiderFromTen() throws Exception {
        ActivityController<StagingMallActivity> controller = Robolectric.buildActivity(StagingMallActivity.class).setup();
        TextView badge = controller.get().findViewById(R.id.asm_tv_staging_mall_shopping_cart_number);
        assertEquals(View.GONE, badge.getVisibility());
        CsMallUserInfoHandler.getInstance().setCartCount(3);
        // Pausing and resuming makes the screen show the new count on the badge.
        controller.pause().resume();
        assertEquals("3", badge.getText().toString());
        // The badge background for one digit; with 12 it must be wider.
        int single = badge.getBackground().getIntrinsicWidth();
        CsMallUserInfoHandler.getInstance().setCartCount(12);
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(badge.getBackground().getIntrinsicWidth() > single);
    }

    @Test
    public void myMallShowsTheOrderBadgesAndChecksEachEntry() throws Exception {
        loanSignIn();
        order();
        MyMallInfoActivity my = Robolectric.buildActivity(MyMallInfoActivity.class).setup().get();
        await(() -> my.findViewById(R.id.ammi_tv_wait_pay_num).getVisibility() == View.VISIBLE);
        // The order made above is the user's only to-pay order, and nothing awaits sending.
        assertEquals("1", text(my, R.id.ammi_tv_wait_pay_num));
        assertEquals(View.GONE, my.findViewById(R.id.ammi_tv_wait_send_good_num).getVisibility());
        assertEquals("Mia", text(my, R.id.ammi_tv_nickname));
        assertEquals("", text(my, R.id.ammi_tv_realname));

        my.findViewById(R.id.cs_ammi_layout_userinfo).performClick();
        assertEquals(CsUserInfoActivity.class.getName(), next(my).getComponent().getClassName());
        my.findViewById(R.id.ammi_layout_staging).performClick();
        // Before verification, staging shows this dialog and starts no activity.
        assertEquals("尚未完成个人资料认证，\n无法查看分期记录", dialogText());
        assertEquals(null, next(my));
        int[] entries = {R.id.ammi_all_order, R.id.ammi_layout_wait_pay, R.id.ammi_layout_wait_send_good, R.id.ammi_layout_wait_receive_good};
        // Each order entry passes its index as type: all 0, to pay 1, to send 2, to receive 3.
        for (int type = 0; type < entries.length; type++) {
            my.findViewById(entries[type]).performClick();
            Intent list = next(my);
            assertEquals(CsMallOrderListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(type, list.getIntExtra("type", -1));
        }
        my.findViewById(R.id.ammi_layout_address).performClick();
        assertEquals(CsMallAddressManageActivity.class.getName(), next(my).getComponent().getClassName());
        my.findViewById(R.id.ammi_layout_customer_service).performClick();
        assertEquals(CsMallH5Activity.class.getName(), next(my).getComponent().getClassName());

        // After verification the staging entry opens the consume record list.
        verified("135790");
        my.findViewById(R.id.cs_ammi_layout_userinfo).performClick();
        assertEquals(CsUserInfoActivity.class.getName(), next(my).getComponent().getClassName());
        my.findViewById(R.id.ammi_layout_staging).performClick();
        assertEquals(CsConsumeRecordListActivity.class.getName(), next(my).getComponent().getClassName());
    }

    private static MallGoodsPayActivity payScreen(MallOrderInfo order, boolean normalBack) {
        return Robolectric.buildActivity(MallGoodsPayActivity.class,
                MallGoodsPayActivity.buildIntent(RuntimeEnvironment.getApplication(), order, normalBack)).setup().get();
    }

    @Test
    public void goodsPayWithoutInstalmentsEndsUnpaidWithTheAppsMessages() throws Exception {
        loanSignIn();
        MallOrderInfo order = order();
        MallGoodsPayActivity pay = payScreen(order, false);
        // The tips text is filled but hidden once the screen has checked instalments and found
        // none.
        await(() -> pay.findViewById(R.id.lgod_tv_unstaging_tips).getVisibility() == View.GONE && !text(pay, R.id.lgod_tv_unstaging_tips).isEmpty());
        assertEquals("¥" + order.getResult().getOrder_amount() + "元", text(pay, R.id.amgp_total_price));
        assertEquals(View.GONE, pay.findViewById(R.id.amgp_layout_staging).getVisibility());

        pay.findViewById(R.id.amgp_btn_pay).performClick();
        // The default method shows its install prompt at once. After switching methods the prompt
        // comes asynchronously, and the order's pay_status stays 0.
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.amgp_layout_weixinpay).performClick();
        assertEquals(View.GONE, pay.findViewById(R.id.amgp_recyclerview).getVisibility());
        pay.findViewById(R.id.amgp_btn_pay).performClick();
        awaitToast("请先安装微信");
        assertEquals("0", server.mall.orderForLoan(order.getResult().getOrder_no()).get("pay_status"));

        // With normalBack false, the back button opens the order list and finishes the pay screen.
        pay.findViewById(R.id.left_view).performClick();
        assertEquals(CsMallOrderListActivity.class.getName(), next(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    private static void typePassword(Dialog dialog, String digits) {
        GridView keys = dialog.findViewById(R.id.gv_keybord);
        for (char digit : digits.toCharArray()) {
            // Keypad positions: digits 1 to 9 sit at 0 to 8 and 0 sits at 10, so "2" clicks 1 and
            // "0" clicks 10.
            int position = digit == '0' ? 10 : digit - '1';
            keys.performItemClick(null, position, position);
        }
    }

    @Test
    public void instalmentPayAfterVerificationPaysTheOrderAndOpensItsDetail() throws Exception {
        loanSignIn();
        verified("135790");
        MallOrderInfo order = order();
        // Set before the screen is built, so the pay screen offers instalment plans.
        PrefUtils.putBoolean("show_instalment_pay", true);
        MallGoodsPayActivity pay = payScreen(order, true);
        RecyclerView plans = pay.findViewById(R.id.amgp_recyclerview);
        await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.amgp_layout_staging_price).getVisibility());
        assertTrue(text(pay, R.id.amgp_tv_staging_price).startsWith("¥"));

        pay.findViewById(R.id.amgp_btn_pay).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        typePassword(password, "246802");
        // A wrong password brings up a message dialog, while the password dialog stays open with
        // its entry cleared.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dc_message) != null);
        assertEquals("", ((TextView) password.findViewById(R.id.tv_pass1)).getText().toString());
        assertTrue("a wrong password keeps the dialog, cleared", password.isShowing());

        typePassword(password, "135790");
        await(() -> "支付成功".equals(dialogText()));
        Dialog notice = ShadowDialog.getLatestDialog();
        // Cancelling keeps the notice object; a second pay tap shows it again instead of a new
        // password dialog.
        notice.cancel();
        pay.findViewById(R.id.amgp_btn_pay).performClick();
        assertEquals("paid: a second tap asks for no password", notice, ShadowDialog.getLatestDialog());
        notice.findViewById(R.id.dc_confirm).performClick();
        Intent detail = next(pay);
        assertEquals(CsMallGoodsOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the order number under the "order_info" extra, and the server
        // shows the order paid.
        assertEquals(order.getResult().getOrder_no(), detail.getStringExtra("order_info"));
        assertEquals("1", server.mall.orderForLoan(order.getResult().getOrder_no()).get("pay_status"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aRefusedAlipayInfoClosesTheProgressDialog() throws Exception {
        loanSignIn();
        MallOrderInfo order = order();
        // The order is marked paid on the server first, so the payment info request is refused.
        server.mall.markOrderPaid(order.getResult().getOrder_no());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing the payment app's package lets the pay click go on to request payment info
        // behind a progress dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        MallGoodsPayActivity pay = payScreen(order, true);
        pay.findViewById(R.id.amgp_btn_pay).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitToast("订单已支付");
        // The refusal toast arrives and the progress dialog is gone.
        assertFalse(progress.isShowing());
    }
}
