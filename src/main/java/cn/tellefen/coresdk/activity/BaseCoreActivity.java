/*
 * Base activity that places the layout a subclass sets inside a MultipleStatusLayout, so the
 * screen can switch between content, loading, empty, error and layer states. It also adds an
 * optional ToolBar, a progress dialog, toasts, keyboard helpers and shortcuts for fragment
 * transactions. onCreate must run first: it inflates the shell layout and registers the activity
 * with ActivityManagerUtil, which onDestroy undoes; only after that do the setContentView
 * overrides and enableToolBar work. Navigation helpers pack data under TRANSMIT_DATA through
 * putData, and getTransmitData and onActivityResult(Object) read it back. Back presses go first to
 * visible BaseCoreFragments, then to an optional double-press exit check.
 */
package cn.tellefen.coresdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.fragment.BaseCoreFragment;
import cn.tellefen.coresdk.mvp.view.IView;
import cn.tellefen.coresdk.util.ActivityManagerUtil;
import cn.tellefen.coresdk.util.DisplayUtil;
import cn.tellefen.coresdk.util.Logger;
import cn.tellefen.coresdk.widget.MultipleStatusLayout;
import cn.tellefen.coresdk.widget.ToolBar;

import java.io.Serializable;
import java.util.List;

public abstract class BaseCoreActivity extends AppCompatActivity implements IView {
    public static final String TRANSITION_VIEW_NAME = "transition_view_name";
    public static final String TRANSMIT_DATA = "activity_transmit_data";
    /**
     * Default request code for startActivityForResult and the static shared-element start;
     * onActivityResult forwards a result to onActivityResult(Object) only when it carries this
     * code.
     */
    protected static final int REQUEST_CODE = 0x1010;

    /**
     * Computed per instance, so the lifecycle log lines name the concrete subclass.
     */
    private final String mClassName = getClass().getSimpleName();
    public MultipleStatusLayout mMultipleStatusLayout;
    protected ViewGroup mContentView;
    private ToolBar mToolBar;
    private ProgressDialog mProgressDialog;
    /**
     * When true and the toolbar is not GONE, the status layout is pushed down by the toolbar
     * height; otherwise the toolbar overlays the content.
     */
    private boolean mToolBarAlignContent;
    /**
     * True only during the 1000 ms window after the first back press; a second press inside the
     * window exits.
     */
    private boolean mExitTipsIsShow;
    /**
     * Set through showExitAppTips; when true, back presses go through exitApp instead of the
     * normal back behaviour.
     */
    private boolean mExitFunctionIsShow;

    @Override
    public Context getContext() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置MultipleLayout
        super.setContentView(R.layout.activity_base_core);
        // Kept so enableToolBar can add the toolbar next to the status layout inside the framework
        // content container.
        mContentView = findViewById(android.R.id.content);
        //获取multipleLayout
        mMultipleStatusLayout = findViewById(R.id.msl_content_base_activity);
        mMultipleStatusLayout.setOnMultipleStatusClickListener(this::onMultipleStatusClick);
        // Registering here lets exitAppImpl's finishAll reach this activity; onDestroy removes it
        // again.
        ActivityManagerUtil.getInstance().push(this);
        Logger.d("StackTraceLog", mClassName + " : onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("StackTraceLog", mClassName + " : onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("StackTraceLog", mClassName + " : onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("StackTraceLog", mClassName + " : onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.d("StackTraceLog", mClassName + " : onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("StackTraceLog", mClassName + " : onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.getInstance().remove(this);
        //关闭键盘
        hideInput();
        Logger.d("StackTraceLog", mClassName + " : onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Only visible BaseCoreFragments are asked, in the order the manager lists them; the first
        // one returning true consumes the press, and the activity's own back handling is skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                if (fragment instanceof BaseCoreFragment) {
                    if (((BaseCoreFragment) fragment).backPressed()) {
                        return;
                    }
                }
            }
        }
        // With exit tips enabled, super is never called, so the first press does not finish the
        // activity.
        if (mExitFunctionIsShow) {
            exitApp();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 展示默认的进度dialog
     */
    public void showProgressDialog() {
        showProgressDialog(getResources().getString(R.string.msl_loading_tips));
    }

    /**
     * 展示进度dialog
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        // Title is empty. Any earlier dialog is dismissed first, so hideProgressDialog always
        // dismisses the one on screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressDialog.show(this, "", msg);
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog() {
        // dismiss leaves the reference set, which is why isProgressDialogShowing also checks
        // isShowing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 是否在显示loading
     *
     * @return
     */
    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void showLoading() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLoading();
        }
    }

