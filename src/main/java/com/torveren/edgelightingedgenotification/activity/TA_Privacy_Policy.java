package com.torveren.edgelightingedgenotification.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torveren.edgelightingedgenotification.R;

/**
 * Shows the privacy page inside the app.
 */
public class TA_Privacy_Policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_activity_privacy_policy);
        WebView webView = (WebView) findViewById(R.id.webView);
        // Keeps redirects of the page inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_link));
    }

    @Override
    public void onBackPressed() {
        // The splash finished itself when it opened this screen.
        Intent i = new Intent(this, TA_SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
