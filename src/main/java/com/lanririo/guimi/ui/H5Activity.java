package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the web page of the extra "to_url" (extra "url_type": how the server classes the link). */
public class H5Activity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        getTitleBar().display(2);
        webView.loadUrl(getIntent().getStringExtra("to_url"));
    }
}
