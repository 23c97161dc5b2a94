/*
 * End-to-end checks of each mall screen under Robolectric, run against the server that MallRuns
 * points at. Each test first creates its own user, addresses, cart lines and orders through the
 * mall API. A screen is started with MallRuns.start, its background loads are awaited through
 * visible text or row counts, and MallRuns.started reads back the intents it starts, so navigation
 * and extras can be checked. Changes the app never makes itself, such as marking an order paid or
 * shipped, go through server.mall directly. Tests that swap CsMallConstant.accessToken for a
 * rejected value put the saved token back before the next request.
 */
package com.dortero.csmall;

import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.mall;
import static com.dortero.csloan.LoanRuns.shown;
import static com.dortero.csmall.MallRuns.MALL;
import static com.dortero.csmall.MallRuns.server;
import static com.dortero.csmall.MallRuns.start;
import static com.dortero.csmall.MallRuns.started;
import static com.dortero.csmall.MallRuns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.ui.CsConsumeRecordListActivity;
import com.dortero.csloan.ui.CsUserInfoActivity;
import com.dortero.csloan.ui.CsUserVerifyActivity;
import com.dortero.csmall.ui.CsMallAddressAddActivity;
import com.dortero.csmall.ui.CsMallAddressManageActivity;
import com.dortero.csmall.ui.CsMallGoodsDetailActivity;
import com.dortero.csmall.ui.CsMallGoodsOrderDetailActivity;
import com.dortero.csmall.ui.CsMallGoodsPayActivity;
import com.dortero.csmall.ui.CsMallH5Activity;
import com.dortero.csmall.ui.CsMallOrderListActivity;
import com.dortero.csmall.ui.CsMallShoppingCartActivity;
import com.dortero.csmall.ui.CsMyMallInfoActivity;
import com.dortero.csmall.ui.CsStagingMallActivity;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallConfirmOrderInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.model.CsMallDefaultAddressInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall screens, each started through Robolectric against the stand-in on data made for the run. */
@RunWith(RobolectricTestRunner.class)
public class CsMallScreensTest {

    /**
     * The Robolectric application serves as the Context for building intents.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Navigation is checked by the target class name of the started intent.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Taps the latest dialog's confirm button (xaa_ui ComDialog). */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /**
     * Reads the latest dialog's message without dismissing it, so the dialog stays available for a
     * later tap.
     */
    private static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    /** Token, category tabs, paged grid, credit header, cart badge; a failed page or category load is asked for again. */
    @Test
    public void mallHome() {
        // A fresh user, so the credit header offers verification.
        MallRuns.newUser();
        // The run's category gets 25 goods, which the paging below counts.
        server.mall.addCategory("分期专区", 25);
        mall(s -> MALL.fetchToken(CsMallConstant.openid, s));
        mall(s -> MALL.addToCart("2001", 1, s));
        // The token fetched to add a cart line is cleared, and the await below sees it set again
        // by the screen.
        CsMallConstant.accessToken = null; // the screen gets its own token

        CsStagingMallActivity home = start(CsStagingMallActivity.class);
        RecyclerView grid = home.findViewById(R.id.acsm_recyclerview);
        // The first child of the grid is the header, carrying the cart badge, the verification
        // prompt and the category tabs.
        await(() -> CsMallConstant.accessToken != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0
                && "1".equals(text(home, R.id.acsm_tv_staging_mall_shopping_cart_number))
                && "立即认证".equals(text(grid.getChildAt(0).findViewById(R.id.lch_tv_auth_status)))
                && ((RecyclerView) grid.getChildAt(0).findViewById(R.id.lch_staging_mall_table)).getAdapter() != null);
        // The remaining quota shown is the cached user's remaining limit, prefixed with the
        // currency sign.
        assertEquals("¥" + CsUserInfoHandler.getInstance().getUserInfo().getData().getRemainLimit(),
                text(grid.getChildAt(0).findViewById(R.id.lch_tv_remain_quota)));
        grid.getChildAt(0).findViewById(R.id.lch_tv_auth_status).performClick(); // identity step 1: the verification
        assertEquals(CsUserVerifyActivity.class.getName(), screen(started(home)));

        RecyclerView tabs = grid.getChildAt(0).findViewById(R.id.lch_staging_mall_table);
        // The seeded category list ends with the category added above, and the tabs hold one entry
        // per category.
        int last = server.seed.getAsJsonObject("mall").getAsJsonArray("categories").size() - 1; // the run's category
        assertEquals(last + 1, tabs.getAdapter().getItemCount());
        // Scrolling and then idling the main looper lays that tab out, so its view holder exists
        // for the click.
        tabs.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.amti_title).performClick();
        // With 25 goods, the counts of 21 and then 26 are one leading item plus a first page of 20
        // and a second page of 5.
        await(() -> grid.getAdapter().getItemCount() == 21);
        SmartRefreshLayout refresh = home.findViewById(R.id.acsm_refresh_layout);
        String token = CsMallConstant.accessToken;
        CsMallConstant.accessToken = "expired"; // a failed page is asked for again
        refresh.autoLoadMore();
        await(() -> "登录已失效，请重新进入商城".equals(ShadowToast.getTextOfLatestToast()));
        CsMallConstant.accessToken = token;
        // A second of idling lets the failed load-more settle before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.autoLoadMore();
        await(() -> grid.getAdapter().getItemCount() == 26);

