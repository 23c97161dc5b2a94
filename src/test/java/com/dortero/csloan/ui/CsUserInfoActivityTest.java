/*
 * Checks the loan user-info screen for an unverified user and for a verified one. open clears the
 * shared user-info cache, starts the activity and waits until the screen's own fetch has filled
 * the cache again, so every assertion reads the current sign-in. click taps an entry and returns
 * the intent it started, taken from the activity's Robolectric shadow.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static com.dortero.csloan.LoanRuns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.library_csloan_api.CsUserInfoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loan user's status and the four entries with their checks. */
@RunWith(RobolectricTestRunner.class)
public class CsUserInfoActivityTest {

    static CsUserInfoActivity open() {
        // Clearing the singleton first is what gives the await below its meaning; without it, an
        // earlier test's user would already satisfy the check.
        CsUserInfoHandler.getInstance().setUserInfo(null);
        CsUserInfoActivity activity = Robolectric.buildActivity(CsUserInfoActivity.class, CsUserInfoActivity.buildIntent(app(), "Lan", null)).setup().get();
        await(() -> CsUserInfoHandler.getInstance().getUserInfo() != null);
        return activity;
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so each click is
        // checked against only the screen it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unverifiedUserIsSentToVerification() {
        LoanRuns.signIn("e1-fresh", "13910000101");
        CsUserInfoActivity activity = open();
        // A fresh user shows the not-verified status for authentication and the not-enabled status
        // for the pay password.
        assertEquals("未认证", ((SimpleHorizontalItem) activity.findViewById(R.id.acu_layout_my_auth)).getContent());
        assertEquals("未开启", ((SimpleHorizontalItem) activity.findViewById(R.id.acu_layout_my_pay_pwd)).getContent());

        // For an unverified user, the bank entry opens a refusal dialog instead of starting a
        // screen; the dialog's confirm button then leads to verification.
        activity.findViewById(R.id.acu_layout_my_bank).performClick();
        assertText("尚未完成个人资料认证，\n无法查看我的银行卡", ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // 认证
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(CsUserVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // Type 0 is the extra the verify screen is started with from here; the default of -1 makes
        // a missing extra fail the check.
        assertEquals(0, verify.getIntExtra("type", -1));
    }

    @Test
    public void verifiedUserSeesItsStatusAndOpensTheEntries() throws Exception {
        LoanRuns.signIn("e1-verified", "13910000102");
        // After LoanRuns.verified, the same screen reports the user as verified, shows a masked
        // mobile and reports the pay password as enabled.
        LoanRuns.verified("e1-verified", "13910000102", "6214830000000102");
        CsUserInfoActivity activity = open();
        assertText("张三  ", activity.findViewById(R.id.acu_tv_realname));
        assertEquals("已认证", ((SimpleHorizontalItem) activity.findViewById(R.id.acu_layout_my_auth)).getContent());
        // The mobile is masked, keeping the first three and the last four digits: 13910000102 is
        // shown as 139****0102.
        assertEquals("139****0102", ((SimpleHorizontalItem) activity.findViewById(R.id.acu_layout_my_mobile)).getContent());
        assertEquals("已开启", ((SimpleHorizontalItem) activity.findViewById(R.id.acu_layout_my_pay_pwd)).getContent());

        assertEquals(CsMyBankActivity.class.getName(), click(activity, R.id.acu_layout_my_bank).getComponent().getClassName());
        assertEquals(CsModifyMobileActivity.class.getName(), click(activity, R.id.acu_layout_my_mobile).getComponent().getClassName());
        // The pay-password entry passes has_set_pay_pwd as true, which matches the enabled status
        // above; the default of false makes a missing extra fail.
        assertTrue(click(activity, R.id.acu_layout_my_pay_pwd).getBooleanExtra("has_set_pay_pwd", false));
        assertEquals(CsConsumeRecordListActivity.class.getName(), click(activity, R.id.acu_layout_remain_quota).getComponent().getClassName());
    }
}
