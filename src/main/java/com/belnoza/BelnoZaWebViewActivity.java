/*
 * Shows a page in a WebView. onCreate reads the method, URL, title and form body from the
 * launching Intent, fills the title bar and loads the URL by GET or POST. The back arrow and the
 * system back key both go through closePage, so leaving by either one ends with RESULT_OK.
 * onDestroy detaches and destroys the WebView.
 */
package com.belnoza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brpoker.star.R;

import java.nio.charset.StandardCharsets;

/**
 * 网页支付 / 网页浏览页面。
 * extras: key_method（"get" 或 "post"，缺省为 get），key_url，key_title，key_params（post 的表单内容）。
 * 返回时以 RESULT_OK 结束，调用方在 onActivityResult 中查询订单状态。
 */
public class BelnoZaWebViewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belnoza_activity_web_view);

        Intent intent = getIntent();
        String method = intent.getStringExtra("key_method");
        String url = intent.getStringExtra("key_url");
        String title = intent.getStringExtra("key_title");
        String params = intent.getStringExtra("key_params");

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // The on-screen back arrow does the same as the system back key, so both ways out report
        // the same result.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        webView = findViewById(R.id.wv_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes links and redirects load inside this WebView instead of
        // being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());

        // Any method other than a case-insensitive "post", including a missing extra, falls back
        // to GET. A null form body is posted as an empty byte array.
        if ("post".equalsIgnoreCase(method)) {
            webView.postUrl(url, (params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    /**
     * 关闭页面，回到调用方
     */
    public void closePage() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent before destroy() so it is detached from the window
        // first. The field is nulled so a later pass skips this block.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
