/*
 * Hosts five tab fragments in one container and switches between them, sending the user to
 * LoginActivity for any tab other than 1, 2 and 5 unless logged in. onCreate registers with
 * EventBus and calls initView, which wires the tab TextViews, adds all fragments once and selects
 * tab 1. After that, setTab hides all five fragments and shows fragmentLists[i-1]. Tab clicks, the
 * "main_page" extra in onNewIntent and a REFRESH_SIGN_TO_FIND event all go through setTab. A back
 * press exits only if a second one follows within one second, tracked by the static isExit flag.
 */
package cn.pririlio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fragment.FragmentAA;
import cn.pririlio.app.activity.fragment.FragmentB;
import cn.pririlio.app.activity.fragment.FragmentC;
import cn.pririlio.app.activity.fragment.FragmentD;
import cn.pririlio.app.activity.fragment.FragmentE;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.dialog.UpdateDialog;
import cn.pririlio.app.entity.VersionNew;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.manager.VersionManager;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DelayAction;
import cn.pririlio.app.utils.NavBarUtil;
import cn.pririlio.app.utils.NetworkUtil;
import cn.pririlio.app.utils.ZUtil;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The tab buttons' selected state marks the current tab, and hideTabBtn reads it to skip
	 * reselecting.
	 */
	TextView Tab_a, Tab_b, Tab_c, Tab_d, Tab_e;
	FragmentManager manager;
	FrameLayout content;
	FragmentAA fragment_a;
	FragmentB fragment_b;
	FragmentC fragment_c;
	FragmentD fragment_d;
	FragmentE fragment_e;
	/**
	 * Holds the fragments in tab order, so tab number i (1 to 5) maps to index i-1.
	 */
	private List<Fragment> fragmentLists;
	ImageView img_red;
	private RelativeLayout layout_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		EventBus.getDefault().register(this);

		manager = getSupportFragmentManager();
		// Exceptions from initView are only printed, so the activity stays open with whatever
		// setup finished before the failure.
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initView() throws Exception {

		// On Lollipop and later the layout extends under a transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		content = findViewById(R.id.content);
		layout_main = findViewById(R.id.layout_main);
		Tab_a = findViewById(R.id.tv_a);
		Tab_b = findViewById(R.id.tv_b);
		Tab_c = findViewById(R.id.tv_c);
		Tab_d = findViewById(R.id.tv_d);
		Tab_e = findViewById(R.id.tv_e);
		img_red = findViewById(R.id.img_red);
		Tab_a.setOnClickListener(this);
		Tab_b.setOnClickListener(this);
		Tab_c.setOnClickListener(this);
		Tab_d.setOnClickListener(this);
		Tab_e.setOnClickListener(this);

		// All five fragments are added in one transaction and executed at once, so setTab(1) can
		// hide and show them right away; later switches only toggle visibility and never re-add.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.content, fragment_a = new FragmentAA());
		transaction.add(R.id.content, fragment_b = new FragmentB());
		transaction.add(R.id.content, fragment_c = new FragmentC());
		transaction.add(R.id.content, fragment_d = new FragmentD());
		transaction.add(R.id.content, fragment_e = new FragmentE());
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();

		fragmentLists = new ArrayList<>();
		fragmentLists.add(fragment_a);
		fragmentLists.add(fragment_b);
		fragmentLists.add(fragment_c);
		fragmentLists.add(fragment_d);
		fragmentLists.add(fragment_e);

		// Starts on tab 1, which setTab opens even when logged out.
		initData();
		setTab(1);
		changNavBarHeight();
	}

	/**
	 * Latest navigation-bar visibility and height, written by the NavBarUtil listener registered
	 * in changNavBarHeight.
	 */
	private boolean mIsNavigationBarShow;
	private int mNavigationBarHeight;

	private void changNavBarHeight() {
		NavBarUtil.addOnNavigationBarChangeListener(this, new NavBarUtil.OnNavigationBarChangeListener() {
			@Override
			public void onNavigationBarChange(boolean hasNavigationBar, boolean isNavigationBarShow, int navigationBarHeight) {
				mIsNavigationBarShow = isNavigationBarShow;
				mNavigationBarHeight = navigationBarHeight;
			}
		});
	}

	private void initData() throws Exception {
		mApp.getPublicDataManager().loadPublicData(null);
		mApp.getLocationManager().start();
	}

	@Override
	public void onClick(View v) {
		// Tabs 4 and 5 call loadData after setTab, so their content reloads on every click; for
		// tab 4 loadData still runs when setTab has sent the user to login instead.
		switch (v.getId()) {
			case R.id.tv_a:
				this.setTab(1);
				break;
			case R.id.tv_b:
				this.setTab(2);
				break;
			case R.id.tv_c:
				this.setTab(3);
				break;
			case R.id.tv_d:
				this.setTab(4);
				fragment_d.loadData();
				break;
			case R.id.tv_e:
				this.setTab(5);
				fragment_e.loadData();
				break;
		}
	}

	/**
	 * Shows tab i if it is 1, 2 or 5, or if Constant.isLogin is set with a non-empty token;
	 * otherwise it starts LoginActivity with a bottom-enter animation and leaves the current tab
	 * in place. applyLightStatusBar receives true for tabs 2 to 4 and false for 1 and 5. Example:
	 * setTab(3) while logged out returns before any transaction.
	 */
	public void setTab(int i) {

		// && binds tighter than ||, so this reads as (logged in with a token) or i is 1, 2 or 5.
		if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken()) || i == 1 || i == 2 || i == 5) {
			applyLightStatusBar(i != 5 && i != 1);
		} else {
			this.startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.bottom_enter,
					R.anim.do_nothing);
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(fragment_a);
		transaction.hide(fragment_b);
		transaction.hide(fragment_c);
		transaction.hide(fragment_d);
		transaction.hide(fragment_e);
		hideTabBtn(i);
		// Runs after hideTabBtn updates the buttons; executePendingTransactions then applies the
		// switch before returning.
		transaction.show(fragmentLists.get(i - 1));
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * Same gate and switch as setTab(int), but it also hands menStatus to fragment_b for tab 2 or
	 * fragment_c for tab 3 before committing; other tabs ignore it.
	 */
	public void setTab(int i, int menStatus) {

		if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken()) || i == 1 || i == 2 || i == 5) {
			applyLightStatusBar(i != 5 && i != 1);

		} else {
			this.startActivity(new Intent(
					this, LoginActivity.class));
			overridePendingTransition(R.anim.bottom_enter,
					R.anim.do_nothing);
			return;
		}

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(fragment_a);
		transaction.hide(fragment_b);
		transaction.hide(fragment_c);
		transaction.hide(fragment_d);
		transaction.hide(fragment_e);
		hideTabBtn(i);
		transaction.show(fragmentLists.get(i - 1));

		switch (i) {
		case 2:
			fragment_b.setMenStatusFromMainAct(menStatus);
			break;
		case 3:
			fragment_c.setMenStatusFromMainAct(menStatus);
			break;
		}

		transaction.commitAllowingStateLoss();

		manager.executePendingTransactions();
	}

	private void hideAllTabBtn() {
		Tab_a.setSelected(false);
		Tab_b.setSelected(false);
		Tab_c.setSelected(false);
		Tab_d.setSelected(false);
		Tab_e.setSelected(false);

	}

	public void waitOneSeconds() {

		// Disables all five tabs in onStart and re-enables them in onStop, so fast repeated taps
		// can't start overlapping switches; the length of the pause is set inside DelayAction.
		DelayAction action = new DelayAction(this, 0);
		action.setOnTimeListener(new DelayAction.OnTimeListener() {

			@Override
			public void onTime(int index) {
			}

			@Override
			public void onStop() {
				Tab_a.setClickable(true);
				Tab_b.setClickable(true);
				Tab_c.setClickable(true);
				Tab_d.setClickable(true);
				Tab_e.setClickable(true);
			}

			@Override
			public void onStart() {
				Tab_a.setClickable(false);
				Tab_b.setClickable(false);
				Tab_c.setClickable(false);
				Tab_d.setClickable(false);
				Tab_e.setClickable(false);
			}
		});
		action.start();

	}

	//menu zu stop
	public void setMenuStop() {
		// Unlike waitOneSeconds, this disabling lasts until setMenuStar is called.
		Tab_a.setClickable(false);
		Tab_b.setClickable(false);
		Tab_c.setClickable(false);
		Tab_d.setClickable(false);
		Tab_e.setClickable(false);
		showToast("stop");
	}

	//menu zu star
	public void setMenuStar() {
		Tab_a.setClickable(true);
		Tab_b.setClickable(true);
		Tab_c.setClickable(true);
		Tab_d.setClickable(true);
		Tab_e.setClickable(true);
		showToast("star");
	}

	/**
	 * Selects only button i and starts the click pause. A tab that is already selected is left
	 * alone, so tapping the current tab again doesn't lock the bar. Values outside 1 to 5 change
	 * nothing.
	 */
	private void hideTabBtn(int i) {
		switch (i) {
			case 1:
				if (!Tab_a.isSelected()) {
					hideAllTabBtn();
					Tab_a.setSelected(true);
					waitOneSeconds();
				}
				break;
			case 2:
				if (!Tab_b.isSelected()) {
					hideAllTabBtn();
					Tab_b.setSelected(true);
					waitOneSeconds();
				}
				break;
			case 3:
				if (!Tab_c.isSelected()) {
					hideAllTabBtn();
					Tab_c.setSelected(true);
					waitOneSeconds();
				}
				break;
			case 4:
				if (!Tab_d.isSelected()) {
					hideAllTabBtn();
					Tab_d.setSelected(true);
					waitOneSeconds();
				}
				break;
			case 5:
				if (!Tab_e.isSelected()) {
					hideAllTabBtn();
					Tab_e.setSelected(true);
					waitOneSeconds();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed and routed to exitBy2Click; its ACTION_UP
		// and all other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2Click(); // 调用双击退出函数
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Static, so the flag is shared across instances; it is true only during the one-second window
	 * after a first back press.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The Timer clears isExit after 1000 ms. Presses at 0 and 600 ms exit the app; presses
			// at 0 and 1500 ms only show the toast again.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 1000);

		} else {
			// Reports the process kill to the analytics SDK, finishes, then ends the process
			// outright.
			MobclickAgent.onKillProcess(this);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	public boolean isNetworkConnected(Context context) {
		// When offline it shows a toast and returns false; callers get the connection state and
		// the user sees the warning.
		if (!NetworkUtil.isConnected(context)) {
			Toast.makeText(getApplicationContext(), "当前无网络连接，请检查一下吧！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Constant.isShowVersion is set only after an update dialog is shown, so no-version and
		// failure results leave it false and the check runs again on every resume.
		if (!Constant.isShowVersion) {

			VersionManager.getInstance(this).checkVersion(new VersionManager.VersionCallback() {
				@Override
				public void onNewVersion(VersionNew version) {
					new UpdateDialog(MainActivity.this, version, R.style.dialog_center).show();
					Constant.isShowVersion = true;
				}

				@Override
				public void onNoVersion() {

				}

				@Override
				public void onFailure(Exception e) {

				}
			});
		}

		// Every resume requests garbage collection and finalization, then clears notifications
		// through ZUtil.
		Runtime.getRuntime().gc();
		System.runFinalization();
		ZUtil.cleanAllNotifcationMessage(this);

	}

	/**
	 * 已登录时启动给定的 Intent，否则跳转到登录界面
	 */
	public void doCheckLoginIntent(Intent i) {
		// 用户未登录，跳转到登录界面
		if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
			this.startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.bottom_enter,
					R.anim.do_nothing);
		} else {
			this.startActivity(i);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents without "main_page" fall back to tab 1; the index still passes through setTab's
		// login gate.
		int index = intent.getIntExtra("main_page", 1);
		setTab(index);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(BaseEvent event) {
		// Tab 2 needs no login, so this event always switches tabs.
		if (event.what == EventType.REFRESH_SIGN_TO_FIND) {
			setTab(2);
		}
	}
}
