package cn.pririlio.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pririlio.app.R;

/**
 * In-app web page. Extras: "url" (the page), "title" (shown in the title bar; without it the
 * page's own title is shown), "isClose" (adds a close button next to back, for pages that
 * navigate deep) and "isKaPian" (opened from the card image; closes with the card animation).
 * Back steps through the page history first, then closes the screen.
 */
public class WapActivity extends BaseActivity implements View.OnClickListener {

    protected WebView mWebView;
    private TextView txt_title;
    private ProgressBar progressBar;

    /**
     * True when the caller gave a title; the page's own title then does not replace it.
     */
    private boolean hasFixedTitle;
    private boolean isKaPian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);
        isKaPian = getIntent().getBooleanExtra("isKaPian", false);
        initView();
        String url = getPageUrl();
        if (TextUtils.isEmpty(url)) {
            showToast("页面地址为空");
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * The page to show; subclasses with a fixed page override this.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * The title bar text, or null to show the page's own title.
     */
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    protected boolean isShowClose() {
        return getIntent().getBooleanExtra("isClose", false);
    }

    private void initView() {
        txt_title = findViewById(R.id.txt_title);
        progressBar = findViewById(R.id.progress_wap);
        mWebView = findViewById(R.id.web_view);

        String title = getPageTitle();
        hasFixedTitle = !TextUtils.isEmpty(title);
        txt_title.setText(hasFixedTitle ? title : "");

        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        View closeView = findViewById(R.id.ibtn_wap_close);
        closeView.setOnClickListener(this);
        closeView.setVisibility(isShowClose() ? View.VISIBLE : View.GONE);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebView.setWebViewClient(new WapViewClient());
        mWebView.setWebChromeClient(new WapChromeClient());
    }

    /**
     * Keeps http(s) links inside this page; other schemes (tel:, mailto:, app links) go to the
     * system, and are ignored when nothing handles them.
     */
    protected class WapViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading progress and, when no title was given, the page's title.
     */
    protected class WapChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!hasFixedTitle && title != null && !title.startsWith("http")) {
                txt_title.setText(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goBackOrClose();
                break;
            case R.id.ibtn_wap_close:
                closePage();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrClose() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closePage();
        }
    }

    protected void closePage() {
        finish();
        if (isKaPian) {
            overridePendingTransition(0, R.anim.dialog_center_exit);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
