/*
 * Full-screen WebView page with a back button that finishes the activity. Its content comes from
 * one of two intent extras, raw HTML or a URL, and JavaScript is turned on before anything loads.
 */
package com.zentafen.tqlm.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.base.BaseActivity;

/**
 * 显示网页("url")或html文本("html")
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The "html" extra wins whenever it is present, and "url" is read only when "html" is
        // null.
        String html = getIntent().getStringExtra("html");
        if (html != null) {
            // A null base URL means relative links in the HTML have no origin to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }
}
