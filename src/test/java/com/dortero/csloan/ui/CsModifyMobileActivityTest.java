/*
 * Robolectric tests of changing the account mobile on one screen whose items change meaning as it
 * goes. On the code path, item 1 first shows the masked old mobile and item 2 takes its SMS code.
 * Once that code passes, item 3 appears for the ID number and item 1 takes the new mobile. On the
 * identity path, the verify screen's result hides item 3, but the server still refuses the change.
 * The helpers wait for toasts and reset them, so each wait is met only by its own answer.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.CsUserInfoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the mobile, with the old mobile's code and the ID number, or after the identity check. */
@RunWith(RobolectricTestRunner.class)
public class CsModifyMobileActivityTest {

    /**
     * The generic findViewById infers the return type, so no cast is written here.
     */
    static SimpleItemEdittext item(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static void sendCode(Activity activity) {
        item(activity, R.id.cs_amm_item2).findViewById(R.id.lsie_tv_getcode).performClick();
        // Waits for the sent toast and then clears it, so a later wait is not met by this one.
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void nextAndToast(Activity activity, String toast) {
        activity.findViewById(R.id.cs_amm_btn_next).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void oldMobileCodeThenNewMobileWithIdNumber() throws Exception {
        LoanRuns.signIn("e4-code", "13910000401");
        LoanRuns.verified("e4-code", "13910000401", "6214830000000401");
        CsModifyMobileActivity activity = Robolectric.buildActivity(CsModifyMobileActivity.class, CsModifyMobileActivity.createIntent(app())).setup().get();
        // The old mobile is shown with its middle four digits masked.
        assertEquals("139****0401", item(activity, R.id.cs_amm_item1).getText());
        sendCode(activity);
        item(activity, R.id.cs_amm_item2).setText("000000");
        // A wrong code is refused with a toast and the screen stays on the old-mobile step.
        nextAndToast(activity, "验证码错误或已失效");
        item(activity, R.id.cs_amm_item2).setText(LoanRuns.lastSms("13910000401"));
        activity.findViewById(R.id.cs_amm_btn_next).performClick();
        await(() -> shown(activity.findViewById(R.id.cs_amm_item3)));

        // Item 1 now takes the new mobile, and the code for it goes to item 2 again.
        item(activity, R.id.cs_amm_item1).setText("13910000499");
        sendCode(activity);
        item(activity, R.id.cs_amm_item2).setText(LoanRuns.lastSms("13910000499"));
        item(activity, R.id.cs_amm_item3).setText(LoanRuns.ID_CARD);
        activity.findViewById(R.id.cs_amm_btn_next).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertText("手机号码修改成功", done.findViewById(android.R.id.message));
        done.findViewById(android.R.id.button1).performClick();
        // Once the dialog is confirmed, both the local user handler and the server hold the new
        // mobile, and the activity finishes.
        assertEquals("13910000499", CsUserInfoHandler.getInstance().getUserInfo().getData().getMobile());
        assertEquals("13910000499", LoanRuns.user().getMobile());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aSecondCodeTapRestartsTheCountdownAndOneOffScreenStillEnds() throws Exception {
        LoanRuns.signIn("e4-countdown", "13910000403");
        CsModifyMobileActivity activity = Robolectric.buildActivity(CsModifyMobileActivity.class, CsModifyMobileActivity.createIntent(app())).setup().get();
        TextView button = item(activity, R.id.cs_amm_item2).findViewById(R.id.lsie_tv_getcode);
        sendCode(activity);
        sendCode(activity); // tapped again within the first second
        await(() -> button.getText().toString().endsWith("s"));
        Thread.sleep(300);
        await(() -> true);
        // After the short wait the label still reads 59s, one step below the start, so the tick
        // comes from a single countdown.
        assertText("获取验证码\n59s", button);

        SimpleItemEdittext offScreen = new SimpleItemEdittext(activity);
        // The view is never attached to a window, yet a one-second countdown still returns the
        // label to its plain text.
        offScreen.startCountdown(1);
        await(() -> "获取验证码".equals(((TextView) offScreen.findViewById(R.id.lsie_tv_getcode)).getText().toString()));
    }

    @Test
    public void identityCheckPathIsHeldByTheServerUntilTheCheckPasses() throws Exception {
        LoanRuns.signIn("e4-identity", "13910000402");
        LoanRuns.verified("e4-identity", "13910000402", "6214830000000402");
        CsModifyMobileActivity activity = Robolectric.buildActivity(CsModifyMobileActivity.class, CsModifyMobileActivity.createIntent(app())).setup().get();
        activity.findViewById(R.id.cs_amm_change_verify_method).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CsUserVerifyActivity.class.getName(), verify.intent.getComponent().getClassName());
        // The verify screen is started with type 1 and request code 100.
        assertEquals(1, verify.intent.getIntExtra("type", -1));
        assertEquals(100, verify.requestCode);

        // what the verify screen returns after its liveness check: only the new mobile and its code are asked for
        shadowOf(activity).receiveResult(verify.intent, 101, new Intent().putExtra("has_complete_liveness", true));
        // The returned liveness flag hides the ID number item, so only the new mobile and its code
        // remain to fill in.
        assertFalse(shown(activity.findViewById(R.id.cs_amm_item3)));
        item(activity, R.id.cs_amm_item1).setText("13910000498");
        sendCode(activity);
        item(activity, R.id.cs_amm_item2).setText(LoanRuns.lastSms("13910000498"));
        nextAndToast(activity, "请先完成身份验证"); // the liveness licence refuses, so the server never saw the check pass
        // The refused change leaves the server's mobile as it was.
        assertEquals("13910000402", LoanRuns.user().getMobile());
    }
}
