/*
 * Keeps a pool of detached views of one type for reuse. put detaches a view and pushes it onto the
 * front of a linked list, and get pops from the same end, so the most recently recycled view comes
 * back first. When the pool is empty, get builds a view with the provider, or else through the
 * view class's (Context) constructor found by getTypeClass.
 */
package cn.tellefen.coresdk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * View 复用工具类
 */
public class ViewRecycler<T extends View> {
    private LinkedList<T> mViews = new LinkedList<>();
    private Class<T> mTypeClass;
    private Context mContext;
    private ViewProvider<T> mProvider;

    /**
     * The provider stays null here, so get relies on the class read from the subclass's generic
     * superclass.
     */
    protected ViewRecycler(Context context) {
        this(context, null);
        getTypeClass();
    }

    public ViewRecycler(Context context, ViewProvider<T> provider) {
        this.mContext = context;
        this.mProvider = provider;
    }

    @SuppressWarnings("unchecked")
    private void getTypeClass() {
        try {
            // If the runtime class declares no type argument on its direct superclass, this cast
            // throws, the exception is caught, and mTypeClass stays null.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            if (type instanceof ParameterizedType) {
                mTypeClass = (Class<T>) ((ParameterizedType) type).getRawType();
            } else if (type instanceof Class) {
                mTypeClass = (Class<T>) type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回收 View
     */
    public void put(T view) {
        // A view cannot be added to a new parent while it still has one, so a recycled view is
        // detached here.
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        mViews.addFirst(view);
    }

    /**
     * 获取一个新的 View
     */
    public T get() {
        // pollFirst returns null on an empty pool. If there is no provider and no class was found,
        // or the constructor call fails, get returns null.
        T view = mViews.pollFirst();
        if (view == null) {
            if (mProvider != null) {
                view = mProvider.create(mContext);
            } else if (mTypeClass != null) {
                try {
                    view = mTypeClass.getConstructor(Context.class).newInstance(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }

    public interface ViewProvider<T> {
        T create(Context context);
    }
}
