/*
 * About screen. onCreate fills in the app name and the installed version from PackageManager,
 * loads ServiceUrl.WEB_ABOUT_US into a WebView, and wires the back button to goback. The hardware
 * back key first steps back through the page's history and leaves the screen only when there is
 * none. onDestroy stops and destroys the WebView before the base class tears down.
 */
package cn.pririlio.app.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.service.ServiceUrl;
import cn.pririlio.app.utils.ZUtil;

/**
 * "About us" screen opened from the settings: shows the app's name and installed version, and the
 * about page of ServiceUrl.WEB_ABOUT_US below them.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        ZUtil.setTextOfTextView(findViewById(R.id.txt_app_name), getString(R.string.app_name));
        String version = getVersionName();
        // A version of 1.2 shows as "版本 1.2"; an empty version leaves the field blank instead of
        // showing the bare prefix.
        ZUtil.setTextOfTextView(findViewById(R.id.txt_version), ZUtil.isNullOrEmpty(version) ? "" : "版本 " + version);

        mWebView = findViewById(R.id.web_view);
        // Links of the about page stay inside this screen.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its scheme, is loaded in this same view; returning true
                // tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(ServiceUrl.WEB_ABOUT_US);

        findViewById(R.id.ibtn_reback).setOnClickListener(this);
    }

    /**
     * The versionName of the installed package, or "" when the package manager does not know it.
     */
    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A package with no versionName yields "" rather than null, so the caller's single
            // empty check covers both cases.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_reback) {
            goback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with page history is handled here; any other key, or back on the first
        // page, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            // Cleared so that onKeyDown no longer touches the destroyed view.
            mWebView = null;
        }
        super.onDestroy();
    }
}
