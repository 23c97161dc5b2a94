/*
 * Loan order detail screen. It reads the order id from the intent and builds the rows once in
 * onCreate. It then reloads the detail with getConsumeDetail on every onResume, so coming back
 * from a repayment screen refreshes the figures. showDetail stores the response in detailInfo,
 * which the repay and order row listeners read; until the first response arrives those clicks do
 * nothing. The repay status and repay code of the response decide which amounts and rows are
 * shown. A failed load shows the message and closes the screen when the user confirms.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsConsumeDetailInfo;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.ComDialog;

public class CsConsumeDetailActivity extends BaseCustomActivity {

    private String orderId;//借款订单ID

    private TextView tipsText;
    private TextView remainMoneyText;
    private TextView damagesText;

    private SimpleHorizontalItem planItem;
    private SimpleHorizontalItem repayItem;
    private SimpleHorizontalItem principalItem;
    private SimpleHorizontalItem borrowDateItem;
    private SimpleHorizontalItem repayWayItem;
    private SimpleHorizontalItem orderItem;
    private SimpleHorizontalItem paidPrincipalItem;
    private SimpleHorizontalItem paidInterestItem;
    private SimpleHorizontalItem recordItem;

    /**
     * Null until the first load succeeds, then replaced on every resume.
     */
    CsConsumeDetailInfo detailInfo;

    /**
     * The id is passed under the extra key order_id, which onCreate reads back.
     */
    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, CsConsumeDetailActivity.class);
        intent.putExtra("order_id", orderId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.orderId = getIntent().getStringExtra("order_id");
        this.initViews();
    }

    void initViews() {
        this.toolbar.setRightMode(0);
        this.toolbar.setMiddleTitle("");
        tipsText = findViewById(R.id.cs_acd_tv_tips);
        remainMoneyText = findViewById(R.id.cs_acd_tv_remain_money);
        damagesText = findViewById(R.id.cs_acd_tv_liquidated_damages);
        planItem = findViewById(R.id.cs_acd_view_1);
        repayItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_2);
        principalItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_3);
        borrowDateItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_4);
        repayWayItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_5);
        orderItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_6);
        paidPrincipalItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_7);
        paidInterestItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_8);
        recordItem = (SimpleHorizontalItem) findViewById(R.id.cs_acd_view_9);

        planItem.setDataWithListener("查看还款计划", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // The plan row passes 0 and the record row below passes 1 to the same activity,
                // both for this order.
                startActivity(CsRepaymentPlanOrRecordActivity.newIntent(CsConsumeDetailActivity.this, 0, orderId));
            }
        });

        repayItem.setDataWithListener("", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // Clicks before the first load are ignored.
                if (detailInfo == null) return;
                // The repay code picks what goes to CsPreRepaymentActivity. Code 1 passes the due
                // amount, false as the fifth argument and no overdue term. Code 2 passes the
                // overdue amount with the overdue term object. Code 3 passes the promise amount
                // with no term. Codes 2 and 3 pass true as the fifth argument, and any other code
                // does nothing.
                switch (detailInfo.getData().getRepayCode()) {
                    case 1:
                        startActivity(CsPreRepaymentActivity.createIntent(CsConsumeDetailActivity.this, orderId, detailInfo.getData().getDueAmount(), true, false, null));
                        break;
                    case 2:
                        startActivity(CsPreRepaymentActivity.createIntent(CsConsumeDetailActivity.this, orderId, detailInfo.getData().getOverDueTerm().getOverDueAmt(), true, true, detailInfo.getData().getOverDueTerm()));
                        break;
                    case 3:
                        startActivity(CsPreRepaymentActivity.createIntent(CsConsumeDetailActivity.this, orderId, detailInfo.getData().getPromiseAmount(), true, true, null));
                        break;
                }
            }
        });

        // Grey placeholders that showDetail fills in once data arrives.
        principalItem.setDataWithColor("", getResources().getColor(R.color.color_99), "");
        borrowDateItem.setDataWithColor("", getResources().getColor(R.color.color_99), "");
        repayWayItem.setDataWithColor("", getResources().getColor(R.color.color_99), "");

        orderItem.setDataWithColorAndListener("", getResources().getColor(R.color.color_99), "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (detailInfo == null) return;
                startActivity(CsGoodsOrderDetailActivity.createIntent(CsConsumeDetailActivity.this, detailInfo.getData().getOrderNo()));
            }
        });

        // These start at 0 until showDetail sets the paid values.
        paidPrincipalItem.setDataWithColor("", getResources().getColor(R.color.color_99), "0");
        paidInterestItem.setDataWithColor("", getResources().getColor(R.color.color_99), "0");

        recordItem.setDataWithColorAndListener("", getResources().getColor(R.color.color_99), "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                startActivity(CsRepaymentPlanOrRecordActivity.newIntent(CsConsumeDetailActivity.this, 1, orderId));
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_consume_detail;
    }

    /**
     * Called from onResume, so every return to this screen sends a new request.
     */
    void loadDetail() {
        CsLoanOpenApi.getInstance().getConsumeDetail(this, this.orderId, new NrNetSubscriber<CsConsumeDetailInfo>() {
            @Override
            public void onSuccess(CsConsumeDetailInfo csConsumeDetailInfo) {
                 handleDetailSuccess(csConsumeDetailInfo);
            }
            public void handleDetailSuccess(CsConsumeDetailInfo info){
                showDetail(info);
            }
            @Override
            public void onFail(String tag, String msg, boolean disconnected) {
                // On failure the user can only confirm, which finishes the screen; cancel keeps it
                // showing whatever was last loaded.
                NoteDialogUtils.showNoteDialog(CsConsumeDetailActivity.this, msg, new ComDialog.OnCommonDialogClickListener() {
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

    @Override
    protected void onResume() {
        super.onResume();
        loadDetail();
    }

    void showDetail(CsConsumeDetailInfo info) {
        detailInfo = info;

        // Repay status 2 hides the penalty text and the plan and repay rows and shows the loan
        // amount; any other status leaves the choice to the repay code.
        if (detailInfo.getData().getRepayStatus() == 2) {
            tipsText.setText("");
            remainMoneyText.setText("" + detailInfo.getData().getLoanAmount());
            damagesText.setVisibility(View.GONE);
            planItem.setVisibility(View.GONE);
            repayItem.setVisibility(View.GONE);
        } else {
            // Codes 1 and 2 show the due amount and both rows, and code 3 shows the promise amount
            // and hides the plan row. Any other code leaves these views as they were.
            switch (detailInfo.getData().getRepayCode()) {
                case 1:
                case 2:
                    planItem.setVisibility(View.VISIBLE);
                    repayItem.setVisibility(View.VISIBLE);
                    remainMoneyText.setText("" + detailInfo.getData().getDueAmount());
                    // The penalty comes as a string and must parse as a number; "0.00" hides the
                    // penalty text and "12.5" shows it.
                    if (Double.parseDouble(detailInfo.getData().getMulctAmount())> 0) {
                        damagesText.setText("" + detailInfo.getData().getMulctAmount());
                        damagesText.setVisibility(View.VISIBLE);
                    } else {
                        damagesText.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    planItem.setVisibility(View.GONE);
                    repayItem.setVisibility(View.VISIBLE);
                    remainMoneyText.setText("" + detailInfo.getData().getPromiseAmount());
                    damagesText.setVisibility(View.GONE);
                    break;
            }
        }

        // These three rows are filled whatever the status and code.
        principalItem.setContent(detailInfo.getData().getPrinAmount());
        borrowDateItem.setContent(detailInfo.getData().getBorrowDate());
        repayWayItem.setContent(detailInfo.getData().getRepayWay());

        // Code 3 hides the paid principal and paid interest rows; any other code shows them with
        // the values from the response.
        if (detailInfo.getData().getRepayCode() == 3) {
            paidPrincipalItem.setVisibility(View.GONE);
            paidInterestItem.setVisibility(View.GONE);
        } else {
            paidPrincipalItem.setVisibility(View.VISIBLE);
            paidInterestItem.setVisibility(View.VISIBLE);
            paidPrincipalItem.setContent(detailInfo.getData().getPaidPrinAmount());
            paidInterestItem.setContent(detailInfo.getData().getPaidinterest());
        }

    }

}
