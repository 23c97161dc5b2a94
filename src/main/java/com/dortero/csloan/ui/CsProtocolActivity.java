/*
 * Shows a bundled HTML page in a WebView chosen by the "act" extra: one action string loads
 * policy.html from the assets folder, and any other value loads the bare assets URL.
 */
package com.dortero.csloan.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.dortero.csloan.R;

public class CsProtocolActivity extends BaseCustomActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");

        String act = getIntent().getStringExtra("act");
        String url = "file:///android_asset/";


        // act is dereferenced directly, so every launch of this screen must supply the "act"
        // extra.
        if (act.equals("com.dortero.csloan.action.PROTOCOL_OPETATOR_SERVICE")) {
            url = "file:///android_asset/" + "policy.html";
        }

        webView = findViewById(R.id.cs_ap_webview);

        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_protocol;
    }

}
