/*
 * Settings screen. It shows the size of the app's cache directory and clears it after a
 * confirmation, opens the about, feedback, agreement and privacy pages, and offers logout and
 * account deletion. The logout and deletion items are visible only when Constant.isLogin is set
 * and the user token is non-empty. That visibility is re-checked in onResume, in onRestart and on
 * LOGIN events from EventBus, which is registered in onCreate and unregistered in onDestroy. Umeng
 * session tracking is paired across onResume and onPause.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.FileHelper;
import cn.pririlio.app.utils.FileSizeUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.InfoItemView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

// 设置主页面
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cache row; its value text holds the formatted cache size.
	 */
	private InfoItemView info_huancun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Registered before any event can arrive; the matching unregister in onDestroy stops the
		// bus from holding this activity after it is gone.
		EventBus.getDefault().register(this);

		initView();
	}

	// 初始化控件
	private void initView() {
		info_huancun=(InfoItemView) findViewById(R.id.info_huancun);
		changExitBtn();
		setListener();
		getCacheSize();	
	}


	// 设置监听器
	private void setListener() {

		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_logout).setOnClickListener(this);
		findViewById(R.id.info_aboutus).setOnClickListener(this);

		findViewById(R.id.info_xieyi).setOnClickListener(this);
		findViewById(R.id.info_zhengce).setOnClickListener(this);
		findViewById(R.id.info_fankui).setOnClickListener(this);
		findViewById(R.id.info_zhuxiao).setOnClickListener(this);
		info_huancun.setOnClickListener(this);
	}

	// 根据是否登录 判断退出和注销按钮是否显示
	private void changExitBtn() {
		// Both checks must pass; a set login flag with an empty token still hides the logout and
		// deletion items.
		if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
			findViewById(R.id.txt_logout).setVisibility(View.VISIBLE);
			findViewById(R.id.info_zhuxiao).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.txt_logout).setVisibility(View.GONE);
			findViewById(R.id.info_zhuxiao).setVisibility(View.GONE);

		}
	}

	// 注销账号
	private void doUserDelete() {
		// The deletion request is sent only after the user chooses to continue; "再想想" just closes
		// the dialog.
		final MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.builder();
		dialog.setTitle("特别提醒").setMsg("账号注销后，账号内的积分、优惠券及其它信息将全部清除，请谨慎操作！");
		dialog.setPositiveButton("继续注销", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserService(SettingActivity.this).userDelete(new HttpCallback<EntityString>() {

					@Override
					public void success(EntityString result) {
						// The local login is cleared only after the server reports success. This
						// path does not change button visibility; that happens on the next
						// changExitBtn call or LOGIN event.
						mApp.getLoginManager().exit();
						showMessageDialog("注销成功");
					}

					@Override
					public void error(Exception e) {
						// On failure the exception message is shown and the login state is left as
						// it was.
						showToast("注销失败："+e.getMessage());
					}
				});
			}
		});
		dialog.setNegativeButton("再想想", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
			case R.id.ibtn_reback:
				goback();
				break;
            case R.id.info_aboutus:
                intent = new Intent(SettingActivity.this,
						AboutUsActivity.class);
                startActivity(intent);
				break;
            case R.id.info_fankui:
				//反馈
                intent = new Intent(SettingActivity.this,
						FanKuiActivity.class);
                startActivity(intent);
				break;
			case R.id.info_huancun:
				clearCache();
				break;
			case R.id.info_xieyi:
				// Both web pages open in WapActivity, which receives the page address and title as
				// the "url" and "title" extras.
				intent = new Intent(SettingActivity.this, WapActivity.class);
				intent.putExtra("url", "https://m.app-host.example/app/protocol.html?app=1");
				intent.putExtra("title", "服务协议");
				startActivity(intent);
				break;
			case R.id.info_zhengce:
				intent = new Intent(SettingActivity.this, WapActivity.class);
				intent.putExtra("url", "https://m.app-host.example/app/policy_and.html?app=1");
				intent.putExtra("title", "隐私政策");
				startActivity(intent);
				break;
			case R.id.info_zhuxiao:
				doUserDelete();
				break;
            case R.id.txt_logout:
                // 退出登录
                mApp.getLoginManager().exit();
                DialogFactory.showToast(SettingActivity.this, getResources().getString(R.string.tip_logout));
                break;

            default:
                break;
        }
    }

	/**
	 * Measures the application cache directory by its absolute path; if measuring throws, the
	 * trace is printed and the row keeps its previous value.
	 */
	private void getCacheSize(){
		try {
			String size = FileSizeUtil.getAutoFileOrFilesSize(mApp.getCacheDir().getAbsolutePath());
			info_huancun.setValue(size);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Clearing happens only on the positive button, and toClearCache runs before the dialog is
	 * dismissed.
	 */
	private void clearCache(){
		final MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.builder();
        dialog.setTitle(getResources().getString(R.string.tip_title)).
                setMsg(getResources().getString(R.string.tip_clear_huancun))
                .setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toClearCache();
                        dialog.dismiss();
                    }
                });
		dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * greenrobot EventBus delivers events to methods named onEvent, so this is called for every
	 * posted BaseEvent; only LOGIN is acted on.
	 */
	public void onEvent(BaseEvent event) {
		if(event.what == EventType.LOGIN) {
			changeLoginStatus();
		}
	}


	private void changeLoginStatus() {
		if(Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
			findViewById(R.id.txt_logout).setVisibility(View.VISIBLE);
			findViewById(R.id.info_zhuxiao).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_logout).setVisibility(View.GONE);
			findViewById(R.id.info_zhuxiao).setVisibility(View.GONE);
		}
	}
	//清空缓存
	protected void toClearCache() {
		// Only the application's cache directory is cleared, and only when it exists as a
		// directory; the size is re-measured afterwards so the row shows the new value.
		File file = mApp.getCacheDir();
		if (file != null && file.exists() && file.isDirectory()) {
			FileHelper.deleteFolderFile(
					file.getAbsolutePath(), false);
		}
		getCacheSize();
		showToast(getResources().getString(R.string.tip_clear_huancun_suc));
	}
	// 退出登录
	public void UserExit() {
		// Besides clearing the login, this posts a LOGIN event so subscribers, this activity's
		// onEvent among them, refresh, and it hides both items directly.
		mApp.getLoginManager().exit();
		showToast(getResources().getString(R.string.tip_logout));
		BaseEvent event = new BaseEvent();
		event.what = EventType.LOGIN;
		EventBus.getDefault().post(event);
		findViewById(R.id.txt_logout).setVisibility(View.GONE);
		findViewById(R.id.info_zhuxiao).setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The login state may change while the screen is in the background, so visibility is
		// re-checked on return.
		changExitBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		changExitBtn();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
