/*
 * Lists consume records with due amounts so the user can tick several and prepay them together.
 * Records are fetched on create and on every pull-down. The adapter reports each change in
 * selection, after which updateTotal adds up the due amounts of the ticked rows and builds a
 * comma-separated order-id string. The pay button passes that string and the total to
 * CsPreRepaymentActivity in fixed-amount, multi-order mode. An empty result or a failure shows a
 * dialog whose confirm button closes the screen.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.adapter.CsPrepaymentListAdapter;
import com.dortero.csloan.util.CsContant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.ComDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CsPrepaymentListActivity extends BaseCustomActivity {
    private ListView listView;
    /**
     * Shared by reference with the adapter; updateTotal indexes into it by the adapter's selected
     * positions, so both must describe the same rows.
     */
    private List<CsConsumeRecordData.DataBean> dataList = new ArrayList<>();
    private CsPrepaymentListAdapter adapter;
    /**
     * Decides whether the callback ends a refresh or a load-more and whether old rows are cleared;
     * the shown code only ever sets it to 0.
     */
    private int pageIndex = 0;
    private SmartRefreshLayout refreshLayout;
    private TextView prepaymentMoneyText;
    private TextView payButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, CsPrepaymentListActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // Created after initViews because listView must already exist when the adapter is
        // attached.
        adapter = new CsPrepaymentListAdapter(dataList, this);
        adapter.setOnSelectedChangeListener(new CsPrepaymentListAdapter.OnSelectedChangeListener() {
            @Override
            public void onSelectedChanged() {
                updateTotal();
            }
        });

        listView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(false);

        // A pull-down resets pageIndex to 0 first, so the response replaces the rows instead of
        // adding to them.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageIndex = 0;
                loadData();
            }
        });


        loadData();
    }

    void loadData() {

        CsLoanOpenApi.getInstance().getConsumeRecords(this,1, new NrNetSubscriber() {
            @Override
            public void onSuccess(BaseModel data) {
                onRecordsLoaded((CsConsumeRecordData) data);
            }

            public void onRecordsLoaded(CsConsumeRecordData data) {

                if (pageIndex == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // Rows are replaced only when records come back. An empty response keeps the old
                // rows and shows a dialog: confirm closes the screen and cancel keeps it open.
                if (data.getData() != null && data.getData().size() > 0) {


                    if (pageIndex == 0) {
                        dataList.clear();
                    }

                    dataList.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    NoteDialogUtils.showNoteDialog(CsPrepaymentListActivity.this, "当前您没有未还清的分期消费", new ComDialog.OnCommonDialogClickListener() {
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
            public void onFail(String code, String msg, boolean isNet) {

                // The spinner is stopped in the failure path as well, before the error dialog, so
                // it never stays running after a failed load.
                if (pageIndex == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                NoteDialogUtils.showNoteDialog(CsPrepaymentListActivity.this, msg, new ComDialog.OnCommonDialogClickListener() {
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

    void initViews() {
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");

        refreshLayout = findViewById(R.id.cs_ap_refreshlayout);

        listView = findViewById(R.id.cs_ap_listview);

        prepaymentMoneyText = findViewById(R.id.cs_ap_tv_prepayment_money);
        payButton = findViewById(R.id.cs_ap_tv_prepayment);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a positive total opens the repayment screen. The double is turned into
                // text, e.g. 1234.5 becomes "1234.5". isSingleOrder false with isFixedAmount true
                // makes that screen lock the amount and ask for its split at once.
                if (totalAmount > 0) {
                    startActivity(CsPreRepaymentActivity.createIntent(CsPrepaymentListActivity.this, selectedOrderIds, totalAmount + "", false, true, null));
                } else {
                    NoteDialogUtils.showNote(CsPrepaymentListActivity.this, "还款金额不能为0");
                }
            }
        });

        // When a positive content height is known, the list is sized to it minus 50 dp, e.g. 1680
        // − 150 = 1530 px at density 3; otherwise the layout height is kept.
        if (CsContant.contentHeight > 0) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

            layoutParams.height = CsContant.contentHeight - UnitUtils.dpToPx(this, 50);
            listView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_prepayment_list;
    }

    /**
     * Both values are rebuilt by updateTotal on every change in selection and read by the pay
     * button.
     */
    double totalAmount = 0;
    String selectedOrderIds = "";

    void updateTotal() {
        // Keys are row positions stored as strings and are parsed back into indexes into dataList.
        List<String> selectedData = adapter.getSelectedKeys();

        // BigDecimal at scale 2, rounding half up, keeps the sum exact: 0.10 + 0.20 gives 0.30
        // rather than the double result 0.30000000000000004.
        BigDecimal bigDecimal = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Reset each time so the ids always match the current selection rather than building up
        // across calls.
        selectedOrderIds = "";
        for (int i = 0; i < selectedData.size(); i++) {

            int selectedPosition = Integer.parseInt(selectedData.get(i));

            String amount = dataList.get(selectedPosition).getDueAmount();

            double dueAmount = 0;

            try {
                dueAmount = Double.parseDouble(amount);

                // An order id is added only when its amount parses; a row whose amount cannot be
                // parsed adds 0 and no id.
                if (selectedOrderIds.length() == 0) {
                    selectedOrderIds += dataList.get(selectedPosition).getOrderId();
                } else {
                    selectedOrderIds += ("," + dataList.get(selectedPosition).getOrderId());
                }

            } catch (Exception e) {
                dueAmount = 0;
            }

            bigDecimal = bigDecimal.add(new BigDecimal(dueAmount).setScale(2, BigDecimal.ROUND_HALF_UP));
        }

        // Converted back to a double for display and for the pay check, e.g. 100.00 + 23.45 gives
        // 123.45.
        totalAmount = bigDecimal.doubleValue();

        prepaymentMoneyText.setText(totalAmount + "");
    }


}
