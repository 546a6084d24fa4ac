/*
 * Keeps a pool of views of one type and reuses detached views before making new ones. put detaches
 * a view from its parent and pushes it onto the front of the list, and get pops from the front, so
 * the view returned most recently is handed out first. When the pool is empty, get builds a view
 * with the provider if one was given, otherwise through the element class's public Context
 * constructor.
 */
package cn.pririlio.app.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;

/*通用型UI回收池*/
public class ViewRecycler<T extends View> {
    private LinkedList<T> mViews = new LinkedList<T>();
    private Context mContext;

    private Class<T> mTypeClass;
    private ViewProvider<T> mProvider;

    /**
     * Meant for subclasses declared with a concrete type argument, which getTypeClass reads from
     * the generic superclass. If the superclass is not parameterized, the exception is caught and
     * mTypeClass stays null.
     */
    protected ViewRecycler(Context context) {
        this(context, null);
        getTypeClass();
    }

    public ViewRecycler(Context context, ViewProvider<T> provider) {
        mContext = context;
        mProvider = provider;
    }

    @SuppressWarnings("unchecked")
    private void getTypeClass() {
        try {
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Type ptype = type.getActualTypeArguments()[0];
            if (ptype instanceof ParameterizedType) {
                mTypeClass = (Class<T>) ((ParameterizedType) ptype).getRawType();
            } else if (ptype instanceof Class) {
                mTypeClass = (Class<T>) ptype;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(T view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        mViews.addFirst(view);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        // Returns null when the pool is empty and neither way of creating a view succeeds.
        T view = mViews.pollFirst();
        if (view == null) {
            if (mProvider != null) {
                view = mProvider.create(mContext);
            } else if (mTypeClass != null) {
                try {
                    Constructor<T> constructor = mTypeClass.getConstructor(new Class[]{Context.class});
                    view = constructor.newInstance(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return view;
    }

    public static interface ViewProvider<T> {
        T create(Context context);
    }
}
