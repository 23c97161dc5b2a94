/*
 * Shows the user's consume records in a pull-to-refresh list. onCreate binds the views, hands the
 * records list to the adapter and issues the first loadRecords. Pull-to-refresh, and a resume
 * while CsContant.paymentDone is true, both reset pageIndex to 0 and reload. loadRecords requests
 * records from CsLoanOpenApi; on success it refills records in place and notifies the adapter, and
 * on failure it stops the refresh animation and toasts the server message. The toolbar's right
 * button opens the prepayment list.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.adapter.CsConsumeRecordListAdapter;
import com.dortero.csloan.util.CsContant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CsConsumeRecordListActivity extends BaseCustomActivity {

    // 视图声明
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    // 数据与状态
    private CsConsumeRecordListAdapter adapter;
    /**
     * Backing list given to the adapter once in onCreate. loadRecords clears and refills this same
     * instance instead of assigning a new one, so the list the adapter was built with stays the
     * one being updated.
     */
    private List<CsConsumeRecordData.DataBean> records = new ArrayList<>();
    /**
     * Page marker read by the loadRecords callbacks. A value of 0 means a refresh, which clears
     * old rows and ends the refresh animation; any other value would end a load-more instead.
     * Every assignment in this class sets it to 0.
     */
    private int pageIndex = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, CsConsumeRecordListActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 UI 组件
        initViews();

        // The adapter must exist before loadRecords runs, because the success callback calls
        // notifyDataSetChanged on it.
        adapter = new CsConsumeRecordListAdapter(records, this);

        // RecyclerView 基础配置
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 刷新控件配置
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // 下拉刷新时重置页码并重新加载
                pageIndex = 0;
                loadRecords();
            }
        });
        // Only pull-down refresh is offered. With load-more off, the finishLoadMore branches in
        // loadRecords run only if pageIndex is non-zero.
        refreshLayout.setEnableLoadMore(false);

        loadRecords();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paymentDone is a static flag on CsContant. When it is true, the list is reloaded from
        // page 0 right away while user info is fetched at the same time; the reload does not wait
        // for that response.
        if (CsContant.paymentDone) {
            CsLoanOpenApi.getInstance().getUserInfo(this, new NrNetSubscriber() {
                @Override
                public void onSuccess(BaseModel o) {
                    handleUserInfo((CsUserInfo) o);
                }

                public void handleUserInfo(CsUserInfo userInfo) {
                    // The flag is cleared only when the user info request succeeds. If that
                    // request fails, the flag stays true and the next onResume reloads the list
                    // again.
                    CsContant.paymentDone = false;
                }

                @Override
                public void onFail(String code, String msg, boolean canRetry) {
                }
            });
            pageIndex = 0;
            loadRecords();
        }
    }

    /**
     * 从后端加载消费记录列表数据，并更新 UI 显示内容。
     */
    void loadRecords() {
        // The page argument is the literal 0, so each call fetches the first page whatever
        // pageIndex holds.
        CsLoanOpenApi.getInstance().getConsumeRecords(CsConsumeRecordListActivity.this, 0, new NrNetSubscriber() {
            @Override
            public void onSuccess(BaseModel o) {
                handleRecords((CsConsumeRecordData) o);
            }

            public void handleRecords(CsConsumeRecordData data) {
                // 停止刷新控件动画
                if (pageIndex == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A null or empty data list leaves the current rows untouched and only shows a
                // note dialog. A non-empty list on page 0 replaces the rows; for example, 5 old
                // rows and 3 returned rows leave 3.
                if (data.getData() != null && data.getData().size() > 0) {
                    if (pageIndex == 0) {
                        records.clear();
                    }
                    records.addAll(data.getData());
                    // 通知适配器刷新列表视图
                    adapter.notifyDataSetChanged();
                } else {
                    // 无数据时弹出提示
                    NoteDialogUtils.showNote(CsConsumeRecordListActivity.this, "");
                }
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                // 停止刷新控件动画并提示错误信息
                if (pageIndex == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // The animation is stopped before the toast so that a failed refresh does not
                // leave the spinner running. Rows already shown stay in place.
                Toast.makeText(CsConsumeRecordListActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 初始化标题栏与视图控件引用。
     */
    void initViews() {
        // toolbar comes from BaseCustomActivity. initViews is called after super.onCreate, and the
        // findViewById calls below rely on the content view being set by then.
        toolbar.setRightMode(1);
        toolbar.setMiddleTitle("");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.cs_acrl_refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.cs_acrl_listview);
    }

    @Override
    public void onRightClick() {
        // Opens the prepayment list on top of this screen.
        startActivity(CsPrepaymentListActivity.createIntent(CsConsumeRecordListActivity.this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_consume_record_list;
    }

}
