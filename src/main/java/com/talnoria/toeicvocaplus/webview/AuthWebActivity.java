/*
 * Hosts a WebView that opens the sign-in page and watches each navigation the page starts. The
 * first navigation to an address beginning with COMPLETE_URL ends the flow. The layout's back
 * button calls onBackPressed, which closes the activity rather than stepping back through the page
 * history.
 */
package com.talnoria.toeicvocaplus.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;

/**
 * Shows the member site's sign-in page. When the service sends the browser to COMPLETE_URL the
 * sign-in is stored as "login_checked" and the screen closes.
 */
public class AuthWebActivity extends Activity implements View.OnClickListener {
    public static final String LOGIN_URL = "http://member.vendor-one.example/member/login";
    public static final String COMPLETE_URL = "http://member.vendor-one.example/member/login_complete";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_web);
        findViewById(R.id.backImgBtn).setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Lets the sign-in page's scripts run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This callback sees navigations started by the page, not the loadUrl call below.
                // startsWith also matches the address when it carries a query string.
                if (url.startsWith(COMPLETE_URL)) {
                    SharedPreferenceHelper.saveBoolean(AuthWebActivity.this, "login_checked", true);
                    finish();
                    // Returning true stops the WebView from loading the completion page itself.
                    return true;
                }
                // Any other address is loaded by the WebView as usual.
                return false;
            }
        });
        webView.loadUrl(LOGIN_URL);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
