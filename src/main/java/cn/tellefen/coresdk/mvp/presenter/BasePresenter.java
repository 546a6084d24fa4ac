/*
 * Base for presenters that hold their view only through a weak reference, so the presenter does
 * not keep an Activity or Fragment alive. Results arrive through onBizSucceed(E), which passes
 * them to the subclass hook only when getView still finds a usable view. attachView and detachView
 * replace or drop the reference.
 */
package cn.tellefen.coresdk.mvp.presenter;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.Fragment;

import cn.tellefen.coresdk.mvp.view.IView;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<E, V extends IView> implements IPresenter<E, V> {

    private WeakReference<V> mWeakView;

    public BasePresenter(V view) {
        mWeakView = new WeakReference<>(view);
    }

    /**
     * Returns null in these cases: no reference is held, the referent was collected, an Activity
     * is finishing or (API 17 and up) destroyed, or a Fragment is removing, detached or no longer
     * has an Activity. Any other view is returned as it is.
     */
    public V getView() {
        V view = null;
        if (null != mWeakView) {
            boolean isFinish = false;
            view = mWeakView.get();
            if (view != null) {
                if (view instanceof Activity) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        isFinish = ((Activity) view).isFinishing();
                    } else {
                        isFinish = ((Activity) view).isDestroyed() || ((Activity) view).isFinishing();
                    }
                } else if (view instanceof Fragment) {
                    isFinish = ((Fragment) view).isRemoving()
                            || ((Fragment) view).isDetached()
                            //fragment已经不依附于 activity 了
                            || (((Fragment) view).getActivity() == null);
                }
            }
            if (isFinish) {
                view = null;
            }

        }
        return view;
    }

    @Override
    public void onBizSucceed(E entity) {
        V view = getView();
        if (view != null) {
            onBizSucceed(entity, view);
        }
    }

    public abstract void onBizSucceed(E e, V v);

    @Override
    public void detachView() {
        mWeakView.clear();
        mWeakView = null;
    }

    @Override
    public void attachView(V view) {
        mWeakView = new WeakReference<>(view);
    }
}
