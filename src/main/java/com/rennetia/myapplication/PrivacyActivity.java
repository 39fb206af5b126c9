/*
 * A titled screen with a back icon that loads one page into its WebView once the base widgets are
 * set up.
 */
package com.rennetia.myapplication;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennetia.base.BaseTitleActivity;

/**
 * Shows the agreement or privacy page whose address comes in the extra "privacyUrl".
 */
public class PrivacyActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected int getTitleRes() {
        return R.string.privacy;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("privacyUrl"));
    }
}
