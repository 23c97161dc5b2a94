/*
 * Robolectric checks of the web pages, the enter-pay-password screen opened with no extras, and
 * the pay-password dialog's callbacks. PayPwdDialog is shown over that screen, and
 * LoanRuns.typePassword feeds digits into it.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.widget.PayPwdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The H5 and protocol pages, the empty enter-pay-password screen and the pay-password dialog. */
@RunWith(RobolectricTestRunner.class)
public class CsPagesTest {

    @Test
    public void webPagesAndTheEmptyScreen() {
        CsH5Activity h5 = Robolectric.buildActivity(CsH5Activity.class, CsH5Activity.createIntent(app(), "征信授权协议", "http://127.0.0.1/credit.html")).setup().get();
        assertText("征信授权协议", h5.findViewById(R.id.toolbar_middle));
        // The title given to createIntent becomes the toolbar text, and the URL is loaded
        // unchanged.
        assertEquals("http://127.0.0.1/credit.html", shadowOf((WebView) h5.findViewById(R.id.cs_web_view)).getLastLoadedUrl());

        // This action extra makes the protocol page load the bundled policy file.
        Intent protocol = new Intent(app(), CsProtocolActivity.class).putExtra("act", "com.dortero.csloan.action.PROTOCOL_OPETATOR_SERVICE");
        Activity page = Robolectric.buildActivity(CsProtocolActivity.class, protocol).setup().get();
        assertEquals("file:///android_asset/policy.html", shadowOf((WebView) page.findViewById(R.id.cs_ap_webview)).getLastLoadedUrl());
        // The left toolbar button finishes the page.
        page.findViewById(R.id.toolbar_left).performClick();
        assertTrue(page.isFinishing());

        // With no extras the screen still stays open.
        assertFalse(Robolectric.buildActivity(CsEnterPayPwdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void payPasswordDialogHandsOnSixDigitsAndForgot() {
        Activity host = Robolectric.buildActivity(CsEnterPayPwdActivity.class).setup().get();
        PayPwdDialog dialog = new PayPwdDialog(host);
        List<String> heard = new ArrayList<>();
        dialog.setOnInputFinishListener(new PayPwdDialog.OnInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                heard.add(password);
            }

            @Override
            public void onForgetPwd() {
                heard.add("forgot");
            }
        });
        dialog.show();
        LoanRuns.typePassword(dialog, "12345");
        // Five digits are not enough, so the listener hears nothing.
        assertTrue(heard.isEmpty());
        LoanRuns.typePassword(dialog, "0");
        dialog.findViewById(R.id.tv_forgetPwd).performClick();
        // The sixth digit hands on 123450, and the forgot link calls onForgetPwd, in that order.
        assertEquals("[123450, forgot]", heard.toString());
        dialog.findViewById(R.id.img_cancel).performClick();
        // The cancel image dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
