/*
 * Binds a BottomNavigationView to a list of fragments, so that selecting an item shows the
 * fragment at the same index and hides the rest. It also offers reflection-based tweaks that turn
 * off the view's shifting and label scaling. setupWithFragment builds a private manager and stores
 * it on the view as a tag, first detaching any manager stored there before. The manager shows
 * index 0 at once. On each selection it then reads the selected index from the menu view's fields,
 * switches fragments and reports the index to an optional listener.
 */
package cn.tellefen.coresdk.util;

import android.graphics.Typeface;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.tellefen.coresdk.R;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

/**
 * BottomNavigationView的帮助类
 *
 * 1. 此类主要用于管理BottomNavigationView的页面初始化和页面切换逻辑
 * 2. 去除menu过多不能all in fixed的问题
 * <p>
 */

public class BottomNavigationHelper {

    public static void setupWithFragment(BottomNavigationView navigationView,
                                         FragmentManager fm,
                                         List<Fragment> fragments,
                                         @IdRes int containerId) {
        setupWithFragment(navigationView, fm, fragments, containerId, null);
    }

    public static void setupWithFragment(BottomNavigationView navigationView,
                                         FragmentManager fm,
                                         List<Fragment> fragments,
                                         @IdRes int containerId,
                                         NavigationSelectListener selectListener) {
        // The tag holds the manager from an earlier call. Detaching it removes its fragments and
        // unhooks its listener before the new one takes over.
        Object obj = navigationView.getTag(R.id.navigation_fragment);
        if (obj != null && obj instanceof NavigationFragmentManager) {
            ((NavigationFragmentManager) obj).detach();
        }
        NavigationFragmentManager manager = new NavigationFragmentManager(fm, containerId, fragments, navigationView, selectListener);
        navigationView.setTag(R.id.navigation_fragment, manager);
    }

    /**
     * Told the newly shown position after each switch, including position 0 at setup.
     */
    public interface NavigationSelectListener {
        void onNavigationSelect(int position);
    }

    /**
     * BottomNavigationView管理fragment的内部类
     */
    private static class NavigationFragmentManager {

        private int mContainerResid;
        private List<Fragment> mFragments;
        private BottomNavigationView mNavView;
        private OnFragmentSelectedListener mListener;
        private FragmentManager mManager;
        private NavigationSelectListener mNavigationSelectListener;

        NavigationFragmentManager(FragmentManager fm,
                                  List<Fragment> fragments,
                                  BottomNavigationView navigationView) {
            mManager = fm;
            mFragments = fragments;
            mNavView = navigationView;
            mListener = new OnFragmentSelectedListener();
            mNavView.setOnNavigationItemSelectedListener(mListener);
        }

        /**
         * Chains to the three-argument constructor first, which registers the selection listener.
         * The container id and listener are set next, and only then is position 0 shown, since
         * changeFragment needs the container id to add fragments.
         */
        NavigationFragmentManager(FragmentManager fm,
                                  @IdRes int containerResId,
                                  List<Fragment> fragments,
                                  BottomNavigationView navigationView,
                                  NavigationSelectListener selectListener) {
            this(fm, fragments, navigationView);
            mContainerResid = containerResId;
            mNavigationSelectListener = selectListener;

            changeFragment();
        }

        /**
         * 默认切换到第一个fragment
         */
        void changeFragment() {
            changeFragment(0);

            if (mNavigationSelectListener != null)
                mNavigationSelectListener.onNavigationSelect(0);
        }

        /**
         * Runs one transaction over every fragment in the list. Fragments the FragmentManager does
         * not yet hold are added to the container, but only when the container id is non-zero. The
         * fragment at position is shown and all others are hidden. A position at or past the end
         * shows the last one, so with three fragments position 5 shows index 2, while a negative
         * position hides all of them.
         */
        void changeFragment(int position) {
            FragmentTransaction tx = mManager.beginTransaction();

            List<Fragment> fragments = mManager.getFragments();

            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                boolean hasAdded = true;

                //fragment没有被添加过
                if ((fragments == null || !fragments.contains(fragment)) && mContainerResid != 0) {
                    hasAdded = false;
                }

                //没有被添加过就添加
                if (!hasAdded) {
                    tx.add(mContainerResid, fragment);
                }

                //显示选中的fragment，位置越界时显示最后一个，其余的hide
                boolean show = (mFragments.size() > position && i == position)
                        || (mFragments.size() <= position && i == (mFragments.size()) - 1);

                if (show) {
                    tx.show(fragment);
                } else {
                    tx.hide(fragment);
                }
            }