    public void showEmpty() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showEmpty();
        }
    }

    public void showError() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showError();
        }
    }

    public void showError(CharSequence text) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showError(text);
        }
    }

    public void showContent() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showContent();
        }
    }

    public void showLayer() {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLayer();
        }
    }

    public void showLayer(int layerResId) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLayer(layerResId);
        }
    }

    public void hideLayer() {
        if (mMultipleStatusLayout != null) {
            // Has the same effect as showContent.
            mMultipleStatusLayout.showContent();
        }
    }

    /**
     * 启用ToolBar
     *
     * @param alignContent 是否和布局内容对齐
     *                     true: ToolBar会挤压占据布局内容的空间
     *                     false: ToolBar 会悬浮显示于布局之上
     */
    public ToolBar enableToolBar(boolean alignContent) {
        // Both fields are set only in onCreate, so a call made earlier fails here.
        if (mMultipleStatusLayout == null || mContentView == null) {
            throw new RuntimeException("enableToolBar must be called after super.onCreate");
        }
        mToolBarAlignContent = alignContent;
        // Built once. Later calls only update the alignment flag and re-attach the toolbar; its
        // back icon finishes the activity with the reverse transition.
        if (mToolBar == null) {
            mToolBar = new ToolBar(this);
            mToolBar.setId(R.id.activity_tool_bar);
            mToolBar.addLeftView(mToolBar.newViewBuilder()
                    .icon(R.drawable.ic_back)
                    .iconSize(DisplayUtil.dp2px(15.0F))
                    .onClick(view -> ActivityCompat.finishAfterTransition(BaseCoreActivity.this))
                    .build());
            // Re-runs the margin adjustment whenever visibility changes, so a GONE toolbar gives
            // the content its full height back.
            mToolBar.addOnVisibilityChangedListener(visibility -> adjustMultipleStatusLayout());
        }
        // An index of -1 means the toolbar is not attached. The check stops a second addView of a
        // view that already has a parent, which Android rejects with an exception.
        if (mContentView.indexOfChild(mToolBar) == -1) {
            mContentView.addView(mToolBar);
        }
        adjustMultipleStatusLayout();
        return mToolBar;
    }

    /**
     * 启用ToolBar
     */
    public ToolBar enableToolBar() {
        return enableToolBar(true);
    }

    /**
     * 校正MultipleStatusLayout的marginTop
     */
    private void adjustMultipleStatusLayout() {
        if (mToolBar == null) {
            return;
        }
        // The cast assumes the status layout sits in a parent whose layout params support margins.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mMultipleStatusLayout.getLayoutParams();
        // Example: with alignContent true and a visible toolbar whose final height is 120 px,
        // topMargin becomes 120. An INVISIBLE toolbar still reserves the space; only GONE resets
        // the margin to 0.
        if (mToolBarAlignContent && mToolBar.getVisibility() != View.GONE) {
            layoutParams.topMargin = mToolBar.getFinalHeight();
        } else {
            layoutParams.topMargin = 0;
        }
        mMultipleStatusLayout.setLayoutParams(layoutParams);
    }

    @Override
    public final void setContentView(int layoutResID) {
        if (mMultipleStatusLayout != null) {
            setContentView(LayoutInflater.from(this).inflate(layoutResID, mMultipleStatusLayout, false), null);
        }
    }

    @Override
    public final void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mMultipleStatusLayout != null) {
            // Swaps ids so that lookups of android.R.id.content find the status layout instead of
            // the framework container.
            mMultipleStatusLayout.setId(android.R.id.content);
            mContentView.setId(View.NO_ID);
            // Each call replaces any earlier content view.
            mMultipleStatusLayout.removeAllViews();
            if (params != null) {
                mMultipleStatusLayout.addView(view, params);
            } else {
                mMultipleStatusLayout.addView(view);
            }
        }
    }

    /**
     * 具有过渡动画的页面跳转
     *
     * @param sharedView
     * @param origin
     * @param target
     */
    public static void startActivity(View sharedView, Activity origin, Class<? extends Activity> target) {
        startActivity(sharedView, origin, target, null);
    }

    /**
     * 具有过渡动画的页面跳转(携带数据)
     *
     * @param sharedView
     * @param origin
     * @param target
     */
    public static void startActivity(View sharedView, Activity origin, Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(origin, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The target activity must give its matching view the same transition name,
        // TRANSITION_VIEW_NAME, for the shared element animation to pair up.
        ViewCompat.setTransitionName(sharedView, TRANSITION_VIEW_NAME);
        // Started for a result with REQUEST_CODE, so a subclass origin receives the result through
        // onActivityResult(Object).
        ActivityCompat.startActivityForResult(origin, intent, REQUEST_CODE, ActivityOptionsCompat.makeSceneTransitionAnimation(origin, sharedView, ViewCompat.getTransitionName(sharedView)).toBundle());
    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void startActivity(Class<?> clazz, Object transmitData) {
        Intent intent = new Intent(this, clazz);
        // Throws IllegalStateException if the data is not a Bundle, Parcelable or Serializable.
        intent = putData(transmitData, intent);
        startActivity(intent);
    }

    /**
     * 页面结果返回(携带数据)
     * 注：跳转的目标页面需调用{@link #setActivityResult(Object)}
     * 注2：若需处理Activity Result 则需复写{@link #onActivityResult(Object)}
     */
    public void startActivityForResult(Class<?> clazz) {
        startActivityForResult(clazz, null, REQUEST_CODE);
    }

    /**
     * 页面结果返回(携带数据)
     * 注：跳转的目标页面需调用{@link #setActivityResult(Object)}
     * 注2：若需处理Activity Result 则需复写{@link #onActivityResult(Object)}
     */
    public void startActivityForResult(Class<?> clazz, Object transmitData) {
        startActivityForResult(clazz, transmitData, REQUEST_CODE);
    }

    /**
     * 页面结果返回(携带数据)
     * 注：跳转的目标页面需调用{@link #setActivityResult(Object)}
     * 注2：若需处理Activity Result 则需复写{@link #onActivityResult(Object)}
     */
    public void startActivityForResult(Class<?> clazz, Object transmitData, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent = putData(transmitData, intent);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 将数据放入Intent中
     *
     * @param transmitData 需要放入的数据
     * @param intent       Intent
     * @return
     */
    public static Intent putData(Object transmitData, Intent intent) {
        // Null leaves the intent unchanged. A Bundle is merged as ordinary extras and is not
        // stored under TRANSMIT_DATA. Parcelable is checked before Serializable, so an object
        // implementing both travels as a Parcelable.
        if (transmitData == null) {
            return intent;
        }
        if (transmitData instanceof Bundle) {
            intent.putExtras((Bundle) transmitData);
        } else if (transmitData instanceof Parcelable) {
            intent.putExtra(TRANSMIT_DATA, (Parcelable) transmitData);
        } else if (transmitData instanceof Serializable) {
            intent.putExtra(TRANSMIT_DATA, (Serializable) transmitData);
        } else {
            throw new IllegalStateException("Cannot transmit this data");
        }
        return intent;
    }

    /**
     * 获取跳转携带过来的数据
     *
     * @param <E>
     * @return
     */
    public final <E> E getTransmitData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        // Data sent as a Bundle is found here only if that bundle itself holds a TRANSMIT_DATA
        // key. The unchecked cast means a wrong E shows up as a ClassCastException at the caller.
        Object value = bundle.get(TRANSMIT_DATA);
        if (value != null) {
            return (E) value;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for custom request codes from the three-argument startActivityForResult reach
        // only the framework callback. A cancelled result or a missing payload gives no callback
        // or null respectively.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle extras = data != null ? data.getExtras() : null;
            onActivityResult(extras != null ? extras.get(TRANSMIT_DATA) : null);
        }
    }

    /**
     * onActivityResult时需要的回调
     *
     * @param result
     */
    protected void onActivityResult(Object result) {
    }

    /**
     * 返回Activity Result的携带数据
     *
     * @param result
     */
    protected void setActivityResult(Object result) {
        // Uses a fresh intent, so the result carries only the given value. Null gives an intent
        // without data.
        setResult(RESULT_OK, putData(result, new Intent()));
    }

    /**
     * 展示再按一次退出程序的提示
     */
    public void showExitAppTips(boolean show) {
        mExitFunctionIsShow = show;
    }

    /**
     * 退出踹应用
     */
    private void exitApp() {
        // Example: a press at 0 ms shows the tip, a press at 600 ms exits, and a press at 1200 ms
        // shows the tip again.
        if (mExitTipsIsShow) {
            exitAppImpl();
        } else {
            showToast(getString(R.string.exit_tips));
            mExitTipsIsShow = true;
            // The Handler is tied to the looper of the thread calling exitApp, which is the main
            // thread when called from onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitTipsIsShow = false;
                }
            }, 1000);
        }
    }

    /**
     * 退出程序实现(可重写以扩展其余功能)
     */
    protected void exitAppImpl() {
        // Finishes every activity registered through onCreate, not only this one.
        ActivityManagerUtil.getInstance().finishAll();
    }

    /**
     * 展示短时提示Toast
     */
    protected void showToast(String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示长时提示Toast
     */
    protected void showToastL(String msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        // Does nothing when no view has focus; any exception is printed and swallowed, because
        // this also runs from onDestroy.
        try {
            View currentFocusView = getCurrentFocus();
            if (currentFocusView != null) {
                InputMethodManager inputMan = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMan.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示键盘(在指定的输入框上)
     *
     * @param focusView
     */
    protected void showInput(View focusView) {
        try {
            InputMethodManager inputMan = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMan.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向Activity中添加Fragment
     *
     * @param viewId   Fragment容器View的ID
     * @param fragment
     */
    public final void putFragment(int viewId, Fragment fragment) {
        putFragment(viewId, fragment, null);
    }

    /**
     * 向Activity中添加Fragment(带透传参数)
     *
     * @param viewId   Fragment容器View的ID
     * @param fragment
     * @param argument 透传参数
     */
    public final void putFragment(int viewId, Fragment fragment, Object argument) {
        putFragment(viewId, fragment, null, argument);
    }

    /**
     * 向Activity中添加Fragment(加入回退栈)
     *
     * @param viewId   Fragment容器View的ID
     * @param tag      TAG标签
     * @param fragment
     */
    public final void putFragment(int viewId, String tag, Fragment fragment) {
        // Takes the tag before the fragment, unlike the four-argument form; a non-empty tag puts
        // the add on the back stack.
        putFragment(viewId, fragment, tag, null);
    }

    /**
     * 向Activity中添加Fragment(带透传参数并可加入回退栈)
     *
     * @param viewId   Fragment容器View的ID
     * @param tag      TAG标签
     * @param fragment
     */
    public final void putFragment(int viewId, Fragment fragment, String tag, Object argument) {
        // A non-null argument is turned into the fragment's arguments Bundle through putData, with
        // the same type rules and exception. commitAllowingStateLoss lets the commit run after
        // state is saved, and executePendingTransactions applies it before this method returns.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (argument != null) {
            fragment.setArguments(putData(argument, new Intent()).getExtras());
        }
        transaction.add(viewId, fragment);
        if (!TextUtils.isEmpty(tag)) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * 替换Fragment
     *
     * @param viewId   Fragment容器View的ID
     * @param fragment
     */
    public final void replaceFragment(int viewId, Fragment fragment) {
        replaceFragment(viewId, fragment, null);
    }

    /**
     * 替换Fragment(携带透传参数)
     *
     * @param viewId   Fragment容器View的ID
     * @param fragment
     * @param argument 透传参数
     */
    public final void replaceFragment(int viewId, Fragment fragment, Object argument) {
        replaceFragment(viewId, fragment, null, argument);
    }

    /**
     * 替换Fragment(加入回退栈)
     *
     * @param viewId   Fragment容器View的ID
     * @param tag      TAG标签
     * @param fragment
     */
    public final void replaceFragment(int viewId, Fragment fragment, String tag) {
        // A String passed as the third argument resolves to this overload rather than the Object
        // one, so it becomes a back-stack tag, not an argument.
        replaceFragment(viewId, fragment, tag, null);
    }

    /**
     * 替换Fragment(带透传参数并可加入回退栈)
     *
     * @param viewId   Fragment容器View的ID
     * @param tag      TAG标签
     * @param fragment
     */
    public final void replaceFragment(int viewId, Fragment fragment, String tag, Object argument) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (argument != null) {
            fragment.setArguments(putData(argument, new Intent()).getExtras());
        }
        // Removes the fragments already in that container before adding this one; the arguments
        // and commit steps match putFragment.
        transaction.replace(viewId, fragment);
        if (!TextUtils.isEmpty(tag)) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * 拉出Fragment页面
     *
     * @param fragment
     */
    @SuppressWarnings("unused")
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only changes visibility; the fragment stays added, and onBackPressed starts consulting
        // it again.
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * 隐藏Fragment页面
     *
     * @param fragment
     */
    @SuppressWarnings("unused")
    public final void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A hidden fragment stays added but is skipped by onBackPressed, which asks only visible
        // fragments.
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * 移除Fragment
     *
     * @param fragment
     */
    @SuppressWarnings("unused")
    public final void removeFragment(Fragment fragment) {
        removeFragment(fragment, null);
    }

    /**
     * 移除Fragment(可加入回退栈)
     *
     * @param fragment
     */
    @SuppressWarnings("unused")
    public final void removeFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With a non-empty tag, popping the back stack adds the fragment back.
        transaction.remove(fragment);
        if (!TextUtils.isEmpty(tag)) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Default does nothing; subclasses override it to react to clicks the status layout reports,
     * receiving the id it passes.
     */
    protected void onMultipleStatusClick(int id) {
    }
}
