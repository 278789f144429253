/*
 * Opens a page in a WebView. startActivity stores the title and url as extras under the keys
 * "title" and "url", and onCreate reads them back under the same keys, so the keys must change
 * together. The back button is the only click this screen handles.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/**
 * Shows a page: the rules and protocol under file:///android_asset/ or a banner's link. With an
 * empty title the page's own title is shown.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.bt_back).setOnClickListener(this);
        // The right-hand header view has no use on this screen.
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        // Declared final because the anonymous WebChromeClient below writes page titles into it
        // later.
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);

        WebView web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        web_view.setWebViewClient(new WebViewClient());
        // A passed title stays fixed, because the chrome client is added only when none was given.
        if (TextUtils.isEmpty(title)) {
            web_view.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    tv_title.setText(pageTitle);
                }
            });
        }
        // Both clients are set before loading, so the first page already opens in this view and
        // can report its title.
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }

    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