            // Commits synchronously and allows state loss, so the switch is applied even after the
            // state has been saved.
            tx.commitNowAllowingStateLoss();
            mManager.executePendingTransactions();
        }

        /**
         * Removes every managed fragment and unhooks the selection listener. The fields are nulled
         * afterwards, so this manager cannot be used again once detached.
         */
        void detach() {
            FragmentTransaction tx = mManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                tx.remove(fragment);
            }
            // commit only schedules the removal; executePendingTransactions runs it now, before
            // the references are dropped.
            tx.commit();
            mManager.executePendingTransactions();

            mManager = null;
            mFragments = null;
            mNavView.setOnNavigationItemSelectedListener(null);
            mListener = null;
            mNavView = null;
        }

        /**
         * 监听切换fragment
         */
        private class OnFragmentSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The item is checked here because returning false below tells the view not to
                // mark it as selected itself.
                item.setChecked(true);
                BottomNavigationMenuView menuView = getBottomNavigationMenuView(mNavView);
                // The position comes from the menu view's internal field rather than from the
                // item, and falls back to 0 if that field cannot be read.
                int position = getSelectedPosition(menuView);
                changeFragment(position);

                if (mNavigationSelectListener != null)
                    mNavigationSelectListener.onNavigationSelect(position);

                return false;
            }
        }

    }


    /**
     * 去除底部菜单的动画效果
     *
     * @param navView
     */
    public static void disableShiftModeAndScaleAnim(BottomNavigationView navView) {
        // Reaches the private menu view and each item view by reflection. Shifting mode is
        // switched off, shift amount is set to 0 and both scale factors to 1, so labels keep their
        // place and size. Both labels are then fixed at 12 sp bold. A field name the class lacks
        // is only logged by ReflectUtil and skipped.
        BottomNavigationMenuView menuView = getBottomNavigationMenuView(navView);
        Class<?> viewClass = menuView.getClass();
        ReflectUtil.setField(viewClass, menuView, "mShiftingMode", false);
        BottomNavigationItemView[] itemViews = getBottomNavigationItemViews(menuView);
        for (BottomNavigationItemView itemView : itemViews) {
            itemView.setShifting(false);

            TextView smallView = ReflectUtil.getField(itemView.getClass(), itemView, "mSmallLabel");
            TextView largeView = ReflectUtil.getField(itemView.getClass(), itemView, "mLargeLabel");
            ReflectUtil.setField(itemView.getClass(), itemView, "mShiftAmount", 0);
            ReflectUtil.setField(itemView.getClass(), itemView, "mScaleUpFactor", 1);
            ReflectUtil.setField(itemView.getClass(), itemView, "mScaleDownFactor", 1);

            if (smallView != null) {
                smallView.setTextSize(12f);
                smallView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (largeView != null) {
                largeView.setTextSize(12f);
                largeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
        // Asks the menu view to refresh its items so the changed settings are applied.
        menuView.updateMenuView();
    }


    /**
     * 去除底部菜单的动画效果
     *
     * @param navView
     */
    public static void disableShiftMode(BottomNavigationView navView) {
        // Same as disableShiftModeAndScaleAnim, but only turns off shifting; label size, typeface
        // and scaling are left alone.
        BottomNavigationMenuView menuView = getBottomNavigationMenuView(navView);
        ReflectUtil.setField(menuView.getClass(), menuView, "mShiftingMode", false);
        BottomNavigationItemView[] itemViews = getBottomNavigationItemViews(menuView);
        for (BottomNavigationItemView itemView : itemViews) {
            itemView.setShifting(false);
        }

        menuView.updateMenuView();
    }

    /**
     * ReflectUtil returns null when the field cannot be read, which falls through to 0, the first
     * item.
     */
    private static int getSelectedPosition(BottomNavigationMenuView menuView) {
        Object selectedPosition = ReflectUtil.getField(BottomNavigationMenuView.class, menuView, "mSelectedItemPosition");
        if (selectedPosition != null && selectedPosition instanceof Integer) {
            return (int) selectedPosition;
        } else {
            return 0;
        }
    }

    private static BottomNavigationItemView[] getBottomNavigationItemViews(BottomNavigationMenuView menuView) {
        BottomNavigationItemView[] itemViews = ReflectUtil.getField(BottomNavigationMenuView.class, menuView, "mButtons");
        return itemViews;
    }

    private static BottomNavigationMenuView getBottomNavigationMenuView(BottomNavigationView navView) {
        // Looks the field up on BottomNavigationView itself, so a subclass instance still resolves
        // it. Returns null if it is not found.
        return ReflectUtil.getField(BottomNavigationView.class, navView, "mMenuView");
    }

}
