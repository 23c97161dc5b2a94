/*
 * Checks the mall API end to end against the TestBackends server. Each test first initialises
 * CsMallOpenApi and fetches a token for a seed openid in @Before. The shopping test then runs the
 * catalog, cart, address, order, payment and receipt calls in sequence, each reading the state the
 * previous one left. Calls go through Probe and call, which run the main looper until a callback
 * lands. Server-only actions such as marking an order paid or shipped use the server's own mall
 * object.
 */
package com.dortero.library_csmall_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortero.library_csmall_api.model.CsGoodsClassInfo;
import com.dortero.library_csmall_api.model.CsGoodsListInfo;
import com.dortero.library_csmall_api.model.CsMallAddCartInfo;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallAddressManageInfo;
import com.dortero.library_csmall_api.model.CsMallConfirmOrderInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.model.CsMallDefaultAddressInfo;
import com.dortero.library_csmall_api.model.CsMallGoodsDetailInfo;
import com.dortero.library_csmall_api.model.CsMallInfo;
import com.dortero.library_csmall_api.model.CsMallModifyShoppingCartInfo;
import com.dortero.library_csmall_api.model.CsMallOrderDetailInfo;
import com.dortero.library_csmall_api.model.CsMallPrePayInfo;
import com.dortero.library_csmall_api.model.CsMallShoppingCartListInfo;
import com.dortero.library_csmall_api.model.CsMallTokenInfo;
import com.dortero.library_csmall_api.model.CsMallUpdateOrderInfo;
import com.dortero.library_csmall_api.model.CsOrderListInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;

import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.TestBackends;

/** The mall API through CsMallOpenApi against the stand-in, as the mall screens call it. */
@RunWith(RobolectricTestRunner.class)
public class CsMallOpenApiTest {
    private static final String OPENID = "cs-uid-10002";
    private final CsMallOpenApi api = CsMallOpenApi.getInstance();
    private StandInServer server;

    /** A call as the screens make it: with an untyped subscriber. */
    interface Call {
        @SuppressWarnings("rawtypes")
        void run(NrNetMallSubscriber subscriber);
    }

    /**
     * Keeps only the message on failure, since onFailed's int code is not used. failed tells the
     * two outcomes apart, because done is set on both paths.
     */
    static class Probe extends NrNetMallSubscriber<BaseMallModel> {
        BaseMallModel value;
        String message;
        boolean done, failed;

        @Override
        public void onSuccess(BaseMallModel t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            message = errMsg;
            failed = done = true;
        }
    }

