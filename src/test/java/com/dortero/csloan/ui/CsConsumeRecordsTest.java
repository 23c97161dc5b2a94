/*
 * A Robolectric test that follows one loan, made for a verified account, through the record list,
 * its detail, the repayment plan, the empty repayment log and the goods order, then repays part of
 * it. The detail activity's intent is reused to open fresh detail screens. Each of those loads on
 * resume into detailInfo, so the test waits on that field before reading views. The started
 * intents from the detail's rows feed the next activities in turn.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Records, detail, repayment plan, repayment log and the mall order of a loan made through confirm_loan. */
@RunWith(RobolectricTestRunner.class)
public class CsConsumeRecordsTest {

    @Test
    public void recordDetailPlanLogAndOrder() throws Exception {
        LoanRuns.signIn("e7-records", "13910000701");
        LoanRuns.verified("e7-records", "13910000701", "6214830000000701");
        CsConsumeRecordData.DataBean loan = LoanRuns.loan("e7-records");

        CsConsumeRecordListActivity records = Robolectric.buildActivity(CsConsumeRecordListActivity.class, CsConsumeRecordListActivity.createIntent(app())).setup().get();
        RecyclerView list = records.findViewById(R.id.cs_acrl_listview);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Creating and binding a holder by hand reads the row's views without depending on the
        // list having laid itself out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertText("¥399.00", row.itemView.findViewById(R.id.cs_acri_tv_staging_money));
        assertText("未还清", row.itemView.findViewById(R.id.cs_acri_tv_state));
        row.itemView.performClick();
        // Tapping the row starts the detail with the loan's order id as the order_id extra.
        Intent detailIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(loan.getOrderId(), detailIntent.getStringExtra("order_id"));
        records.findViewById(R.id.toolbar_right).performClick();
        assertEquals(CsPrepaymentListActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());

        // the order and repay rows tapped before the detail has loaded (it loads on resume) open nothing
        CsConsumeDetailActivity early = Robolectric.buildActivity(CsConsumeDetailActivity.class, detailIntent).create().get();
        early.findViewById(R.id.cs_acd_view_6).performClick();
        early.findViewById(R.id.cs_acd_view_2).performClick();
        // Only create() has run here, so detailInfo is still null and neither tap started an
        // activity.
        assertNull(shadowOf(early).getNextStartedActivity());

        CsConsumeDetailActivity detail = Robolectric.buildActivity(CsConsumeDetailActivity.class, detailIntent).setup().get();
        await(() -> detail.detailInfo != null);
        assertText("" + loan.getDueAmount(), detail.findViewById(R.id.cs_acd_tv_remain_money));
        assertEquals("按月分3期", ((SimpleHorizontalItem) detail.findViewById(R.id.cs_acd_view_5)).getContent());
        detail.findViewById(R.id.cs_acd_view_1).performClick();
        // Each tap records the started intent; plan, log and order are then built from these
        // intents below.
        Intent planIntent = shadowOf(detail).getNextStartedActivity();
        detail.findViewById(R.id.cs_acd_view_9).performClick();
        Intent logIntent = shadowOf(detail).getNextStartedActivity();
        detail.findViewById(R.id.cs_acd_view_6).performClick();
        Intent orderIntent = shadowOf(detail).getNextStartedActivity();

        CsRepaymentPlanOrRecordActivity plan = Robolectric.buildActivity(CsRepaymentPlanOrRecordActivity.class, planIntent).setup().get();
        ListView terms = plan.findViewById(R.id.cs_arp_listview);
        await(() -> terms.getAdapter().getCount() == 4); // the header and three terms
        // Each term shows 136.99; three terms make 410.97 owed in all.
        assertText("¥136.99", terms.getAdapter().getView(1, null, terms).findViewById(R.id.cs_app_tv_money));

        CsRepaymentPlanOrRecordActivity log = Robolectric.buildActivity(CsRepaymentPlanOrRecordActivity.class, logIntent).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertText("该笔消费您还未有任何还款记录", ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        // With no repayments yet, the log shows this dialog instead of a list, and its positive
        // button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(true, log.isFinishing());

        CsGoodsOrderDetailActivity order = Robolectric.buildActivity(CsGoodsOrderDetailActivity.class, orderIntent).setup().get();
        ListView goods = order.findViewById(R.id.cs_agod_listview);
        await(() -> goods.getAdapter() != null);
        // The order total matches the loan's 399.00 price, and the goods list holds one row.
        assertText("399.00", order.findViewById(R.id.cs_agod_total_price));
        assertText("Rio", order.findViewById(R.id.cs_agod_express_info_name));
        assertEquals(1, goods.getAdapter().getCount());

        // a part repayment, as the repay dialog sends it: the detail shows what is still owed and the repay row
        LoanRuns.ok(s -> LoanRuns.API.payOrder(app(), "100.00", loan.getOrderId(), CsMD5.md5(LoanRuns.PAY_PWD), "6214830000000701", s));
        // A fresh detail screen rereads the loan after the payment: 410.97 owed before, 100.00
        // paid, 310.97 left.
        CsConsumeDetailActivity part = Robolectric.buildActivity(CsConsumeDetailActivity.class, detailIntent).setup().get();
        await(() -> part.detailInfo != null);
        // Status 1, not the 2 that the record list shows as paid off, so the repay row stays
        // visible.
        assertEquals(1, part.detailInfo.getData().getRepayStatus());
        assertText("310.97", part.findViewById(R.id.cs_acd_tv_remain_money));
        assertTrue(shown(part.findViewById(R.id.cs_acd_view_2)));
    }
}
