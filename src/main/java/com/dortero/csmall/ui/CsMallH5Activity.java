/*
 * Shows a web page, whose title and URL come from the intent, in a WebView. onCreate sets the
 * toolbar title and turns on JavaScript and zoom. It turns off caching and appends a marker to the
 * user agent. Links stay inside the view, a chrome client drives the progress bar, and downloads
 * go to an external app through ACTION_VIEW.
 */
package com.dortero.csmall.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dortero.csmall.R;

public class CsMallH5Activity extends BaseCustomActivity
{
    private WebView webView;
    private ProgressBar progressBar;
    private String pageTitle;
    private String pageUrl;

    /**
     * The "title" and "url" extras set here are the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, String title, String url)
    {
        Intent intent = new Intent(context, CsMallH5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageTitle = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("url");

        toolbar.setRightMode(0);
        toolbar.setMiddleTitle(pageTitle);

        webView = (WebView) findViewById(R.id.cs_web_view);
        progressBar = (ProgressBar) findViewById(R.id.cs_progress_bar);

        // 设置WebView属性, 能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        // The suffix is appended to the default user agent, so it goes out with every request this
        // view makes.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "-aifuns-Agent");    //web标识
        webSettings.setJavaScriptEnabled(true);
        //缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        //缓存
        webSettings.setAppCacheEnabled(false);  //禁用缓存
        // With LOAD_NO_CACHE, each load goes to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //加载不使用缓存
        //网页链接在webview中显示
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the URL here and returning true keeps tapped links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);  //网页的链接在webview中显示
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // 200 ms after a page finishes, the bar resets to 0 and the page's MusicFun script
                // function is called.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(0);
                        webView.loadUrl("javascript:MusicFun()");
                    }
                }, 200);
            }
        });

        //更新进度条
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // The bar follows the load progress, from 0 to 100.
                progressBar.setProgress(newProgress);
            }
        });

        // Both clients are attached before this load, so its navigation and progress already go
        // through them.
        webView.loadUrl(pageUrl);


        /**
         * 实现文件下载
         */
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL goes to whichever app handles VIEW for it, started in a new
                // task. If no app can, the exception is caught and nothing opens.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) { // no app opens this URL (a blob: download, say)
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.csmall_activity_h5;
    }
}
