/*
 * Pins down small rules of the mall UI by building its widgets and screens directly under
 * Robolectric. Dialogs, adapters and views are attached to a bare Activity from host(), and model
 * objects are parsed from inline JSON with one shared Gson. The screen tests sign in through
 * MallRuns and read the private page counters by reflection. Some tests swap
 * CsMallConstant.accessToken for a rejected value to force a failure. That static must be restored
 * before the next request, or later calls in the run fail as well.
 */
package com.dortero.csmall;

import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.mall;
import static com.dortero.csmall.MallRuns.start;
import static com.dortero.csmall.MallRuns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortero.csmall.event.CsMallUpdateShoppingCartEvent;
import com.dortero.csmall.ui.CsMallOrderListActivity;
import com.dortero.csmall.ui.CsMallShoppingCartActivity;
import com.dortero.csmall.ui.dialog.CsStagingGoodsBuyDialog;
import com.dortero.csmall.widget.CsMallAddReduceView;
import com.dortero.csmall.widget.CsMallPagerIndicator;
import com.dortero.csmall.widget.adapter.CsMallOrderAdapter;
import com.dortero.csmall.widget.adapter.XaaSmartRefreshFooter;
import com.dortero.library_csmall_api.model.CsMallGoodsDetailInfo;
import com.dortero.library_csmall_api.model.CsOrderListInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the mall screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CsMallRulesTest {
    /**
     * Gson keeps no state between calls and is thread-safe, so one instance parses all the inline
     * JSON.
     */
    private static final Gson GSON = new Gson();

    /**
     * A plain Activity taken through setup() gives dialogs and views a Context and a window to
     * attach to.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The SKU key is the selected item ids sorted as numbers and joined by "_" (12 and 3 give 3_12). */
    @Test
    public void skuKeyIsTheSortedItemIds() {
        // Two specs each have one selected item, with ids 12 and 3, and the only SKU is keyed
        // 3_12. The price is found only if the ids are sorted as numbers, because a text sort
        // would give 12_3.
        CsMallGoodsDetailInfo detail = GSON.fromJson("{\"result\":{\"goods_name\":\"T\",\"goods_img\":\"\",\"goods_spec_list\":["
                + "{\"spec_name\":\"尺码\",\"spec_item_list\":[{\"item_id\":\"12\",\"item_name\":\"L\",\"is_selected\":1}]},"
                + "{\"spec_name\":\"颜色\",\"spec_item_list\":[{\"item_id\":\"3\",\"item_name\":\"红\",\"is_selected\":1}]}],"
                + "\"goods_sku_list\":[{\"goods_sku_id\":\"9\",\"key\":\"3_12\",\"price\":\"10.00\"}]}}", CsMallGoodsDetailInfo.class);
        CsStagingGoodsBuyDialog dialog = new CsStagingGoodsBuyDialog(host(), 1, detail);
        dialog.show();
        // The price comes from the matched SKU, and the selected line joins the item names in spec
        // order.
        assertEquals("¥ 10.00", text(dialog.findViewById(R.id.dgb_goods_price)));
        assertEquals("已选： L 红", text(dialog.findViewById(R.id.dgb_goods_model)));
    }

    /** Quantities stay within 1..1000: in the buy dialog and in a cart row's stepper. */
    @Test
    public void quantityBounds() {
        // With no specs and no SKUs, only the quantity field is exercised.
        CsMallGoodsDetailInfo detail = GSON.fromJson("{\"result\":{\"goods_name\":\"T\",\"goods_img\":\"\",\"goods_spec_list\":[],"
                + "\"goods_sku_list\":[]}}", CsMallGoodsDetailInfo.class);
        CsStagingGoodsBuyDialog dialog = new CsStagingGoodsBuyDialog(host(), 1, detail);
        dialog.show();
        EditText count = dialog.findViewById(R.id.atd_treasure_num_btn);
        // Reducing from the start value leaves 1, the floor.
        dialog.findViewById(R.id.atd_treasure_reduce_btn).performClick();
        assertEquals("1", count.getText().toString());
        // Text above the limit is rewritten to 1000 in the field itself, not only in the value
        // that is used.
        count.setText("1001");
        assertEquals("1000", count.getText().toString());

        CsMallAddReduceView stepper = new CsMallAddReduceView(host());
        stepper.setMaxNumber(5); // only raises the limit
        // 1500 is clamped to 1000 even after setMaxNumber(5), 0 is raised to 1, and reducing at 1
        // stays at 1.
        stepper.setNumber(1500);
        assertEquals(1000, stepper.getNumber());
        stepper.setNumber(0);
        assertEquals(1, stepper.getNumber());
        stepper.findViewById(R.id.vas_reduce_btn).performClick();
        assertEquals(1, stepper.getNumber());
    }

    /** The pager dots' size and gap are the layout's dimensions, not converted again. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void pagerDotsKeepTheLayoutSize() {
        // Under xhdpi one dp is 2 px, so 8dp and 4dp resolve to 16 px and 8 px; converting them a
        // second time would give 32 and 16.
        CsMallPagerIndicator dots = new CsMallPagerIndicator(host(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aiai_indicator_size, "8dp").addAttribute(R.attr.aiai_indicator_margin, "4dp").build());
        dots.setPageCount(2);
        LinearLayout.LayoutParams second = (LinearLayout.LayoutParams) dots.getChildAt(1).getLayoutParams();
        assertEquals(16, second.width);
        assertEquals(8, second.leftMargin);
    }

    /** The cart's totals and select-all box follow the totals event; checkout is clickable only above 0. */
    @Test
    public void cartTotalsFollowTheEvent() {
        MallRuns.signIn();
        CsMallShoppingCartActivity cart = start(CsMallShoppingCartActivity.class);
        CheckBox all = cart.findViewById(R.id.asc_cb_all_select);
        // The first totals come from the server's answer for an empty cart, so the test waits for
        // them; otherwise they could arrive later and overwrite the posted events.
        await(() -> "0.00".equals(text(cart, R.id.asc_tv_all_price))); // the empty cart's totals from the server
        assertFalse(cart.findViewById(R.id.asc_tv_buy).isClickable());
        // The default EventBus delivers this to the registered cart. The asserts that follow show
        // the update is applied on delivery, with no extra idling.
        EventBus.getDefault().post(new CsMallUpdateShoppingCartEvent("12.50", "12.50", 1));
        assertEquals("12.50", text(cart, R.id.asc_tv_all_price));
        assertTrue(all.isChecked() && cart.findViewById(R.id.asc_tv_buy).isClickable());
        EventBus.getDefault().post(new CsMallUpdateShoppingCartEvent("0", "0", 0));
        // A zero total unchecks select-all and makes checkout unclickable again, even after both
        // were on.
        assertFalse(all.isChecked() || cart.findViewById(R.id.asc_tv_buy).isClickable());
    }

    /** An order row shows the order text for a cancelled unpaid order, the pay text while unpaid, else the shipping text;
     * the detail highlights its status text and a blank keyword ends at once. */
    @Test
    public void orderStatusText() {
        Activity host = host();
        List<CsOrderListInfo.ResultBean.ListBean> orders = new ArrayList<>();
        // Each entry is pay_status,order_status: 0,3 is unpaid with order status 3, 0,0 is unpaid,
        // and 1,1 is paid. In that order they should show the order text, the pay text and the
        // shipping text.
        for (String status : Arrays.asList("0,3", "0,0", "1,1")) {
            orders.add(GSON.fromJson("{\"order_time\":\"2024-01-02 10:00:00\",\"pay_status\":\"" + status.split(",")[0]
                    + "\",\"order_status\":\"" + status.split(",")[1] + "\",\"order_status_text\":\"已取消\",\"pay_status_text\":\"待付款\","
                    + "\"shipping_status_text\":\"已发货\",\"order_goods_info\":[]}", CsOrderListInfo.ResultBean.ListBean.class));
        }
        CsMallOrderAdapter adapter = new CsMallOrderAdapter(host, orders);
        FrameLayout parent = new FrameLayout(host);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            // The adapter is driven by hand, creating and binding one holder per position, so no
            // RecyclerView layout pass is needed.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            shown.add(text(holder.itemView.findViewById(R.id.amo_tv_state)));
        }
        assertEquals(Arrays.asList("已取消", "待付款", "已发货"), shown);

        // The keyword list includes an empty string, and the call returning shows that a blank
        // keyword ends. The real keyword starts at index 5, after the four characters of the label
        // and its colon.
        SpannableString state = CsMallTools.highlightKeywords(host, new SpannableString("发货状态：已收货"), Arrays.asList("已收货", ""), 0);
        ForegroundColorSpan[] spans = state.getSpans(0, state.length(), ForegroundColorSpan.class);
        assertEquals(5, state.getSpanStart(spans[0]));
        assertEquals(0xffff0000, spans[0].getForegroundColor());
    }

    /** The order list's and the cart's page counters: a failed load-more leaves the last loaded page, so the next one asks again. */
    @Test
    public void failedPageKeepsTheCounters() throws Exception {
        MallRuns.signIn();
        MallRuns.orderNo(MallRuns.address("计数路 1 号"));
        CsMallOrderListActivity list = start(CsMallOrderListActivity.class, CsMallOrderListActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        RecyclerView rows = list.findViewById(R.id.acsm_recyclerview);
        await(() -> rows.getChildCount() == 1);
        // The page counters are private, so they are read and set by reflection; renaming them
        // makes getDeclaredField throw.
        Field lastPage = CsMallOrderListActivity.class.getDeclaredField("lastPage");
        Field page = CsMallOrderListActivity.class.getDeclaredField("page");
        lastPage.setAccessible(true);
        page.setAccessible(true);
        lastPage.setInt(list, 1); // as after a second page
        String token = CsMallConstant.accessToken;
        // An accessToken the server rejects makes the load-more fail. The real token is kept so it
        // can be restored before the asserts.
        CsMallConstant.accessToken = "expired";
        SmartRefreshLayout refresh = list.findViewById(R.id.acsm_refresh_layout);
        refresh.setEnableLoadMore(true);
        refresh.autoLoadMore();
        await(() -> "登录已失效，请重新进入商城".equals(ShadowToast.getTextOfLatestToast()));
        CsMallConstant.accessToken = token;
        // After the failure, lastPage is still 1, page is 2 (the next page to request), and no row
        // has been added.
        assertEquals(1, lastPage.getInt(list));
        assertEquals(2, page.getInt(list));
        assertEquals(1, rows.getChildCount());

        // the cart's: each load-more ends, failed or served
        mall(s -> MallRuns.MALL.addToCart("2001", 1, s));
        CsMallShoppingCartActivity cart = start(CsMallShoppingCartActivity.class);
        await(() -> "399.00".equals(text(cart, R.id.asc_tv_all_price)));
        SmartRefreshLayout more = cart.findViewById(R.id.acsm_refresh_layout);
        // The footer is set explicitly, so the load-more animates as it does on the mall home; the
        // layout's state goes back to None only when the footer has finished.
        more.setRefreshFooter(new XaaSmartRefreshFooter(cart)); // the mall home's default footer
        Field cartPage = CsMallShoppingCartActivity.class.getDeclaredField("page");
        cartPage.setAccessible(true);
        // One failed load-more, then one that is served. Each must return to None before the next
        // autoLoadMore starts.
        for (String key : Arrays.asList("expired", token)) {
            CsMallConstant.accessToken = key;
            more.setEnableLoadMore(true);
            more.autoLoadMore();
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the footer's moves are animated
                return more.getState() == RefreshState.None;
            });
        }
        // After both loads, the cart's page counter is 1.
        assertEquals(1, cartPage.getInt(cart));
    }
}
