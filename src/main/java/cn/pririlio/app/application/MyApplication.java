/*
 * Performs process-wide setup and acts as a lazy holder of app services. A static block sets the
 * default header and footer for every `SmartRefreshLayout`. `onCreate` publishes the instance in a
 * static field and in `Constant.mApp`, and installs itself as the default uncaught-exception
 * handler. It also seeds the shared search data with today and tomorrow, pre-initialises push,
 * sets analytics to manual page tracking, and resizes certain authorisation screens into a bottom
 * sheet on every resume. On a crash, the handler relaunches the splash screen in a fresh task and
 * kills the process.
 */
package cn.pririlio.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.SplashActivity;
import cn.pririlio.app.entity.AllSeachData;
import cn.pririlio.app.manager.LocationManager;
import cn.pririlio.app.manager.LoginManager;
import cn.pririlio.app.manager.PublicDataManager;
import cn.pririlio.app.utils.AppConfig;
import cn.pririlio.app.utils.AppUtils;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.UMengPushUtil;
import cn.pririlio.app.utils.ZUtil;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.sunyuan.calendarlibrary.model.CalendarDay;
import com.sunyuan.calendarlibrary.model.CalendarSelectDay;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements the handler interface, so the same object is registered as the thread-wide crash
 * handler in `onCreate`.
 */
public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {

    private PushAgent mPushAgent;
    private LocationManager locationManager;
    private PublicDataManager publicDataManager;
    private LoginManager loginManager;
    private AppConfig appConfig;

    private void initLoc() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // `MultiDex.install` runs here, before `onCreate`, so classes in secondary dex files can
        // be loaded during startup.
        MultiDex.install(this);
    }

    /**
     * Stays null until `onCreate` runs; `getInstance` casts it back to this class.
     */
    public static Application instance;

    @SuppressWarnings("static-access")
    public void onCreate() {
        super.onCreate();

        // Runs first, so `Constant.VERSION` holds the app's version name before anything else in
        // startup reads it.
        initConstant();

        this.instance = this;
        Constant.mApp = this;
        // Registered after the static references are set, so a crash handled later can rely on
        // them.
        Thread.setDefaultUncaughtExceptionHandler(this);

        ZUtil.init(Constant.mApp);

        CalendarSelectDay selectDay = new CalendarSelectDay();
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        // `Calendar.MONTH` is zero-based, so January is stored as 0 in both `CalendarDay` values.
        CalendarDay day1 = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        selectDay.setFirstSelectDay(day1);
        // Adding one day rolls over month and year boundaries; for example, the 31st of a 31-day
        // month becomes day 1 of the next month.
        c.add(Calendar.DAY_OF_MONTH, 1);
        CalendarDay day2 = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        selectDay.setLastSelectDay(day2);
        Constant.allSeachData = new AllSeachData(selectDay);
        // Both fields point to the same `AllSeachData` object, so a change made through either one
        // is visible through the other.
        Constant.specialSeachData = Constant.allSeachData;

        UMengPushUtil.preInit(this);

        // Manual mode means page views are counted only where screens report them themselves.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        MobclickAgent.setDebugMode(true);

        if (Build.VERSION.SDK_INT >= 14) {
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(final Activity activity) {
                    // Authorization pages are shown as a bottom sheet covering 70% of the screen
                    if (activity.getClass().getName().contains("LoginAuthActivity")
                            || activity.getClass().getName().contains("OauthActivity")
                            || activity.getClass().getName().contains("MiniAuthActivity")) {
                        // Example: with a display 2000 px tall and 1080 px wide, the window
                        // becomes 1400 px high and 1080 px wide, anchored to the bottom.
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.height = (int) (dm.heightPixels * 0.7);
                        lp.width = dm.widthPixels;
                        lp.gravity = Gravity.BOTTOM;
                        activity.getWindow().setAttributes(lp);
                        if (activity.getClass().getName().contains("LoginAuthActivity")) {
                            // Assumes the `LoginAuthActivity` layout contains `R.id.iv_back`. The
                            // listener is reattached on every resume, which only replaces the
                            // previous one.
                            activity.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finish();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static MyApplication getInstance() {
        return (MyApplication) instance;
    }

    static {
        // 设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        // 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        // Enables vector drawables loaded from resources on versions before Lollipop.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    private void initConstant() {
        Constant.VERSION = AppUtils.getVersionName(this);
    }

    public PushAgent getPushAgent() {
        return mPushAgent;
    }

    /**
     * Created on first call and reused afterwards; the getters for the public-data manager, login
     * manager and config follow the same pattern.
     */
    public LocationManager getLocationManager() {
        if (null == locationManager) {
            locationManager = new LocationManager(this);
        }
        return locationManager;
    }

    public PublicDataManager getPublicDataManager() {
        if (null == publicDataManager) {
            publicDataManager = new PublicDataManager(this);
        }
        return publicDataManager;
    }

    public LoginManager getLoginManager() {
        if (null == loginManager) {
            loginManager = new LoginManager(this);
        }
        return loginManager;
    }

    public AppConfig getConfig() {
        if (null == appConfig) {
            appConfig = AppConfig.getInstance(this);
        }
        return appConfig;
    }

    /**
     * Prints the trace, then starts `SplashActivity` in a new task that clears the old one. The
     * launch request is made before `killProcess`, so the app restarts at the splash screen
     * instead of returning to the crashed state.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        Intent i = new Intent(this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
