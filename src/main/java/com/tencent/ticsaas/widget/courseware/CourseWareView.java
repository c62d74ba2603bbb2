package com.tencent.ticsaas.widget.courseware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.ticsaas.core.R;

/**
 * Holds the courseware page in a WebView, with the fullscreen button above it.
 */
public class CourseWareView extends FrameLayout {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public CourseWareView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.class_courseware_view_layout, this);
        webView = findViewById(R.id.wv_courseware);
        // The page runs scripts and talks to the app through a JavaScript interface.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the page's own navigation inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    public WebView getWebView() {
        return webView;
    }
}
