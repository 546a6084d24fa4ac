/*
 * Wraps each subclass's content view in a multiple-status layout, so the fragment can switch
 * between loading, empty, error, content and overlay states. An optional toolbar can be added to
 * the root view, and it pushes the status layout down by its own height. Every lifecycle callback
 * is logged, the soft keyboard is hidden when the view is destroyed or the fragment is hidden, and
 * progress dialog calls go to the host only when it is a BaseCoreActivity. Data passes in through
 * arguments packed by BaseCoreActivity.putData and comes back out under TRANSMIT_DATA. Back
 * presses visit visible child fragments, depth first, before this fragment's own onBackPressed.
 */
package cn.tellefen.coresdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.activity.BaseCoreActivity;
import cn.tellefen.coresdk.mvp.view.IView;
import cn.tellefen.coresdk.util.Logger;
import cn.tellefen.coresdk.widget.MultipleStatusLayout;
import cn.tellefen.coresdk.widget.ToolBar;

/**
 * 框架里的继承{@link Fragment}
 *
 * 1.  处理多状态布局
 */

public abstract class BaseCoreFragment extends Fragment implements IView {

    /**
     * Bundle key read by getTransmitData and by onActivityResult when it unpacks a result.
     */
    public static final String TRANSMIT_DATA = "activity_transmit_data";
    /**
     * 持有的Activity[公共接口]
     */
    protected BaseCoreActivity mActivity;

    /**
     * Null until onCreateView runs, which is why every show method checks it first.
     */
    private MultipleStatusLayout mMultipleStatusLayout;
    /**
     * Created by the first enableToolBar call and reused after that, so a recreated view gets the
     * same instance re-added.
     */
    private ToolBar mToolBar;
    /**
     * When true and the toolbar is not GONE, the status layout's top margin equals the toolbar
     * height; otherwise the margin is 0.
     */
    private boolean mToolBarAlignContent;
    private View mContentView;
    /**
     * Computed once at construction from the runtime class, so the logs name the concrete
     * subclass.
     */
    private final String mClassName = getClass().getSimpleName();

