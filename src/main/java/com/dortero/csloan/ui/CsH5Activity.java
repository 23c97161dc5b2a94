/*
 * Displays a web page chosen by the caller, with its title in the toolbar and a progress bar that
 * follows loading. createIntent passes "title" and "url" extras, which onCreate reads before
 * configuring the WebView. Links open inside the same WebView, JavaScript is on, and caching is
 * off so each load goes to the network. After each page finishes, the page's MusicFun script
 * function is called, and downloads are handed to the system as a view intent.
 */
package com.dortero.csloan.ui;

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

import com.dortero.csloan.R;

public class CsH5Activity extends BaseCustomActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private String title;

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, CsH5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle(title);
        webView = findViewById(R.id.cs_web_view);
        progressBar = findViewById(R.id.cs_progress_bar);
        WebSettings settings = webView.getSettings();
        // Keeps the WebView's default user agent and appends a fixed suffix to it.
        settings.setUserAgentString(settings.getUserAgentString() + "-demoapp-Agent");
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);

        // 设置默认的缩放密度
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM );
        // 启用支持缩放功能
        settings.setSupportZoom(true );

        // 禁用应用缓存
        settings.setAppCacheEnabled(false );
        // 设置缓存策略为不使用缓存，始终从网络加载
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置WebViewClient，处理页面加载过程中的事件
        webView.setWebViewClient(new WebViewClient (){
            /**
             * 覆盖URL加载行为，所有链接在WebView内部加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 直接在当前WebView中加载URL
                return true;// 返回true表示已处理该URL
            }

            /**
             * 页面加载完成回调，延迟重置进度条并调用页面中的JS函数
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 200 ms delay lets the bar stay at its final value briefly before it is reset
                // to 0. The script call runs in the same delayed task, so it fires after every
                // finished page load.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(0);// 重置进度条
                        webView.loadUrl("javascript:MusicFun()");// 执行页面中的MusicFun函数
                    }
                }, 200);
            }
        });

        // 设置WebChromeClient，处理页面加载进度等事件
        webView.setWebChromeClient(new WebChromeClient(){
            /**
             * 页面加载进度变化回调
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);// 更新进度条显示
            }
        });

        // 加载指定的URL
        webView.loadUrl(url);

        // 设置下载监听器，处理文件下载
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 交由系统打开下载链接
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The download URL is opened with ACTION_VIEW so the system chooses an app for it.
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // the URL.
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }
    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_h5;
    }

}