        CsMallConstant.accessToken = "expired"; // the categories fail: a pull asks for them again
        CsStagingMallActivity failed = start(CsStagingMallActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && "登录已失效，请重新进入商城".equals(dialogMessage()));
        CsMallConstant.accessToken = token;
        ((SmartRefreshLayout) failed.findViewById(R.id.acsm_refresh_layout)).autoRefresh();
        // The pull fetches the categories again, bringing the grid back to its three items.
        await(() -> ((RecyclerView) failed.findViewById(R.id.acsm_recyclerview)).getAdapter().getItemCount() == 3);
    }

    /**
     * Taps item number item in spec row spec of the buy dialog, then idles so the selection and
     * the price refresh.
     */
    private static void pick(Dialog buy, int spec, int item) {
        ViewGroup rows = buy.findViewById(R.id.dgb_layout_params);
        ((ViewGroup) rows.getChildAt(spec).findViewById(R.id.lgp_labelview)).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Specs pick the SKU and its price; quantity 0 is refused; add to cart raises the badge; buy now confirms. */
    @Test
    public void goodsDetail() {
        MallRuns.signIn();
        CsMallGoodsDetailActivity detail = start(CsMallGoodsDetailActivity.class, CsMallGoodsDetailActivity.createIntent(app(), "101"));
        await(() -> "星河手机 X1".equals(text(detail, R.id.amgd_tv_title)));
        detail.findViewById(R.id.amgd_tv_add_to_shopping_cart).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("¥ 2999.00", text(buy.findViewById(R.id.dgb_goods_price)));
        pick(buy, 1, 1); // 128G: SKU 1_4
        assertEquals("¥ 3499.00", text(buy.findViewById(R.id.dgb_goods_price)));
        pick(buy, 0, 1); // 月光白 128G: no such SKU
        // With no SKU for the pair, the price keeps only its prefix, and confirm is refused with a
        // toast.
        assertEquals("¥ ", text(buy.findViewById(R.id.dgb_goods_price)));
        buy.findViewById(R.id.dgb_btn_confirm).performClick();
        assertEquals("您的选择无效！", ShadowToast.getTextOfLatestToast());
        pick(buy, 0, 0);
        ((EditText) buy.findViewById(R.id.atd_treasure_num_btn)).setText("0");
        buy.findViewById(R.id.dgb_btn_confirm).performClick();
        assertEquals("请选择合适的购买数量", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.atd_treasure_num_btn)).setText("2");
        buy.findViewById(R.id.dgb_btn_confirm).performClick();
        await(() -> !buy.isShowing());
        assertEquals("1", text(detail, R.id.amgd_tv_shopping_cart_number));

        detail.findViewById(R.id.amgd_layout_staging_buy).performClick();
        // The buy-now dialog confirms with the same selection still set, so the confirm screen
        // gets source type 1 and that SKU.
        ShadowDialog.getLatestDialog().findViewById(R.id.dgb_btn_confirm).performClick();
        Intent confirm = started(detail);
        assertEquals(CsMallGoodsOrderDetailActivity.class.getName(), screen(confirm));
        assertEquals(1, confirm.getIntExtra(CsMallGoodsOrderDetailActivity.SOURCE_TYPE, 0));
        CsMallConfirmOrderInfo info = confirm.getParcelableExtra(CsMallGoodsOrderDetailActivity.DATA_KEY);
        assertEquals("1002", info.getResult().getGoods_infos().get(0).getGoods_sku_id()); // the SKU picked above
    }

    /** Goods given to the screen stay; select one / all change the totals, +/- and typed quantities and delete reach the server, checkout. */
    @Test
    public void shoppingCart() {
        MallRuns.signIn();
        mall(s -> MALL.addToCart("1001", 1, s));
        mall(s -> MALL.addToCart("2001", 2, s));
        CsMallConfirmOrderInfo one = (CsMallConfirmOrderInfo) mall(s -> MALL.confirmOrder("2001", 1, 1, s));
        // With is_static_data the screen shows the order data it is given rather than the server
        // cart, which holds two lines.
        CsMallShoppingCartActivity given = start(CsMallShoppingCartActivity.class,
                CsMallShoppingCartActivity.createIntent(app()).putExtra("is_static_data", true).putExtra("data", one));
        mall(s -> MALL.getShoppingCartList(0, 20, s)); // as long as a load of the cart takes
        assertEquals(1, ((RecyclerView) given.findViewById(R.id.aam_content)).getAdapter().getItemCount()); // the goods given, not the cart
        CsMallShoppingCartActivity cart = start(CsMallShoppingCartActivity.class, CsMallShoppingCartActivity.createIntent(app()));
        RecyclerView rows = cart.findViewById(R.id.aam_content);
        // With both lines selected, the total is 3797.00, that is 2999.00 + 2 x 399.00.
        await(() -> rows.getChildCount() == 2 && "3797.00".equals(text(cart, R.id.asc_tv_all_price)));
        // Unchecking the first row leaves 798.00, the two units at 399.00, and clears select-all.
        rows.getChildAt(0).findViewById(R.id.angi_cb_all_select).performClick();
        await(() -> "798.00".equals(text(cart, R.id.asc_tv_all_price)));
        assertFalse(((CheckBox) cart.findViewById(R.id.asc_cb_all_select)).isChecked());
        cart.findViewById(R.id.asc_cb_all_select).performClick();
        await(() -> "3797.00".equals(text(cart, R.id.asc_tv_all_price)));
        rows.getChildAt(1).findViewById(R.id.vas_add_btn).performClick();
        // One more unit in the second row gives 2999.00 + 3 x 399.00 = 4196.00.
        await(() -> "4196.00".equals(text(cart, R.id.asc_tv_all_price)));
        CsMallShoppingCartActivity.keyboardVisible = true; // a quantity typed while the keyboard is up
        ((EditText) rows.getChildAt(1).findViewById(R.id.vas_num_btn)).setText("1");
        // The flag is static and shared by every cart activity, so it is reset here before
        // anything else runs.
        CsMallShoppingCartActivity.keyboardVisible = false;
        cart.refreshAdapterLayout(); // what closing the keyboard runs
        // Once the typed 1 is applied, the total is 2999.00 + 399.00 = 3398.00.
        await(() -> "3398.00".equals(text(cart, R.id.asc_tv_all_price)));

        // A long press asks whether to delete the first row; once confirmed, only the 399.00 line
        // is left.
        rows.getChildAt(0).performLongClick();
        confirmDialog();
        await(() -> rows.getChildCount() == 1 && "399.00".equals(text(cart, R.id.asc_tv_all_price)));
        rows.getChildAt(0).findViewById(R.id.angi_cb_all_select).performClick();
        await(() -> "0.00".equals(text(cart, R.id.asc_tv_all_price)));
        // With nothing selected, checkout is answered with a dialog.
        cart.findViewById(R.id.asc_tv_buy).performClick();
        assertEquals("没有要结算的商品", dialogMessage());
        cart.findViewById(R.id.asc_cb_all_select).performClick();
        await(() -> "399.00".equals(text(cart, R.id.asc_tv_all_price)));
        cart.findViewById(R.id.asc_tv_buy).performClick();
        Intent confirm = started(cart);
        assertEquals(CsMallGoodsOrderDetailActivity.class.getName(), screen(confirm));
        // From the cart, the confirm screen gets source type 2, where the goods detail gave 1.
        assertEquals(2, confirm.getIntExtra(CsMallGoodsOrderDetailActivity.SOURCE_TYPE, 0));
    }

    /** Confirm order (no address leads to the addresses, with one the order is created and paid next); order detail. */
    @Test
    public void confirmOrderAndDetail() {
        MallRuns.signIn();
        CsMallConfirmOrderInfo noAddress = (CsMallConfirmOrderInfo) mall(s -> MALL.confirmOrder("2001", 1, 1, s));
        CsMallGoodsOrderDetailActivity first = start(CsMallGoodsOrderDetailActivity.class,
                CsMallGoodsOrderDetailActivity.createConfirmOrderIntent(app(), noAddress, 1));
        // Without an address, pay asks through a dialog, and confirming it opens address
        // management.
        first.findViewById(R.id.lgod_btn_pay).performClick();
        confirmDialog();
        assertEquals(CsMallAddressManageActivity.class.getName(), screen(started(first)));

        MallRuns.address("科技园路 2 号");
        // The order is confirmed again after the address is added, so the new answer carries that
        // address.
        CsMallConfirmOrderInfo info = (CsMallConfirmOrderInfo) mall(s -> MALL.confirmOrder("2001", 1, 1, s));
        CsMallGoodsOrderDetailActivity confirm = start(CsMallGoodsOrderDetailActivity.class,
                CsMallGoodsOrderDetailActivity.createConfirmOrderIntent(app(), info, 1));
        await(() -> "科技园路 2 号".equals(text(confirm, R.id.lgod_address)));
        confirm.findViewById(R.id.lgod_btn_pay).performClick();
        // With an address, pay creates the order and opens the pay screen with the created order,
        // whose number the rest of the test uses.
        Intent pay = started(confirm);
        assertEquals(CsMallGoodsPayActivity.class.getName(), screen(pay));
        String orderNo = ((CsMallCreateOrderInfo) pay.getParcelableExtra("data")).getResult().getOrder_no();

        server.mall.markOrderPaid(orderNo);
        server.mall.shipOrder(orderNo, "顺丰速运", "SF1001"); // the warehouse is outside the app
        CsMallGoodsOrderDetailActivity detail = start(CsMallGoodsOrderDetailActivity.class,
                CsMallGoodsOrderDetailActivity.createOrderIntent(app(), orderNo));
        RecyclerView goods = detail.findViewById(R.id.lgod_framelayout);
        // The wait covers the single goods row and the confirm-receipt button, which a shipped
        // order shows.
        await(() -> goods.getChildCount() == 1 && shown(detail.findViewById(R.id.lgod_confirm_receive_gooods)));
        assertEquals("智能电饭煲", text(goods.getChildAt(0).findViewById(R.id.angi_goods_name)));
        assertEquals("已发货", text(detail, R.id.lgod_tv_express_state));
        assertEquals("SF1001", text(detail, R.id.lgod_tv_express_no));
        detail.findViewById(R.id.lgod_confirm_receive_gooods).performClick();
        // Confirming receipt rewrites the express state, and the server records shipping_status 2.
        await(() -> "发货状态：已收货".equals(text(detail, R.id.lgod_tv_express_state)));
        assertEquals("2", server.mall.orderForLoan(orderNo).get("shipping_status"));
    }

    /** Plans from the loan stand-in, WeChat/Alipay end unpaid, the instalment with its credit checks and pay password. */
    @Test
    public void payScreen() {
        MallRuns.signIn();
        CsMallCreateOrderInfo order = MallRuns.order(MallRuns.address("支付路 1 号"));
        String orderNo = order.getResult().getOrder_no();
        // For an unverified user, the pay screen explains why instalments are unavailable.
        CsMallGoodsPayActivity unverified = start(CsMallGoodsPayActivity.class, CsMallGoodsPayActivity.createIntent(app(), order, true));
        await(() -> shown(unverified.findViewById(R.id.lgod_tv_unstaging_tips)));
        assertEquals("不能使用分期：尚未完成认证", text(unverified, R.id.lgod_tv_unstaging_tips));
        unverified.findViewById(R.id.amgp_btn_pay).performClick(); // Alipay, not installed: the app's own (blank) message
        assertEquals("", ShadowToast.getTextOfLatestToast());
        unverified.findViewById(R.id.amgp_layout_weixinpay).performClick();
        unverified.findViewById(R.id.amgp_btn_pay).performClick();
        await(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Neither of the other pay paths changes the order, which stays at pay_status 0.
        assertEquals("0", server.mall.orderForLoan(orderNo).get("pay_status"));

        // The value given to verified is the pay password that succeeds below.
        MallRuns.verified("123456");
        CsMallGoodsPayActivity pay = start(CsMallGoodsPayActivity.class, CsMallGoodsPayActivity.createIntent(app(), order, true));
        RecyclerView plans = pay.findViewById(R.id.amgp_recyclerview);
        // The wait lasts until every plan row is laid out.
        await(() -> plans.getChildCount() > 0 && plans.getChildCount() == plans.getAdapter().getItemCount());
        pay.findViewById(R.id.cs_amgp_tv_protocol).performClick();
        // The contract link opens a page titled with the contract's name.
        assertEquals("分期消费合同", started(pay).getStringExtra("title"));
        pay.findViewById(R.id.amgp_btn_pay).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // After a wrong password the dialog clears its digits, another dialog appears, and the
        // order stays unpaid.
        LoanRuns.typePassword(password, "111111");
        await(() -> ShadowDialog.getLatestDialog() != password && "".equals(text(password.findViewById(R.id.tv_pass1))));
        assertEquals("0", server.mall.orderForLoan(orderNo).get("pay_status"));
        // The same password dialog takes the right password; payment marks the order paid and
        // closes the dialog.
        LoanRuns.typePassword(password, "123456");
        await(() -> "1".equals(server.mall.orderForLoan(orderNo).get("pay_status")) && !password.isShowing());
        // Confirming the success dialog opens the order detail with the order number as
        // order_info.
        confirmDialog();
        Intent detail = started(pay);
        assertEquals(CsMallGoodsOrderDetailActivity.class.getName(), screen(detail));
        assertEquals(orderNo, detail.getStringExtra("order_info"));
    }

    /** The order list's four types. */
    @Test
    public void orderList() {
        MallRuns.signIn();
        String address = MallRuns.address("订单路 1 号");
        MallRuns.orderNo(address);
        server.mall.markOrderPaid(MallRuns.orderNo(address));
        String toReceive = MallRuns.orderNo(address);
        server.mall.markOrderPaid(toReceive);
        server.mall.shipOrder(toReceive, "顺丰速运", "SF2");
        // Three orders exist: one unpaid, one paid, and one paid and shipped. Each row gives the
        // title, the expected count and the first row's status for one type.
        String[][] expected = {{"全部订单", "3", "已发货"}, {"待付款", "1", "待付款"}, {"待发货", "1", "待发货"}, {"待收货", "1", "已发货"}};
        for (int type = 0; type < 4; type++) {
            String[] want = expected[type];
            CsMallOrderListActivity list = start(CsMallOrderListActivity.class, CsMallOrderListActivity.createIntent(app(), type));
            RecyclerView rows = list.findViewById(R.id.acsm_recyclerview);
            // The item count is compared as text with the expected value, once the list is shown
            // and laid out.
            await(() -> shown(rows) && rows.getChildCount() > 0 && ("" + rows.getAdapter().getItemCount()).equals(want[1]));
            assertEquals(want[0], text(list, R.id.toolbar_middle));
            assertEquals(want[2], text(rows.getChildAt(0).findViewById(R.id.amo_tv_state)));
        }
    }

    /** List, choose (the default, back to the confirm page), delete (the default stays marked), edit; the add form stops at the blank phone pattern. */
    @Test
    public void addresses() {
        MallRuns.signIn();
        MallRuns.address("家园路 1 号");
        MallRuns.address("公司路 2 号");
        CsMallConfirmOrderInfo info = (CsMallConfirmOrderInfo) mall(s -> MALL.confirmOrder("2001", 1, 1, s));
        CsMallGoodsOrderDetailActivity confirm = start(CsMallGoodsOrderDetailActivity.class,
                CsMallGoodsOrderDetailActivity.createConfirmOrderIntent(app(), info, 1));
        CsMallAddressManageActivity manage = start(CsMallAddressManageActivity.class);
        RecyclerView rows = manage.findViewById(R.id.aam_content);
        await(() -> rows.getChildCount() == 2);
        // Choosing the second address makes it the default, finishes the manager and updates the
        // confirm screen that is still open.
        rows.getChildAt(1).performClick();
        await(manage::isFinishing);
        assertEquals("公司路 2 号", text(confirm, R.id.lgod_address));
        assertEquals("公司路 2 号", ((CsMallDefaultAddressInfo) mall(MALL::getDefaultAddress)).getResult().get(0).getAddress());

        CsMallAddressManageActivity again = start(CsMallAddressManageActivity.class);
        RecyclerView list = again.findViewById(R.id.aam_content);
        await(() -> list.getChildCount() == 2);
        // A long press on the first row, confirmed with the dialog's ok button, deletes that
        // address.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        await(() -> list.getChildCount() == 1);
        // The remaining row is the default one, and its name keeps the highlight colour.
        assertEquals(0xffe123a1, ((TextView) list.getChildAt(0).findViewById(R.id.iam_name)).getCurrentTextColor()); // the default stays marked
        list.getChildAt(0).findViewById(R.id.iam_img).performClick();
        // The edit icon starts the add screen with this address; the screen is built from that
        // intent so its filled fields can be checked.
        CsMallAddressAddActivity edit = start(CsMallAddressAddActivity.class, started(again));
        assertEquals("Tester", text(edit, R.id.aaa_name_input));
        assertEquals(MallRuns.mobile, text(edit, R.id.aaa_tel_input));

        CsMallAddressAddActivity add = start(CsMallAddressAddActivity.class);
        add.findViewById(R.id.aaa_button).performClick();
        assertEquals("", ShadowToast.getTextOfLatestToast()); // empty fields: the app's own (blank) message
        ((EditText) add.findViewById(R.id.aaa_name_input)).setText("新人");
        ((EditText) add.findViewById(R.id.aaa_tel_input)).setText("13912345678");
        ((EditText) add.findViewById(R.id.aaa_detail_addres_input)).setText("新路 3 号");
        add.findViewById(R.id.aaa_addres_choose_tip).performClick();
        // Two list dialogs pick the first entry at each level, so the chosen region name has two
        // space-separated parts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, text(add, R.id.aaa_addres_name).split(" ").length);
        add.findViewById(R.id.aaa_button).performClick();
        // The form is refused with the phone message, and the server list still holds only the one
        // remaining address.
        assertEquals("请输入正确的手机号码  ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((CsMallAddressListInfo) mall(s -> MALL.getAddressList(0, 50, s))).getResult().getList().size());
    }

    /** My mall's badges and its navigation with the credit checks. */
    @Test
    public void myMall() {
        MallRuns.signIn();
        String address = MallRuns.address("我的路 1 号");
        MallRuns.orderNo(address);
        server.mall.markOrderPaid(MallRuns.orderNo(address));
        CsMyMallInfoActivity my = start(CsMyMallInfoActivity.class);
        // One order is unpaid and one is paid but not shipped; with nothing to receive, that badge
        // stays hidden.
        await(() -> "1".equals(text(my, R.id.ammi_tv_wait_pay_num)) && "1".equals(text(my, R.id.ammi_tv_wait_send_good_num)));
        assertFalse(shown(my.findViewById(R.id.ammi_tv_wait_receive_good_num)));
        assertEquals("Tester", text(my, R.id.ammi_tv_nickname));
        my.findViewById(R.id.ammi_layout_wait_pay).performClick();
        Intent orders = started(my);
        assertEquals(CsMallOrderListActivity.class.getName(), screen(orders));
        // Type 1 opens the unpaid tab, matching the titles checked in orderList.
        assertEquals(1, orders.getIntExtra("type", -1));

        my.findViewById(R.id.ammi_csmall_layout_staging).performClick(); // not verified: a note, no screen
        assertEquals("尚未完成个人资料认证，\n无法查看分期记录", dialogMessage());
        assertNull(shadowOf(my).getNextStartedActivity());
        my.findViewById(R.id.cs_ammi_layout_userinfo).performClick(); // may apply for instalments
        assertEquals(CsUserInfoActivity.class.getName(), screen(started(my)));
        // After verification, the same staging entry opens the consumption record list.
        MallRuns.verified("123456");
        my.findViewById(R.id.ammi_csmall_layout_staging).performClick();
        assertEquals(CsConsumeRecordListActivity.class.getName(), screen(started(my)));
        my.findViewById(R.id.ammi_layout_customer_service).performClick();
        assertEquals(CsMallH5Activity.class.getName(), screen(started(my)));
    }

    /** The H5 page loads its URL under its title; a download that no app opens leaves the page open. */
    @Test
    public void h5Page() {
        MallRuns.newUser();
        // The page is served by the test server, but only the loaded URL is checked.
        String url = server.url() + "/help.html";
        Activity h5 = start(CsMallH5Activity.class, CsMallH5Activity.newIntent(app(), "帮助中心", url));
        assertEquals("帮助中心", text(h5, R.id.toolbar_middle));
        assertEquals(url, shadowOf((WebView) h5.findViewById(R.id.cs_web_view)).getLastLoadedUrl());
        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // test passes only if the download handler copes with that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here opens a download's blob: URL
        shadowOf((WebView) h5.findViewById(R.id.cs_web_view)).getDownloadListener().onDownloadStart("blob:" + url, "", "", "", 0);
    }
}
