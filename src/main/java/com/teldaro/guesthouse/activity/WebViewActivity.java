/*
 * Shows a single web page inside the app with JavaScript and DOM storage turned on. The
 * WebViewClient keeps navigation in this view and copies each loaded page's title into the title
 * bar. The system back key and the title bar back button treat the page history differently.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.utils.LogUtils;

/**
 * Shows the page at the extra "url". Links open in the same web view, and the title bar shows the
 * page title.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

    private WebView webview;
    private TextView tv_title_bar_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        findViewById(R.id.rel_left_back).setOnClickListener(this);
        tv_title_bar_center = findViewById(R.id.tv_title_bar_center);

        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在本页面内打开链接
                view.loadUrl(url);
                // Returning true tells the web view the app took the URL, so only the loadUrl
                // above loads it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, so the title tracks each page navigated to.
                tv_title_bar_center.setText(view.getTitle());
            }
        });

        String url = getIntent().getStringExtra("url");
        LogUtils.i(url);
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_left_back:
                // The title bar button leaves at once, without stepping back through the page
                // history.
                finish();
                break;
        }
    }

    /**
     * Back steps through the page history first, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, to release the web view once the screen is gone.
        webview.destroy();
    }
}
