/*
 * Shows one mall order: the recipient, shipping state, carrier and tracking number, total amount
 * and the list of ordered goods. onCreate reads the order id from the intent, binds the views,
 * then requests the detail from CsLoanOpenApi. The success callback stores the result in
 * orderDetail and calls bindOrderData, which fills the text views and then sizes and fills the
 * goods list. A failed request shows a dialog whose confirm button closes the screen. createIntent
 * and readIntentExtras must agree on the "order_info" key, which carries the order id.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.ui.adapter.CsGoodsOrderListAdapter;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsMallOrderDetailInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.ComDialog;

import java.util.ArrayList;
import java.util.List;

public class CsGoodsOrderDetailActivity extends BaseCustomActivity {
    // 列表控件
    private ListView goodsListView;
    /**
     * Order id taken from the "order_info" extra and passed unchanged to getMallOrderDetail.
     */
    private String orderId;
    /**
     * Null until the detail request succeeds. bindOrderData and updateGoodsListHeight read it, so
     * they are called only from the success callback.
     */
    private CsMallOrderDetailInfo orderDetail;
    private TextView nameView;
    private TextView mobileView;
    private TextView addressView;
    private CsGoodsOrderListAdapter goodsAdapter;
    private TextView totalPriceView;
    private LinearLayout expressLayout;
    private TextView expressStateView;
    private TextView expressCompanyView;
    private TextView expressNoView;
    private TextView postalTipView;

    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, CsGoodsOrderDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("order_info", orderId);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_goods_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取页面传参并初始化订单标识
        readIntentExtras();
        // 初始化视图
        initViews();
        // 调用后端接口获取订单详情并渲染展示
        loadOrderDetail();
    }

    /**
     * 读取路由参数，提取订单标识。
     */
    void readIntentExtras() {
        // getExtras() is non-null for intents built by createIntent. An intent started without
        // extras would throw here.
        orderId = getIntent().getExtras().getString("order_info");
    }

    /**
     * 初始化 UI 组件，准备页面元素。
     */
    void initViews() {
        toolbar.setMiddleTitle("");
        toolbar.setRightMode(0);
        nameView = findViewById(R.id.cs_agod_express_info_name);
        mobileView = findViewById(R.id.cs_agod_express_info_mobile);
        addressView = findViewById(R.id.cs_agod_express_info_address);
        goodsListView = findViewById(R.id.cs_agod_listview);
        totalPriceView = findViewById(R.id.cs_agod_total_price);
        expressLayout = findViewById(R.id.cs_agod_layout_express);
        expressStateView = findViewById(R.id.cs_agod_tv_express_state);
        expressCompanyView = findViewById(R.id.cs_agod_tv_express_company);
        expressNoView = findViewById(R.id.cs_agod_tv_express_no);
        postalTipView = findViewById(R.id.cs_agod_postal_tip);
    }

    /**
     * 按商品数量设置商品列表高度并初始化适配器。
     * @param itemCount 商品数量
     */
    void updateGoodsListHeight(int itemCount) {
        // The cast requires the ListView's parent to be a LinearLayout. The list gets a fixed
        // height of 120dp per item, converted to pixels; for example, 3 goods give 360dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodsListView.getLayoutParams();
        params.height = UnitUtils.dpToPx(this, itemCount * 120);
        goodsListView.setLayoutParams(params);

        // The adapter is rebuilt on each call from orderDetail's goods list, so orderDetail must
        // be set first.
        goodsAdapter = new CsGoodsOrderListAdapter(orderDetail.getData().getOrder_goods_info(), CsGoodsOrderDetailActivity.this);
        goodsListView.setAdapter(goodsAdapter);
    }

    /**
     * 将订单详情数据绑定到 UI 控件上，包括状态、地址、物流与价格等信息。
     */
    void bindOrderData() {
        String status = "";
        List<String> paramsList = new ArrayList<>();
        // Status rules: pay status "0" with order status "0" hides the express block and shipping
        // tip and uses the raw pay status "0" as the text. Pay status "1" shows them and uses the
        // shipping status text. Any other combination leaves status empty and the visibility as
        // the layout set it.
        if (orderDetail.getData().getPay_status().equals("0") && orderDetail.getData().getOrder_status().equals("0")) {
            expressLayout.setVisibility(View.GONE);
            postalTipView.setVisibility(View.GONE);
            status = status + orderDetail.getData().getPay_status();
            paramsList.add(orderDetail.getData().getPay_status());
        } else if (orderDetail.getData().getPay_status().equals("1")) {
            expressLayout.setVisibility(View.VISIBLE);
            postalTipView.setVisibility(View.VISIBLE);
            status = status + orderDetail.getData().getShipping_status_text();
            paramsList.add(orderDetail.getData().getShipping_status_text());
        }

        // 动态更新状态并渲染商品列表
        if (orderDetail != null) {
            // 合计金额
            totalPriceView.setText(orderDetail.getData().getOrder_amount() + "");
            // 物流状态
            expressStateView.setText(status);
            // 收件信息与物流详情
            expressCompanyView.setText(orderDetail.getData().getShipping_name() + "");
            expressNoView.setText(orderDetail.getData().getInvoice_no() + "");
            nameView.setText(orderDetail.getData().getConsignee());
            mobileView.setText(orderDetail.getData().getMobile());
            addressView.setText(orderDetail.getData().getAddress());
        }
        // Runs after the header fields are filled; it sizes the list from the number of goods and
        // attaches the adapter.
        updateGoodsListHeight(orderDetail.getData().getOrder_goods_info().size());

    }

    /**
     * 调用后端接口获取订单详情数据，并根据返回结果刷新界面或提示错误。
     */
    void loadOrderDetail() {
        // orderId is read in onCreate before this call, so the request uses the id from the
        // starting intent.
        CsLoanOpenApi.getInstance().getMallOrderDetail(CsGoodsOrderDetailActivity.this, orderId, new NrNetSubscriber() {
            @Override
            public void onSuccess(BaseModel o) {
                handleOrderDetail((CsMallOrderDetailInfo) o);
            }

            public void handleOrderDetail(CsMallOrderDetailInfo result) {
                // The result is stored before binding because bindOrderData and
                // updateGoodsListHeight read the field, not a parameter.
                orderDetail = result;
                bindOrderData();
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                // Cancel does nothing and leaves the screen open; only confirm closes it.
                NoteDialogUtils.showNoteDialog(CsGoodsOrderDetailActivity.this, "", new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        });
    }
}
