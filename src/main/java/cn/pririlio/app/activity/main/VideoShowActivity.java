/*
 * Plays one remote video full screen beneath a transparent status bar, with playback controls.
 * onCreate caches the display metrics and calls initView, which adjusts the window and then calls
 * setListener. setListener wires the close button and starts the video through fillVideoInPage.
 * The video restarts on every completion, and its first prepare hides the tip text and progress
 * bar. The close button and the back key leave the screen the same way, with the same exit
 * animation.
 */
package cn.pririlio.app.activity.main;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;

/**
 * 展示视频
 */
public class VideoShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen metrics cached in onCreate so fillVideoInPage can read the screen width.
     */
    private DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_video);
        applyLightStatusBar(false);
        // Must be assigned before initView, because initView leads to fillVideoInPage, which reads
        // dm.
        this.dm = getResources().getDisplayMetrics();
        initView();
    }

    private void initView() {
        // The transparent status bar and layout flags need API 21. On older versions the layout
        // stays below the status bar and gets no extra padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // OR-ing keeps the flags already set; LAYOUT_FULLSCREEN lets content draw under the
            // status bar, and LAYOUT_STABLE keeps the insets steady.
            flags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Looks up the platform's status_bar_height dimension by name and pads layout_top by
            // that many pixels, so its controls don't sit under the transparent bar.
            int height = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("status_bar_height", "dimen", "android"));
            findViewById(R.id.layout_top).setPadding(0, height, 0, 0);
        }
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_ai_close).setOnClickListener(this);

        fillVideoInPage("https://api.travel-app.example/video/promo.mp4");
    }

    private void fillVideoInPage(String imgUrl) {
        int width = dm.widthPixels;// 获取屏幕宽度
        final VideoView mVideoView = (VideoView) findViewById(R.id.videoView);
        mVideoView.setVideoURI(Uri.parse(imgUrl));
        // The controller is bound both ways: setMediaPlayer lets its buttons drive the VideoView,
        // and setMediaController attaches it to the view for display.
        MediaController localMediaController = new MediaController(this);
        localMediaController.setMediaPlayer(mVideoView);
        localMediaController.setVisibility(View.VISIBLE);
        mVideoView.setMediaController(localMediaController);
        mVideoView.requestFocus();
        // Calling start before the prepared callback is allowed, because VideoView holds the
        // request and begins playing once the source is prepared.
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop for as long as the screen is open.
                mVideoView.start();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //准备完成后隐藏加载条跟文字
                findViewById(R.id.txt_tip).setVisibility(View.GONE);
                findViewById(R.id.progressbar).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_ai_close:
                goback();
                // Passing 0 gives no enter animation, while dialog_center_exit animates the
                // closing screen.
                overridePendingTransition(0, R.anim.dialog_center_exit);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            goback();
            overridePendingTransition(0, R.anim.dialog_center_exit);
            // Returning true consumes the back key, so only goback runs. Other keys return false
            // without calling super.
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
