package cn.pririlio.app.activity.me;

import android.os.Bundle;
import android.webkit.PermissionRequest;

import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;

import de.greenrobot.event.EventBus;

/**
 * Face verification web page (extras "url" and "title", as WapActivity). The page may ask for the
 * camera, which is granted to it. When the user leaves the page, REFRESH_FROM_AI_FACE is posted
 * so the screens that show the verification state reload it.
 */
public class AiFaceWapActivity extends WapActivity {

    private boolean eventPosted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mWebView != null) {
            mWebView.setWebChromeClient(new FaceChromeClient());
        }
    }

    /**
     * Grants the page the camera and microphone it asks for during the liveness check.
     */
    private class FaceChromeClient extends WapChromeClient {

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.grant(request.getResources());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            postRefresh();
        }
    }

    @Override
    public void onDestroy() {
        if (isFinishing()) {
            postRefresh();
        }
        super.onDestroy();
    }

    private void postRefresh() {
        if (eventPosted) {
            return;
        }
        eventPosted = true;
        BaseEvent event = new BaseEvent();
        event.what = EventType.REFRESH_FROM_AI_FACE;
        EventBus.getDefault().post(event);
    }
}
