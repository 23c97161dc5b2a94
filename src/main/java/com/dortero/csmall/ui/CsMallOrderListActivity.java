/*
 * Shows a paged list of shop orders of one type, fetched 20 at a time through
 * CsMallOpenApi.getOrderList. onCreate reads the type from the launching intent, sets the toolbar
 * title from it, wires the RecyclerView and the pull-to-refresh layout, then starts the first
 * load. Pull-down refresh, the adapter's own refresh callback and load-more all go through
 * loadOrders. They differ only in the page value and the customerRefreshing flag they set first,
 * which the response callback then reads.
 */
package com.dortero.csmall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csmall.R;
import com.dortero.csmall.widget.adapter.CsMallOrderAdapter;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsOrderListInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.xaa_ui.widget.XaaLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CsMallOrderListActivity extends BaseCustomActivity {


    /**
     * Set when the adapter, not the refresh layout, asked for the reload; the callbacks then skip
     * finishing the layout's refresh or load-more animation and clear the flag.
     */
    boolean customerRefreshing = false;
    /**
     * Last page the server answered successfully; load-more asks for lastPage + 1, so after a
     * failed load-more the same page is asked for again (lastPage 2 gives page 3, a failure leaves
     * lastPage at 2, and the next try is page 3 again).
     */
    int lastPage = 0;
    int page = 0;
    List<CsOrderListInfo.ResultBean.ListBean> orderList = new ArrayList<>();
    private CsMallOrderAdapter adapter;
    /**
     * True until the first response of either kind arrives; only while it is true does loadOrders
     * create and show the loading dialog.
     */
    boolean firstLoad = true;
    XaaLoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private int orderType;

    /**
     * The type is stored under the key type and read back by readOrderType, which falls back to 0
     * when it is absent.
     */
    public static Intent createIntent(Context context, int orderType) {
        Intent intent = new Intent(context, CsMallOrderListActivity.class);

        intent.putExtra("type", orderType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type must be read before initTitle and loadOrders, both of which use orderType.
        readOrderType();
        initTitle();
        initViews();
        loadOrders();
    }

    void initViews() {
        refreshLayout = findViewById(R.id.acsm_refresh_layout);
        recyclerView = findViewById(R.id.acsm_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CsMallOrderAdapter(this, orderList);
        adapter.setRefreshListener(new CsMallOrderAdapter.OnCustomerRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                customerRefreshing = true;
                loadOrders();
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                loadOrders();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page = lastPage + 1;
                loadOrders();
            }
        });
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        // Zero durations and no change animations keep the list from animating each time
        // notifyDataSetChanged redraws it after a page arrives.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Kept hidden until the first response, success or failure, makes it visible.
        recyclerView.setVisibility(View.GONE);
    }

    void loadOrders() {

        if (firstLoad) {
            loadingDialog = new XaaLoadingDialog(this, "");
            loadingDialog.show();
        }
        // Sends the page index, a page size of 20 and the order type; the callback uses the
        // current page value to decide whether to replace the list or append to it.
        CsMallOpenApi.getInstance().getOrderList(page, 20, orderType, new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel result) {
                applyOrderList((CsOrderListInfo) result);
            }

            @Override
            public void onFailed(int error, String errorMsg) {
                loadingDialog.dismiss();
                firstLoad = false;
                recyclerView.setVisibility(View.VISIBLE);
                // Page 0 means a pull-down refresh was running and any other page means a
                // load-more, so the matching animation is stopped.
                if (!customerRefreshing) {
                    if (page == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                customerRefreshing = false;
                Toast.makeText(CsMallOrderListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }

            public void applyOrderList(CsOrderListInfo result) {
                loadingDialog.dismiss();
                firstLoad = false;
                recyclerView.setVisibility(View.VISIBLE);
                // Recorded only here, on success, so a failed page is never counted as loaded.
                lastPage = page;
                if (page == 0) {
                    // A first page replaces the whole list, which covers both pull-down and
                    // adapter-triggered refreshes.
                    orderList.clear();
                    if (!customerRefreshing) {
                        refreshLayout.finishRefresh();
                    }
                } else {
                    if (!customerRefreshing) {
                        refreshLayout.finishLoadMore();
                    }
                }
                customerRefreshing = false;
                int totalNum = result.getResult().getTotal_num();
                if(result.getResult().getList().size()==0){
                    refreshLayout.setEnableLoadMore(false);
                    Toast.makeText(CsMallOrderListActivity.this, "", Toast.LENGTH_LONG).show();
                }
                else orderList.addAll(result.getResult().getList());
                adapter.notifyDataSetChanged();
                // Load-more stays enabled while fewer orders are held than the server's total: 40
                // of 45 enables it, 45 of 45 disables it.
                if (orderList.size() >= totalNum) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_csmall_order_list;
    }


    void readOrderType() {
        orderType = getIntent().getIntExtra("type", 0);
    }

    /**
     * Types 0 to 3 each map to a title string; any other type leaves the title empty.
     */
    void initTitle() {
        toolbar.setRightMode(0);
        String title = "";
        if (orderType == 0) title = getResources().getString(R.string.mall_all_order);
        if (orderType == 1) title = getResources().getString(R.string.mall_wait_pay_order);
        if (orderType == 2)
            title = getResources().getString(R.string.mall_wait_send_goods_order);
        if (orderType == 3)
            title = getResources().getString(R.string.mall_wait_receive_goods_order);
        toolbar.setMiddleTitle(title);
    }

}
