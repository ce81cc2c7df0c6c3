package com.syvanex.greenfrontiers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the announcement page, the one the drawer's news item opens, inside the app.
 */
public class AnnouncementsActivity extends AppCompatActivity {

    static final String ANNOUNCEMENTS_URL = "http://www.vendor.example/portal/announcement/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ANNOUNCEMENTS_URL);
    }
}
