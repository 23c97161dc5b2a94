/*
 * A Robolectric test that follows a prepayment for a verified account's loan from start to end. It
 * selects the record on the prepayment list, opens the repayment screen from the started intent,
 * and waits for the trial calculation. It then pays through the card dialog and the password
 * dialog. CsContant.paymentDone is a static flag: it is set by the successful payment and cleared
 * again when the record list is opened afterwards. The server's record is read back to confirm the
 * loan is paid off.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.util.CsContant;
import com.dortero.csloan.widget.CsRepayNowDialog;
import com.dortero.csloan.widget.PayPwdDialog;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Prepayment: choosing records, the trial calculation, repaying with a card and the pay password. */
@RunWith(RobolectricTestRunner.class)
public class CsPrepaymentTest {

    @Test
    public void chooseCalculateAndRepay() throws Exception {
        LoanRuns.signIn("e8-prepay", "13910000801");
        LoanRuns.verified("e8-prepay", "13910000801", "6214830000000801");
        CsConsumeRecordData.DataBean loan = LoanRuns.loan("e8-prepay");
        // The flag is static, so it is reset first; the assertTrue below then reflects this run's
        // payment.
        CsContant.paymentDone = false;

        CsPrepaymentListActivity list = Robolectric.buildActivity(CsPrepaymentListActivity.class, CsPrepaymentListActivity.createIntent(app())).setup().get();
        ListView records = list.findViewById(R.id.cs_ap_listview);
        await(() -> records.getAdapter().getCount() == 1);
        list.findViewById(R.id.cs_ap_tv_prepayment).performClick();
        // With no record selected the total is zero and the button is refused with a toast.
        assertEquals("还款金额不能为0", ShadowToast.getTextOfLatestToast());
        View row = records.getAdapter().getView(0, null, records);
        row.findViewById(R.id.cs_apl_cb_select_status).performClick();
        // The total is the due amount parsed as a double and printed back, so 399.00 would show as
        // 399.0.
        assertText(String.valueOf(Double.parseDouble(loan.getDueAmount())), list.findViewById(R.id.cs_ap_tv_prepayment_money));
        list.findViewById(R.id.cs_ap_tv_prepayment).performClick();
        Intent prepay = shadowOf(list).getNextStartedActivity();

        CsPreRepaymentActivity repay = Robolectric.buildActivity(CsPreRepaymentActivity.class, prepay).setup().get();
        SimpleHorizontalItem principal = repay.findViewById(R.id.cs_apr_view_repayment_capital);
        // The trial calculation arrives later; principal 399.00 comes with an 11.97 service fee.
        await(() -> "399.00".equals(principal.getContent()));
        assertEquals("11.97", ((SimpleHorizontalItem) repay.findViewById(R.id.cs_apr_view_service_fee)).getContent());

        repay.findViewById(R.id.cs_apr_btn_confirm).performClick();
        CsRepayNowDialog now = (CsRepayNowDialog) ShadowDialog.getLatestDialog();
        ListView cards = now.findViewById(R.id.cs_drn_listview);
        await(() -> cards.getAdapter().getCount() == 1);
        // The card dialog loads one bound card and shows the whole due amount.
        assertText("¥" + loan.getDueAmount(), now.findViewById(R.id.cs_drn_tv_amount));
        now.findViewById(R.id.cs_drn_btn_pay).performClick();
        PayPwdDialog password = (PayPwdDialog) ShadowDialog.getLatestDialog();
        LoanRuns.typePassword(password, "000000");
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password gives a toast and leaves the repayment screen open for another try.
        assertFalse(repay.isFinishing());
        LoanRuns.typePassword(password, LoanRuns.PAY_PWD);
        await(repay::isFinishing);
        assertTrue(CsContant.paymentDone);
        assertFalse(now.isShowing());
        CsConsumeRecordData.DataBean repaid = ((CsConsumeRecordData) LoanRuns.ok(s -> LoanRuns.API.getConsumeRecords(app(), 0, s))).getData().get(0);
        assertEquals("0.00", repaid.getDueAmount());
        // The right password finishes the screen, sets the flag and closes the card dialog; the
        // server then holds the record at 0.00 due with status 2.
        assertEquals(2, repaid.getRepayStatus());

        // the record list refreshes on its return
        CsConsumeRecordListActivity after = Robolectric.buildActivity(CsConsumeRecordListActivity.class, CsConsumeRecordListActivity.createIntent(app())).setup().get();
        // Opening the record list clears the flag that the payment set.
        await(() -> !CsContant.paymentDone);
        assertTrue(shown(after.findViewById(R.id.cs_acrl_listview)));
    }
}
