/*
 * Drives the pay-password screen through three flows for one signed-in user: setting a first
 * password, changing it, and resetting it after it was forgotten. Each flow opens the activity
 * with a different intent, then uses submit to request an SMS code, fill in the code and password,
 * and commit. After each step, dialogText waits for the resulting message dialog, reads it and
 * dismisses it. The flows must run in this order because each one replaces the user's stored pay
 * password. The final checks confirm a loan with the earlier and the latest password hashes.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.CsMD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Setting, changing and resetting (forgot) the pay password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class CsSetPayPasswordActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * clickable as soon as this returns.
     */
    static CsSetPayPasswordActivity open(Intent intent) {
        return Robolectric.buildActivity(CsSetPayPasswordActivity.class, intent).setup().get();
    }

    static String dialogText() {
        // The dialog can appear only after a background request returns, so this waits until the
        // latest dialog exists and is showing before it reads the message.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String text = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The dismissal makes isShowing false, so the next call waits for a new dialog instead of
        // reading this one again.
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    /** Gets a code, enters it (or a wrong one) and the password, and commits. */
    static void submit(Activity activity, String mobile, boolean rightCode, String password) {
        SimpleItemEdittext code = activity.findViewById(R.id.cs_aspp_item2);
        // The get-code button sits inside the code field's own widget, so it is looked up through
        // that widget rather than through the activity.
        code.findViewById(R.id.lsie_tv_getcode).performClick();
        assertEquals("验证码已发送", dialogText());
        // LoanRuns.lastSms reads the code last sent to this mobile. "000000" is the code the test
        // expects to be refused.
        code.setText(rightCode ? LoanRuns.lastSms(mobile) : "000000");
        ((SimpleItemEdittext) activity.findViewById(R.id.cs_aspp_item3)).setText(password);
        activity.findViewById(R.id.cs_aspp_btn_commit).performClick();
    }

    @Test
    public void setChangeAndForgot() {
        LoanRuns.signIn("e5-pwd", "13910000501");
        CsSetPayPasswordActivity activity = open(CsSetPayPasswordActivity.newIntent(app(), false));
        assertTrue(shown(activity.findViewById(R.id.cs_aspp_layout_pay_pwd_switch)));
        // At first only the switch row is shown; turning the toggle on reveals the form with its
        // commit button.
        activity.findViewById(R.id.cs_aspp_toggle_pay_pwd).performClick();
        assertTrue(shown(activity.findViewById(R.id.cs_aspp_btn_commit)));
        // A wrong code goes first to check the error dialog. The form stays open, so the same
        // activity can submit again.
        submit(activity, "13910000501", false, "111111");
        assertEquals("验证码错误或已失效", dialogText());
        submit(activity, "13910000501", true, "111111");
        // Once the password is set, the screen switches to its set state with item5 shown, and the
        // cached user then reports pay-password status 1.
        await(() -> shown(activity.findViewById(R.id.cs_aspp_item5)));
        assertText("使用分期消费时需要安全验证", activity.findViewById(R.id.cs_aspp_tv_note));
        assertEquals(1, LoanRuns.user().getPayPassStatus());

        // change: from the set state
        CsSetPayPasswordActivity change = open(CsSetPayPasswordActivity.newIntent(app(), true));
        // Opened with true, the screen starts in the set state, and tapping item5 brings the form
        // back for a new password.
        change.findViewById(R.id.cs_aspp_item5).performClick();
        submit(change, "13910000501", true, "222222");
        await(() -> shown(change.findViewById(R.id.cs_aspp_item5)));

        // forgot: straight to the form; the new password pays, the old one no more
        CsSetPayPasswordActivity forgot = open(CsSetPayPasswordActivity.newForgetPwdIntent(app(), true));
        // The forget intent skips the switch and item5 and shows the form at once.
        assertTrue(shown(forgot.findViewById(R.id.cs_aspp_btn_commit)));
        submit(forgot, "13910000501", true, "333333");
        await(() -> shown(forgot.findViewById(R.id.cs_aspp_item5)));
        // Each confirmLoan sends the MD5 of a password. The earlier and the latest hash are
        // expected to fail with different codes, so the server's answer tells the two apart.
        assertEquals("9003", LoanRuns.fail(s -> LoanRuns.API.confirmLoan(app(), "1.00", "3", "none", CsMD5.md5("222222"), "M", "1", s)));
        assertEquals("9004", LoanRuns.fail(s -> LoanRuns.API.confirmLoan(app(), "1.00", "3", "none", CsMD5.md5("333333"), "M", "1", s)));
    }
}
