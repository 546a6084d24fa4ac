/*
 * Keeps the signed-in user for the app. login checks its input, calls UserService, and passes any
 * reply that has a uid to setUserInfo, which caches the user and turns on analytics, a push alias,
 * config flags and a LOGIN event. exit undoes each of these. The getters read the in-memory user
 * and fall back to UserInfoCache only while that field is null.
 */
package cn.pririlio.app.manager;

import android.text.TextUtils;

import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.cache.UserInfoCache;
import cn.pririlio.app.entity.user.UserInfo;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.UMengPushUtil;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class LoginManager {
	private MyApplication mApp;
	private UserInfo mUserInfo;
	private UserInfoCache mCache;
	private UserService mUserService;

	public LoginManager(MyApplication app) {
		super();
		this.mApp = app;
		mCache = new UserInfoCache(app);
	}

	public void login(String phone_num, String check_code,String openinstall_code, HttpCallback<UserInfo> callback) {
		doLogin(phone_num, check_code,openinstall_code, callback);
	}

	/**
	 * The service is built on the first login rather than in the constructor, and is reused after
	 * that.
	 */
	private void doLogin(final String phone_num, String check_code,String openinstall_code, final HttpCallback<UserInfo> callback) {
		if (mUserService == null) {
			mUserService = new UserService(mApp);
		}
		// An empty phone number or check code fails at once with "input error", and no request is
		// sent.
		if (TextUtils.isEmpty(phone_num) || TextUtils.isEmpty(check_code)) {
			if (callback != null) {
				callback.error(new Exception("input error"));
			}
			return;
		}
		mUserService.login(phone_num, check_code,openinstall_code,"",new HttpCallback<UserInfo>() {
			@Override
			public void success(UserInfo result) {
				// A reply counts as a login only if it has a non-empty uid; otherwise the caller
				// gets "userinfo error". The caller's success runs before setUserInfo, so inside
				// that callback the new user is not yet stored or cached.
				if (result != null&&!TextUtils.isEmpty(result.getUid())) {
					if(callback!=null){
						callback.success(result);
					}
					mUserInfo = result;
					setUserInfo(mUserInfo);
				} else {
					if(callback!=null)
					callback.error(new Exception("userinfo error"));
				}
			}

			@Override
			public void error(Exception e) {
				if (callback != null) {
					callback.error(e);
				}
			}
		});
	}

	public UserInfo getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		return mUserInfo;
	}

	public String getUserId() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		if (mUserInfo != null) {
			return mUserInfo.getUid();
		}
		// With no user in memory or in the cache, the result is an empty string rather than null.
		return new String();
	}

	public String getUserToken() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		if (mUserInfo != null) {
			return mUserInfo.getToken();
		}
		return new String();
	}

	/**
	 * Marks the user as signed in: sets the global flag, writes the cache so a fresh LoginManager
	 * can restore the user, signs in analytics by token, adds a push alias by phone, stores the
	 * login time in milliseconds and the auto_login flag, then posts LOGIN.
	 */
	public void setUserInfo(UserInfo userinfo) {
		mUserInfo = userinfo;
			Constant.isLogin = true;
		mCache.set(mUserInfo);
		MobclickAgent.onProfileSignIn(mUserInfo.getToken());
		UMengPushUtil.addAlias(mUserInfo.getPhone(), "MOBILE");
		mApp.getConfig().setString("login_time", Long.toString(System.currentTimeMillis()));
		mApp.getConfig().setBoolean("auto_login", true);
		BaseEvent ev = new BaseEvent();
		ev.what = EventType.LOGIN;
		EventBus.getDefault().post(ev);
	}

	/**
	 * This check has side effects: a missing user or an empty token runs exit(), which wipes the
	 * cache and posts an event even if nobody was signed in.
	 */
	public boolean isLogin() {
		if (mUserInfo == null) {
			mUserInfo = mCache.getObject();
		}
		if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getToken())) {
			Constant.isLogin = false;
			exit();
			return false;
		}
		Constant.isLogin = true;
		return true;
	}

	// 退出登录
	public void exit() {
		Constant.isLogin = false;
		mCache.delete();
		mApp.getConfig().setString("login_time", "0");
		mApp.getConfig().setBoolean("auto_login", false);
		MobclickAgent.onProfileSignOff();
		// The push alias is removed using the user held by Constant, not mUserInfo, and only when
		// that user is non-null.
		if(Constant.getUserInfo()!=null){
			UMengPushUtil.removeAlias(Constant.getUserInfo().getPhone(), "MOBILE");
		}
		mUserInfo = null;
		BaseEvent ev = new BaseEvent();
		// Sign-out posts EventType.LOGIN, the same type as sign-in, so subscribers must check
		// isLogin to tell the two apart.
		ev.what = EventType.LOGIN;
		EventBus.getDefault().post(ev);
	}

}
