/*
 * Opens the address passed in the "name" extra in a WebView with JavaScript turned on. A custom
 * client keeps every followed link inside the same view. Tapping the back button closes the
 * screen, and a native ad is loaded into the container at the end of onCreate.
 */
package com.lorbevik.simple.messenger.superacitvity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorbevik.moudles.AdBaseActivity;
import com.lorbevik.moudles.ads.manager.NativeAdManager;
import com.lorbevik.simple.messenger.R;

public class FWebViewSuperActicity extends AdBaseActivity {
    private FrameLayout backButton;
    private String url;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        WebView webview = findViewById(R.id.wb);
        backButton = findViewById(R.id.fanhui);
        // The address comes from the "name" extra, not from the intent's data field.
        url = getIntent().getStringExtra("name");
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            // Every navigation stays in this WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the requested target here; returning true keeps the system from handing it
                // to another app.
                view.loadUrl(url);
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // native广告
        adContainer = findViewById(R.id.relative_ad_3);
        // The activity itself is passed as the context for the native ad.
        NativeAdManager.getInstance().loadNativeAd(this, adContainer);
    }
}
