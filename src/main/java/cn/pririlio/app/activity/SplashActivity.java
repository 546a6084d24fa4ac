/*
 * Runs the start screen: first-time users must accept a XieYiDialog, then the screen checks the
 * network, restores login state and opens MainActivity or GuideActivity. onPostCreate reads
 * "is_first_use" and calls showXieYiDialog. Accepting the dialog, or any later launch, leads to
 * init. When offline, init shows showNetSet, and returning from the settings screen runs init
 * again. delayStartHomeActivity keeps the splash up for about three seconds from startTime, and
 * startHomeActivity then picks the next screen from "guideActivity_showed".
 */
package cn.pririlio.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.dialog.XieYiDialog;
import cn.pririlio.app.entity.PublicData;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.UMengPushUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity {

    /**
     * Set in onPostCreate and reset when permissions are granted; delayStartHomeActivity measures
     * the elapsed time from it.
     */
    private long startTime;
    private boolean isFirsrtUse = false;
    private UserService service;
    private static final int REQUEST_NET_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // When the activity isn't the root of its task, it closes at once and skips the rest of
        // the setup.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        applyLightStatusBar(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getTestDeviceInfo(this);

        startTime = System.currentTimeMillis();
        // Defaults to true when the key is absent, so a fresh install shows the dialog.
        isFirsrtUse = mApp.getConfig().getBoolean("is_first_use", true);
        showXieYiDialog();
    }

    /**
     * RxPermissions emits true only when both permissions are granted; that resets startTime and
     * runs init, while a denial shows a dialog whose button finishes the splash.
     */
    private void initPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            startTime = System.currentTimeMillis();
                            init();
                        } else {
                            MyAlertDialog myAlertDialog = new MyAlertDialog(SplashActivity.this);
                            myAlertDialog.builder().setTitle("温馨提示").setMsg("您拒绝了部分权限的使用，这有可能会导致系统无法正常运行甚至崩溃！").setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            myAlertDialog.show();
                        }
                    }
                });
    }

	private void showXieYiDialog() {
		if (isFirsrtUse) {
			// onSure continues to init; onExit finishes and kills the process, so the app can't be
			// used without accepting.
			XieYiDialog xyDialog = new XieYiDialog(SplashActivity.this, R.style.dialog_center, new XieYiDialog.OnSureListener() {
				@Override
				public void onSure() {
					init();
				}

				@Override
				public void onExit() {
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			});
			xyDialog.show();
		} else {
			init();
		}
	}

	private void init() {
		// Without a connection nothing below runs; showNetSet takes over.
		if (isNetworkConnected(this)) {
			UMengPushUtil.init(mApp);
			boolean autoLogin = mApp.getConfig().getBoolean("auto_login");
			Log.i("xliang_login", "autoLogin ===" + autoLogin);
			// Constant.isLogin is refreshed only when "auto_login" is set; otherwise it keeps its
			// current value, and stored user info is reapplied only when the login manager reports
			// a session.
			if (autoLogin) {
				Constant.isLogin = mApp.getLoginManager().isLogin();
				Log.i("xliang_login", "isLogin -- " + Constant.isLogin);
				if (mApp.getLoginManager().isLogin()) {
					mApp.getLoginManager().setUserInfo(mApp.getLoginManager().getUserInfo());
				}
			}

			delayStartHomeActivity();
		} else {
			showNetSet();
		}
	}

	private void getPubliceData() {
		mApp.getPublicDataManager().loadPublicData(new HttpCallback<PublicData>() {
			@Override
			public void success(PublicData result) {
			}

			@Override
			public void error(Exception e) {
			}
		});
	}

    /*
     * 设置等待3s时间
     * */

    private void delayStartHomeActivity() {
        // If init ran within 1000 ms of startTime, it waits for the rest of 3000 ms: 400 ms
        // elapsed gives a 2600 ms delay. At 1000 ms or more, for example after reading the dialog,
        // it switches at once, so 1200 ms elapsed doesn't wait.
        long endTime = System.currentTimeMillis();

        if (endTime - startTime < 1000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startHomeActivity();
                }
            }, 3 * 1000 - (endTime - startTime));
        } else {
            startHomeActivity();
        }
    }

	private void startHomeActivity() {
		// The key defaults to false, so the guide opens until it is stored as true. Both branches
		// finish the splash, so the back button can't return to it.
		if (mApp.getConfig().getBoolean("guideActivity_showed", false)) {
			// 启动主页
			startActivity(new Intent(
					SplashActivity.this,
					MainActivity.class));
			finish();// 结束本Activity
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		} else {
			// 启动向导页
			startActivity(new Intent(
					SplashActivity.this,
					GuideActivity.class));
			finish();// 结束本Activity
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
	}

	public void showNetSet() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("网络设置");
		build.setMessage("网络不可用，请进行网络设置");
		build.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				//判断手机系统的版本  即API大于10 就是3.0或以上版本
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.VIEW");
				}
				// Started for a result, so onActivityResult runs init again when the user comes
				// back and the dialog reappears if the device is still offline.
				SplashActivity.this.startActivityForResult(intent, REQUEST_NET_SETTINGS);
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancelling leaves the app, since nothing else moves past the splash without a
				// network.
				finish();
			}
		});
		build.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored; coming back from settings by any route retries.
		if (requestCode == REQUEST_NET_SETTINGS) {
			init();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 禁止返回启动页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills slots 0 and 1 from Umeng's DeviceConfig. Slot 2 always stays null, and a null context
	 * or any exception leaves the remaining slots null.
	 */
	public static String[] getTestDeviceInfo(Context context) {
		String[] deviceInfo = new String[3];
		try {
			if (context != null) {
				deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
				deviceInfo[1] = DeviceConfig.getDeviceId(context);
			}
		} catch (Exception e) {
		}
		return deviceInfo;
	}
}
