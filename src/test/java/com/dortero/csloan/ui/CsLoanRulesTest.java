/*
 * Robolectric tests of single rules behind the loan screens, each checked apart from the full
 * flows. host() puts a fragment into a plain activity after seeding the user handler with a
 * minimal user at identity step 2, so the forms can be read without server data. The other tests
 * drive the record adapter, the repayment screen's amount check, and the password pad key by key.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.adapter.CsConsumeRecordListAdapter;
import com.dortero.csloan.ui.fragment.ContactFragment;
import com.dortero.csloan.ui.fragment.CsBankFragment;
import com.dortero.csloan.widget.PasswordView;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.library_csloan_api.model.CsUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the loan screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CsLoanRulesTest {

    /**
     * Returns the same fragment, now added and with a view, so tests can read its views right
     * away.
     */
    static <T extends Fragment> T host(T fragment) {
        CsUserInfo info = new CsUserInfo();
        info.setData(new CsUserInfo.DataBean());
        info.getData().setIdentityStep(2);
        info.getData().setUserName("张三");
        // The handler is a shared instance, so this user replaces whatever an earlier test left
        // there before the host activity and fragment are created.
        CsUserInfoHandler.getInstance().setUserInfo(info);
        Activity activity = Robolectric.buildActivity(CsEnterPayPwdActivity.class).setup().get();
        // commitNow attaches the fragment at once; a plain commit would leave getView() null when
        // the test reads it next.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void contactFormChecksEmptyFieldsBeforeSameValues() {
        ContactFragment form = host(new ContactFragment());
        // getFormData returns the first failing check's message; with everything empty that is the
        // first relation, so relations are checked before names.
        assertEquals("请选择您与第一联系人的关系", form.getFormData());
        form.getView().findViewById(R.id.fc_relation_1).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("请输入第一联系人的姓名", form.getFormData());
    }

    @Test
    public void cardNumberIsGroupedByFourAndReadWithoutSpaces() {
        CsBankFragment bank = new CsBankFragment();
        Bundle args = new Bundle();
        // Opens the bank form in the mode used when it comes from the bank list page.
        args.putBoolean("from_bank_list_page", true);
        bank.setArguments(args);
        host(bank);
        EditText input = ((SimpleItemEdittext) bank.getView().findViewById(R.id.cs_fb_bank_item_2)).getEditText();
        // Appending one digit at a time lets the formatting run after each keystroke, as typing
        // would.
        for (char digit : "621483000".toCharArray()) {
            input.append(String.valueOf(digit));
        }
        // Nine digits become groups of four with a space between: 6214, 8300, 0.
        assertEquals("6214 8300 0", input.getText().toString());
        assertEquals("621483000", bank.getCardNumber());
        // Both getters strip the spaces and return the bare digits.
        assertEquals("621483000", bank.saveCardNumber());
    }

    @Test
    public void repayStatusTwoIsPaidOff() {
        List<CsConsumeRecordData.DataBean> records = new ArrayList<>();
        // Status 2 first, then 1, so the two rows can be compared in order.
        for (int status : new int[]{2, 1}) {
            CsConsumeRecordData.DataBean record = new CsConsumeRecordData.DataBean();
            record.setRepayStatus(status);
            records.add(record);
        }
        CsConsumeRecordListAdapter adapter = new CsConsumeRecordListAdapter(records, RuntimeEnvironment.getApplication());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // A fresh holder per position, with a bare FrameLayout as parent, keeps each row's
            // text apart.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(R.id.cs_acri_tv_state)).getText().toString());
        }
        assertEquals(Arrays.asList("已还清", "未还清"), shown);
    }

    @Test
    public void repaymentAboveWhatIsDueIsClampedAndNotRecalculatedTwice() {
        LoanRuns.signIn("rules-clamp", "13910000901");
        CsPreRepaymentActivity repay = Robolectric.buildActivity(CsPreRepaymentActivity.class,
                CsPreRepaymentActivity.createIntent(RuntimeEnvironment.getApplication(), "L-none", "100.00", true, false, null)).setup().get();
        SimpleItemEdittext input = repay.findViewById(R.id.cs_apr_view_repayment_money);
        input.setText("0");
        repay.requestCalculation();
        // An amount of 0 is refused with a toast before any calculation is asked for.
        assertEquals("请输入的金额有问题，请检查", ShadowToast.getTextOfLatestToast());
        input.setText("150");
        repay.requestCalculation();
        // 150 is above the 100.00 owed, so the input is rewritten to 100.00.
        assertEquals("100.00", input.getText());
        // The clamped amount is still sent; L-none names no record, so the answer is the toast
        // that the consumption record does not exist.
        await(() -> "消费记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        repay.requestCalculation(); // same amount: no second request
        LoanRuns.user();
        // LoanRuns.user() runs between the repeat and the check; the toast must still be null
        // after the reset, so no second answer arrived.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordPadSkipsTheSpacerDeletesAndFinishesAtSix() {
        PasswordView pad = new PasswordView(RuntimeEnvironment.getApplication());
        List<String> finished = new ArrayList<>();
        pad.setOnInputFinish(() -> finished.add(pad.getPassword()));
        GridView keys = pad.findViewById(R.id.gv_keybord);
        // Positions 0 to 8 give digits 1 to 9, 9 is the spacer, 10 gives 0 and 11 deletes.
        for (int position : new int[]{0, 1, 9, 2, 11, 3, 4, 5}) { // 1 2 (spacer) 3 (delete) 4 5 6
            keys.performItemClick(null, position, position);
        }
        // 1, 2, 3 with the 3 deleted, then 4, 5, 6 leaves five digits, so nothing finishes yet.
        assertEquals(Arrays.asList(), finished);
        keys.performItemClick(null, 10, 10); // 0: the sixth digit
        keys.performItemClick(null, 8, 8); // a seventh is not taken
        // The sixth digit, 0, completes 124560 and fires the callback once; position 8 would add
        // 9, but it is not taken.
        assertEquals(Arrays.asList("124560"), finished);
    }
}
