/*
 * Shows either the repayment schedule or the payment history of one consumption order in a
 * pull-to-refresh list. An int mode passed in the launch intent picks which one. onCreate reads
 * the mode and order id, finds the views, attaches the matching adapter with its backing list, and
 * starts the first load. A pull-to-refresh runs the same load again. Each load asks CsLoanOpenApi
 * for the order's data, replaces the contents of the backing list and notifies the adapter. A
 * failure, or an empty record list, raises a note dialog whose confirm closes the screen.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.adapter.CsSingleConsumePaymentPlanAdapter;
import com.dortero.csloan.ui.adapter.CsSingleConsumePaymentRecordAdapter;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentPlanData;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentRecordData;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.ComDialog;

import java.util.ArrayList;
import java.util.List;

public class CsRepaymentPlanOrRecordActivity extends BaseCustomActivity {
    private int mode;
    private String orderId;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private CsSingleConsumePaymentPlanAdapter planAdapter;
    private CsSingleConsumePaymentRecordAdapter recordAdapter;
    /**
     * Both lists are handed to their adapters once and then changed in place, so the adapter
     * always sees the same list object; assigning a new list to these fields would cut it off from
     * the ListView.
     */
    private List<CsSingleConsumePaymentPlanData.DataBean.RepayScheduleListBean> planList = new ArrayList<>();
    private List<CsSingleConsumePaymentRecordData.DataBean> recordList = new ArrayList<>();
    /**
     * Picks which SmartRefreshLayout finish call ends the loading indicator in the callbacks: 0
     * ends a pull-refresh, any other value ends a load-more.
     */
    int pageIndex = 0;

    /**
     * The extra keys "mode" and "order_id" must match the keys onCreate reads; mode 0 means the
     * repayment plan and 1 means the payment records.
     */
    public static Intent newIntent(Context context, int mode, String orderId) {
        Intent intent = new Intent(context, CsRepaymentPlanOrRecordActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, which branches on mode; if the extra is missing it defaults to 0,
        // the plan view.
        mode = getIntent().getIntExtra("mode", 0);
        orderId = getIntent().getStringExtra("order_id");
        initViews();
        if (mode == 0) {
            planAdapter = new CsSingleConsumePaymentPlanAdapter(planList, this);
            View header = LayoutInflater.from(this).inflate(R.layout.cs_header_view_repayment_plan, null);
            // The header is added before setAdapter, as older ListView versions require; only plan
            // mode gets a header row.
            listView.addHeaderView(header);
            listView.setAdapter(planAdapter);
        } else {
            // Any non-zero mode gets the record adapter, but loadData sends a request only for
            // mode 1.
            recordAdapter = new CsSingleConsumePaymentRecordAdapter(recordList, this);
            listView.setAdapter(recordAdapter);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting pageIndex to 0 makes the callbacks call finishRefresh, which ends the
                // pull animation this listener started.
                pageIndex = 0;
                loadData();
            }
        });

        // The first load happens without a user pull; since pageIndex is 0 the callback still
        // calls finishRefresh.
        loadData();
    }

    void initViews() {
        if (mode == 1) {
            toolbar.setMiddleTitle("");
        } else {
            toolbar.setMiddleTitle("");
        }
        // Must run before onCreate attaches adapters, since listView stays null until it is looked
        // up here.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.cs_arp_refreshlayout);
        listView = (ListView) findViewById(R.id.cs_arp_listview);
    }

    void loadData() {
        if (mode == 0) {
            CsLoanOpenApi.getInstance().getSingleConsumePaymentPlan(this, orderId, new NrNetSubscriber() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    CsSingleConsumePaymentPlanData data = (CsSingleConsumePaymentPlanData) baseModel;
                    showPlans(data);
                }

                public void showPlans(CsSingleConsumePaymentPlanData data) {
                    if (pageIndex == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    // Clearing before addAll makes each response replace the rows instead of
                    // appending, so repeated refreshes do not duplicate entries.
                    planList.clear();
                    planList.addAll(data.getData().getRepayScheduleList());
                    planAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String errorCode, String errorMsg, boolean showErrorLayout) {
                    if (pageIndex == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // Any plan load failure, including one from a pull-refresh, leads to
                    // showErrorDialog, whose confirm finishes the activity.
                    showErrorDialog(errorMsg);
                }
            });
        } else if (mode == 1) {
            CsLoanOpenApi.getInstance().getSingleConsumePaymentRecord(this, orderId, new NrNetSubscriber() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    CsSingleConsumePaymentRecordData data = (CsSingleConsumePaymentRecordData) baseModel;
                    showRecords(data);
                }

                public void showRecords(CsSingleConsumePaymentRecordData data) {
                    if (pageIndex == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    recordList.clear();
                    recordList.addAll(data.getData());
                    recordAdapter.notifyDataSetChanged();

                    // Checked after notifyDataSetChanged, so the list is already empty on screen
                    // when the dialog appears; confirm closes the screen and cancel leaves it open
                    // and empty.
                    if (recordList.size() == 0) {
                        NoteDialogUtils.showNoteDialog(CsRepaymentPlanOrRecordActivity.this,
                                "\u8be5\u7b14\u6d88\u8d39\u60a8\u8fd8\u672a\u6709\u4efb\u4f55\u8fd8\u6b3e\u8bb0\u5f55",
                                new ComDialog.OnCommonDialogClickListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg, boolean showErrorLayout) {
                    if (pageIndex == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    showErrorDialog(errorMsg);
                }
            });
        }
    }

    /**
     * Shows the server message in a note dialog; confirm finishes the activity, and cancel keeps
     * it open so the user can pull to retry.
     */
    void showErrorDialog(String message) {
        NoteDialogUtils.showNoteDialog(CsRepaymentPlanOrRecordActivity.this
                , message, new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must define cs_arp_refreshlayout and cs_arp_listview, which initViews looks
        // up by id.
        return R.layout.cs_activity_repayment_plan;
    }
}