    /** Makes the call and runs the main looper until the answer reaches the subscriber. */
    static Probe call(Call call) {
        Probe probe = new Probe();
        call.run(probe);
        // The loop gives up after 15 seconds. The 5 ms sleep lets other threads post their result
        // before the looper idles again, and the assertion below reports a call that never
        // answered.
        long end = System.currentTimeMillis() + 15000;
        while (!probe.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer reached the subscriber", probe.done);
        return probe;
    }

    static <T extends BaseMallModel> T ok(Class<T> type, Call call) {
        Probe probe = call(call);
        assertFalse(probe.message, probe.failed);
        return type.cast(probe.value);
    }

    static String failure(Call call) {
        Probe probe = call(call);
        assertTrue("expected onFailed", probe.failed);
        return probe.message;
    }

    @Before
    public void signIn() {
        // All tests share the seed openid, so its server-side cart, addresses and orders carry
        // over between tests.
        api.init(4, OPENID, new TreeMap<>(java.util.Collections.singletonMap("channel", "test")));
        server = TestBackends.server(); // after init: init names the real host, the test points at the stand-in
        assertEquals(OPENID, CsMallConstant.openid);
        // fetchToken also stores the token in CsMallConstant.accessToken, which later calls use.
        String token = ok(CsMallTokenInfo.class, s -> api.fetchToken(CsMallConstant.openid, s)).getResult().getAccess_token();
        assertEquals(token, CsMallConstant.accessToken);
    }

    @Test
    public void shopsFromCatalogToReceivedOrder() {
        // empty the cart first (the stand-in lives for the whole run)
        for (CsMallShoppingCartListInfo.ResultBean.ListBean item : ok(CsMallShoppingCartListInfo.class, s -> api.getShoppingCartList(0, 50, s)).getResult().getList()) {
            ok(CsMallModifyShoppingCartInfo.class, s -> api.deleteCartItem(item.getGoods_sku_id(), s));
        }
        // Page size 1 returns one item, while count_num still reports both goods in the category.
        String catId = ok(CsGoodsClassInfo.class, api::getGoodsClasses).getResult().get(0).getCat_id();
        CsGoodsListInfo page = ok(CsGoodsListInfo.class, s -> api.getGoodsList(1, 1, catId, s));
        assertEquals(2, page.getResult().getCount_num());
        String goodsId = page.getResult().getList().get(0).getGoods_id();
        CsMallGoodsDetailInfo.ResultBean detail = ok(CsMallGoodsDetailInfo.class, s -> api.getGoodsDetail(goodsId, s)).getResult();
        assertEquals(page.getResult().getList().get(0).getGoods_name(), detail.getGoods_name());
        CsMallGoodsDetailInfo.ResultBean.GoodsSkuListBean sku = detail.getGoods_sku_list().get(0);
        // The first SKU's key is the id of its spec item, which is how a chosen spec maps to a
        // SKU.
        assertEquals(detail.getGoods_spec_list().get(0).getSpec_item_list().get(0).getItem_id(), sku.getKey());

        // total_num counts cart lines, not pieces: two of the first SKU make "1", and adding SKU
        // 2001 makes "2".
        assertEquals("1", ok(CsMallAddCartInfo.class, s -> api.addToCart(sku.getGoods_sku_id(), 2, s)).getResult().getTotal_num());
        assertEquals("2", ok(CsMallAddCartInfo.class, s -> api.addToCart("2001", 1, s)).getResult().getTotal_num());
        double price = Double.parseDouble(sku.getPrice());
        CsMallShoppingCartListInfo.ResultBean cart = ok(CsMallShoppingCartListInfo.class, s -> api.getShoppingCartList(0, 20, s)).getResult();
        assertEquals(2, cart.getTotal_count());
        assertEquals(2 * price + 399, Double.parseDouble(cart.getTotal_price()), 0.001);
        assertEquals(1, cart.getIs_select_all());
        // Sets the first SKU's quantity to 3. The total then becomes 3 × price + 399.
        CsMallModifyShoppingCartInfo.ResultBean totals = ok(CsMallModifyShoppingCartInfo.class, s -> api.updateCartItem(3, sku.getGoods_sku_id(), 3, -1, s)).getResult();
        assertEquals(3 * price + 399, Double.parseDouble(totals.getTotal_price()), 0.001);
        // Deselecting 2001 leaves it in the cart but out of the total, and clears is_select_all.
        totals = ok(CsMallModifyShoppingCartInfo.class, s -> api.selectCartItem(0, "2001", s)).getResult();
        assertEquals(3 * price, Double.parseDouble(totals.getTotal_price()), 0.001);
        assertEquals(0, totals.getIs_select_all());

        // an address of its own, made default as the first one
        ok(CsMallAddressManageInfo.class, s -> api.manageAddress(1, "Rio", "13800000002", "浙江省", "杭州市", "", "文三路 2 号", 0, null, s));
        CsMallAddressListInfo.ResultBean.ListBean address = ok(CsMallAddressListInfo.class, s -> api.getAddressList(0, 20, s)).getResult().getList().get(0);
        assertEquals("1", address.getIs_default());
        assertEquals(address.getAddress_id(), ok(CsMallDefaultAddressInfo.class, api::getDefaultAddress).getResult().get(0).getAddress_id());

        // Only selected lines reach the order confirmation, so it shows one goods line at 3 ×
        // price.
        CsMallConfirmOrderInfo.ResultBean confirm = ok(CsMallConfirmOrderInfo.class, s -> api.confirmOrder("", 0, 2, s)).getResult();
        assertEquals(1, confirm.getGoods_infos().size());
        assertEquals(3 * price, confirm.getTotal_price(), 0.001);
        assertEquals(address.getAddress_id(), confirm.getAddress_info().getAddress_id());
        // Rounding instead of casting avoids losing a cent: 299.7 × 100 can come out as 29969.99…,
        // which a cast would make 29969, while Math.round gives 29970.
        int cents = (int) Math.round(confirm.getTotal_price() * 100);
        // Mode 2 with an empty SKU orders the selected cart lines, which then leave the cart, and
        // the unselected 2001 stays.
        CsMallCreateOrderInfo.ResultBean order = ok(CsMallCreateOrderInfo.class, s -> api.createOrder(2, cents, "", 0, address.getAddress_id(), s)).getResult();
        String no = order.getOrder_no();
        assertEquals(1, ok(CsMallShoppingCartListInfo.class, s -> api.getShoppingCartList(0, 20, s)).getResult().getTotal_count()); // bought items left the cart

        // Status 1 lists to-pay orders. After markOrderPaid, the same order appears under status
        // 2.
        CsOrderListInfo.ResultBean toPay = ok(CsOrderListInfo.class, s -> api.getOrderList(0, 20, 1, s)).getResult();
        assertEquals(no, toPay.getList().get(0).getOrder_no());
        CsMallOrderDetailInfo.ResultBean shown = ok(CsMallOrderDetailInfo.class, s -> api.getOrderDetail(no, s)).getResult();
        assertEquals(order.getOrder_amount(), shown.getOrder_amount());
        assertEquals("Rio", shown.getConsignee());
        CsMallPrePayInfo.ResultBean.WxPayInfoBean wx = ok(CsMallPrePayInfo.class, s -> api.prePay(no, "weixin", s)).getResult().getWx_pay_info();
        assertEquals("Sign=WXPay", wx.getPackageX());
        assertEquals(server.seed.getAsJsonObject("mall").getAsJsonObject("pay").get("wx_appid").getAsString(), wx.getAppid());
        assertFalse(ok(CsMallPrePayInfo.class, s -> api.prePay(no, "alipay", s)).getResult().getAli_pay_info().isEmpty());
        // Receipt is refused while the order has not shipped. The same call succeeds once
        // shipOrder has run.
        assertEquals("订单尚未发货，不能确认收货", failure(s -> api.updateOrderStatus(no, 1, s)));

        // paid by instalment (the loan backend) and shipped (stand-in only), then received in the app
        assertTrue(server.mall.markOrderPaid(no));
        assertEquals(no, ok(CsOrderListInfo.class, s -> api.getOrderList(0, 20, 2, s)).getResult().getList().get(0).getOrder_no());
        assertTrue(server.mall.shipOrder(no, "顺丰速运", "SF100"));
        CsMallInfo.ResultBean profile = ok(CsMallInfo.class, api::getMallInfo).getResult();
        assertEquals("Rio", profile.getNickname());
        assertEquals("1", profile.getCart_goods_total());
        // Checked with at least 1 because earlier orders of the shared openid may also be awaiting
        // receipt.
        assertTrue(Integer.parseInt(profile.getNo_receive_count()) >= 1);
        ok(CsMallUpdateOrderInfo.class, s -> api.updateOrderStatus(no, 1, s));
        shown = ok(CsMallOrderDetailInfo.class, s -> api.getOrderDetail(no, s)).getResult();
        assertEquals("2", shown.getShipping_status());
        assertEquals("SF100", shown.getInvoice_no());

        // Deleting the only address leaves no default address, so the next test starts without
        // one.
        ok(CsMallAddressManageInfo.class, s -> api.manageAddress(3, "", "", "", "", "", "", 0, address.getAddress_id(), s));
        assertEquals(0, ok(CsMallDefaultAddressInfo.class, api::getDefaultAddress).getResult().size());
    }

    @Test
    public void refusalReachesOnFailedWithTheServersMessage() {
        // An unknown SKU is refused, and the server's message reaches onFailed.
        assertEquals("商品规格不存在", failure(s -> api.addToCart("9999", 1, s)));
    }
}
