/*
 * Tests the identity-verification screen in a run where the scanning library's licence is refused,
 * so both scan activities finish as soon as they are created. The first test checks that commit
 * and liveness are blocked until an ID card is scanned. It then hands the card scanner's result
 * back to the verify screen by hand to reach the licence message. The second test checks that a
 * permission callback still fires when the request is repeated.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.idcard.IdCardActivity;
import com.dortero.csloan.ui.liveness.motion.MotionLivenessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Identity verification; the SenseID licence refuses, so the scans end at the licence message. */
@RunWith(RobolectricTestRunner.class)
public class CsUserVerifyActivityTest {

    @Test
    public void scansEndAtTheLicenceMessageAndCommitNeedsThem() {
        LoanRuns.signIn("e2-fresh", "13910000201");
        // Camera and storage are granted in advance, so the permission checks pass and the taps go
        // on to the scan intents.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CsUserVerifyActivity activity = Robolectric.buildActivity(CsUserVerifyActivity.class, CsUserVerifyActivity.createIntent(app(), 0)).setup().get();

        // With no card scanned, both actions are refused with the same text: commit through a
        // dialog and liveness through a toast.
        activity.findViewById(R.id.auv_btn_commit).performClick();
        assertText("请先扫描身份证", ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        activity.findViewById(R.id.auv_img_liveness).performClick();
        assertEquals("请先扫描身份证", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.auv_img_idcard_positive).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IdCardActivity.class.getName(), scan.getComponent().getClassName());
        // Robolectric does not run the activities a screen starts, so the scanner is built from
        // the captured intent. create() is enough because the scanner finishes during onCreate.
        Activity card = Robolectric.buildActivity(IdCardActivity.class, scan).create().get();
        assertTrue(card.isFinishing());
        // receiveResult passes the scanner's result code and intent to the verify screen's
        // onActivityResult, as the system would on return.
        shadowOf(activity).receiveResult(scan, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals(activity.getString(R.string.license_invalid), ShadowToast.getTextOfLatestToast());

        // The liveness activity is built without an intent and likewise finishes straight away,
        // with its own result code.
        Activity liveness = Robolectric.buildActivity(MotionLivenessActivity.class).create().get();
        assertTrue(liveness.isFinishing());
        assertEquals(8, shadowOf(liveness).getResultCode()); // shown by the verify screen as txt_error_license
    }

    @Test
    public void aSecondPermissionRequestCallsBackToo() {
        CsUserVerifyActivity activity = Robolectric.buildActivity(CsUserVerifyActivity.class, CsUserVerifyActivity.createIntent(app(), 0)).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        // A one-element array lets the lambda count calls, because a local variable captured by a
        // lambda must be effectively final.
        int[] granted = {0};
        for (int i = 0; i < 2; i++) {
            activity.requestPermissionsWithCallback(camera, () -> granted[0]++);
            // The result is delivered by hand each round with the same request code. A count of 2
            // shows that the callback registered by the second request ran as well.
            activity.onRequestPermissionsResult(1127, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        assertEquals(2, granted[0]);
    }
}