    /**
     * Used by the shorter startActivityForResult overloads; onActivityResult(Object) fires only
     * for this code, so results for a custom code must be handled in onActivityResult(int, int,
     * Intent).
     */
    protected static final int REQUEST_CODE = 0x1011;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("StackTraceLog", mClassName + " : onActivityCreated");
        // Stays null when the host is not a BaseCoreActivity. The progress dialog methods then do
        // nothing.
        if (getActivity() != null && getActivity() instanceof BaseCoreActivity) {
            mActivity = (BaseCoreActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("StackTraceLog", mClassName + " : onCreateView");
        // Not attached to the container, because the framework attaches the returned root itself.
        View view = inflater.inflate(R.layout.fragment_base_core, container, false);
        mMultipleStatusLayout = view.findViewById(R.id.msl_content_base_fragment);
        // Subclass hook for the real content; if it returns null, the status layout has no content
        // child.
        mContentView = onCreateView(inflater.getContext(), inflater, container, savedInstanceState);
        if (mContentView != null) {
            mMultipleStatusLayout.addView(mContentView);
        }

        // Clicks on the status views arrive at onMultipleStatusClick with the current status.
        mMultipleStatusLayout.setOnMultipleStatusClickListener(this::onMultipleStatusClick);
        return view;
    }

    /**
     * The framework overload is final, so subclasses supply their content only through this one.
     */
    public abstract View onCreateView(Context context, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("StackTraceLog", mClassName + " : onViewCreated");
    }

    /**
     * Does nothing by default; override it to react to a tap, e.g. reload after the error view is
     * clicked.
     */
    protected void onMultipleStatusClick(int currentStatus) {
    }

    /**
     * 传递实体，将数据存入Bundle中
     * @param data 需要传递的数据
     * @param <E> 传入的类对象
     * @return 传递了数据的类对象
     */
    @SuppressWarnings("unchecked")
    public <E extends BaseCoreFragment> E transmitData(Object data) {
        // A throwaway Intent is used only so putData can pack the value; its extras then replace
        // any earlier arguments.
        Intent dataIntent = BaseCoreActivity.putData(data, new Intent());
        setArguments(dataIntent.getExtras());
        // The cast is unchecked, so with E inferred as the caller's subclass the call can be
        // chained; a wrong E fails with ClassCastException at the call site.
        return (E) this;
    }

    /**
     * 获取实体，从Bundle中取出
     * @param <E> 传入的数据类型
     * @return 取出的结果数据类型
     */
    @SuppressWarnings("unchecked")
    public final <E> E getTransmitData() {
        // Returns null when there are no arguments or no TRANSMIT_DATA value; a wrong E only
        // surfaces where the result is used.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        Object data = arguments.get(TRANSMIT_DATA);
        if (data != null) {
            return (E) data;
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d("StackTraceLog", mClassName + " : onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("StackTraceLog", mClassName + " : onDetach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("StackTraceLog", mClassName + " : onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("StackTraceLog", mClassName + " : onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("StackTraceLog", mClassName + " : onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.d("StackTraceLog", mClassName + " : onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("StackTraceLog", mClassName + " : onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden here and in onHiddenChanged so it doesn't stay open over a view
        // that is gone.
        hideInput();
        Logger.d("StackTraceLog", mClassName + " : onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("StackTraceLog", mClassName + " : onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("StackTraceLog", mClassName + " : onHiddenChanged : " + hidden);
        if (hidden) {
            hideInput();
        }
    }

    /**
     * 返回键点击事件回调。
     * 在子 Fragment 均未消费时调用，返回 true 表示已消费。
     */
    public boolean onBackPressed() {
        // The default false lets the press fall through to the host.
        return false;
    }

    /**
     * 先分发返回键事件给可见的子 Fragment 进行消费，若均未消费则调用自身的 onBackPressed。
     * @return 是否消费本次事件
     */
    @CallSuper
    public final boolean backPressed() {
        // Children are visited in the manager's order, and the first one that consumes the press
        // ends the loop, so later children never see it. Each child repeats this with its own
        // children before falling back to its onBackPressed.
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!fragment.isVisible()) {
                continue;
            }
            if (!(fragment instanceof BaseCoreFragment)) {
                continue;
            }
            if (((BaseCoreFragment) fragment).backPressed()) {
                return true;
            }
        }
        return onBackPressed();
    }

    /**
     * 启用 ToolBar，并获取对象。
     * @return 获取到的 ToolBar。
     */
    @CallSuper
    public ToolBar enableToolBar(boolean toolBarAlignContent) {
        // getView() is null before onCreateView returns and after onDestroyView.
        if (super.getView() == null) {
            throw new RuntimeException("enableToolBar must be called after onCreateView or in onViewCreated");
        }
        ViewGroup viewGroup = (ViewGroup) super.getView();
        mToolBarAlignContent = toolBarAlignContent;
        if (mToolBar == null) {
            mToolBar = new ToolBar(getContext());
            mToolBar.setId(R.id.fragment_tool_bar);
            // Re-runs the margin calculation whenever the toolbar is shown or hidden, so the
            // content shifts with it.
            mToolBar.addOnVisibilityChangedListener(new ToolBar.OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    adjustMultipleStatusLayout();
                }
            });
        }
        // After the view is recreated, the reused toolbar is still held by the old root; it must
        // be detached first, because Android refuses to add a view that already has a parent.
        if (viewGroup.indexOfChild(mToolBar) == -1) {
            if (mToolBar.getParent() != null) {
                ((ViewGroup) mToolBar.getParent()).removeView(mToolBar);
            }
            viewGroup.addView(mToolBar);
        }
        adjustMultipleStatusLayout();
        return mToolBar;
    }

    /**
     * 根据 ToolBar 状态调整多状态布局的位置。
     */
    private void adjustMultipleStatusLayout() {
        if (mToolBar == null) {
            return;
        }
        // Example: with alignment on, the toolbar visible and a final height of 56px, the top
        // margin is 56. With the toolbar GONE or alignment off, it is 0 and the toolbar overlays
        // the content. INVISIBLE still keeps the margin, since only GONE is tested.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMultipleStatusLayout.getLayoutParams();
        if (mToolBarAlignContent && mToolBar.getVisibility() != View.GONE) {
            layoutParams.topMargin = mToolBar.getFinalHeight();
        } else {
            layoutParams.topMargin = 0;
        }
        mMultipleStatusLayout.setLayoutParams(layoutParams);
    }


    /**
     * 启用默认的 ToolBar，并获取对象。
     * @return 获取到的 ToolBar。
     */
    @CallSuper
    public ToolBar enableToolBar() {
        // Defaults to aligned content, so the status layout starts below the toolbar.
        return enableToolBar(true);
    }

    /**
     * 显示进度条Dialog
     */
    public void showProgressDialog() {
        // mActivity is null before onActivityCreated or when the host is not a BaseCoreActivity;
        // the call then does nothing.
        if (mActivity != null) {
            mActivity.showProgressDialog();
        }
    }

    /**
     * 显示进度条Dialog
     * @param msg 提示内容
     */
    public void showProgressDialog(String msg) {
        if (mActivity != null) {
            mActivity.showProgressDialog(msg);
        }
    }

    /**
     * 隐藏进度条Dialog
     */
    public void hideProgressDialog() {
        if (mActivity != null) {
            mActivity.hideProgressDialog();
        }
    }

    public void showLoading() {
        // Before onCreateView these state switches do nothing.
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

    public void showError(CharSequence msg) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showError(msg);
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

    public void showLayer(@LayoutRes int layoutRes) {
        if (mMultipleStatusLayout != null) {
            mMultipleStatusLayout.showLayer(layoutRes);
        }
    }

    public void hideLayer() {
        if (mMultipleStatusLayout != null) {
            // The layer is hidden by switching to the content state, which also clears any
            // loading, empty or error view.
            mMultipleStatusLayout.showContent();
        }
    }

    /**
     * 弹Toast提示
     * @param content 内容
     */
    protected void showToast(String content) {
        // Empty text or a detached fragment shows nothing; the application context keeps the toast
        // from holding the activity.
        if (!TextUtils.isEmpty(content) && getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 弹Toast提示
     * @param content 内容
     */
    protected void showToastL(String content) {
        if (!TextUtils.isEmpty(content) && getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), content, Toast.LENGTH_LONG).show();
        }
    }
    public void startActivity(Class<?> clazz) {
        // Same as passing null data.
        startActivity(clazz, null);
    }

    public void startActivity(Class<?> clazz, Object data) {
        Intent intent = new Intent(getActivity(), clazz);
        BaseCoreActivity.putData(data, intent);
        startActivity(intent);
    }
    public void startActivityForResult(Class<?> clazz) {
        // Uses REQUEST_CODE so the result reaches onActivityResult(Object).
        startActivityForResult(clazz, null, REQUEST_CODE);
    }
    public void startActivityForResult(Class<?> clazz, Object data) {
        startActivityForResult(clazz, data, REQUEST_CODE);
    }
    public void startActivityForResult(Class<?> clazz, Object data, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        BaseCoreActivity.putData(data, intent);
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes pass through without calling the Object hook.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Passes the TRANSMIT_DATA extra, or null when the result Intent or its extras are
            // missing.
            onActivityResult(data != null && data.getExtras() != null ? data.getExtras().get(TRANSMIT_DATA) : null);
        }
    }

    protected void onActivityResult(Object data) {

    }

    /**
     * 隐藏输入法
     */
    protected void hideInput() {
        // Any exception is caught and printed, so the lifecycle callbacks that call this never
        // fail from it.
        try {
            // With no focused view there is no window token, so the keyboard is left alone.
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // With HIDE_NOT_ALWAYS, a keyboard the user forced open stays open.
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取页面标题
     * @return 页面标题
     */
    @NonNull
    public CharSequence getTitle() {
        // Empty by default; subclasses override it to supply their own title.
        return "";
    }
}
