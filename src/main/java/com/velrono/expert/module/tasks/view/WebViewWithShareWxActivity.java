/*
 * Shows one web page whose address comes from the launching intent's "URL" extra, in a WebView
 * with JavaScript and DOM storage enabled. setupWebView looks up the views, configures the
 * settings, loads the address and keeps every later link inside the same view.
 * FileChooserChromeClient drives the progress bar from load progress and answers certain
 * JavaScript confirm dialogs itself. The back key and the back layout both close the screen
 * through MyApplication.finishTopActivity.
 */
package com.velrono.expert.module.tasks.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.base.BaseActivity;

public class WebViewWithShareWxActivity extends BaseActivity {

    /**
     * Set to this activity in setupWebView; the chooser methods need it to start an activity, so
     * it must be set before any of them runs.
     */
    private Context context;
    private ProgressBar progressBar;
    private WebView webView;
    private ViewGroup backLayout;

    @Override
    public int getLayoutId() {
        return R.layout.share_wx_webview;
    }

    @Override
    public void initViews() {
        setupWebView();
    }

    @Override
    public void initData() {

    }

    /**
     * The back key closes the top activity through the application, and the event is still passed
     * on to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.getInstance().finishTopActivity();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chrome client that updates the progress bar and handles confirm dialogs whose text begins
     * with one of two prefixes.
     */
    private class FileChooserChromeClient extends WebChromeClient {

        /**
         * Example: progress 40 shows the bar if hidden and sets it to 40; progress 100 hides it
         * again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 如果progress等于100 progressBar不显示,反之显示
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                // 如果progressBar没有显示则让其显示
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // 设置Progress值
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * Returning true tells the WebView the dialog was handled, so a message starting with
         * "#js_invoke#" or "#js_on#" makes the page's confirm() return true without any dialog;
         * null and other messages go to the default handling.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            Log.i("JsConfirm", "onJsConfirm(), url: " + url + " message: "
                    + message);
            if (message == null)
                return super.onJsConfirm(view, url, message, result);
            // js call
            if (message.startsWith("#js_invoke#")) {
                if (result != null) {
                    result.confirm();
                }
                return true;
            } else if (message.startsWith("#js_on#")) {

                if (result != null) {
                    result.confirm();
                }
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }

        /**
         * Opens a system chooser for any openable content through the stored context; the two
         * shorter overloads delegate here with empty strings.
         */
        public void openChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            context.startActivity(Intent.createChooser(intent, "testTitle"));
        }

        public void openChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            this.openChooser(uploadMsg, acceptType, "");
        }

        public void openChooser(ValueCallback<Uri> uploadMsg) {
            this.openChooser(uploadMsg, "", "");
        }
    }

    /**
     * Steps depend on each other: the context is stored first for the chooser, and the views are
     * found before any setting or loading touches them.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        context = this;
        backLayout = (ViewGroup) findViewById(R.id.llBack);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().finishTopActivity();
            }
        });
        webView = (WebView) findViewById(R.id.tvArticle);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Enable localStorage
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new FileChooserChromeClient());
        // These three JavaScript interface names are removed only on API 11 and above, the level
        // where removeJavascriptInterface exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The launching intent must carry extras with a "URL" string; with no extras getExtras
        // returns null and this line fails.
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("URL");
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        // Returning false leaves every key event unconsumed, so the back key still reaches the
        // activity's onKeyDown.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return false;
            }

            public void goBack() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }
}
