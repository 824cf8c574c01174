/*
 * Holds one shared controller that adds the picture, video, voice and file fragments to a
 * container, all hidden, and shows one at a time by index. getInstance builds it on the first
 * call; later calls get the same object until onFMControllerDestroy drops it. The order set in
 * initFragment is the index that callers pass to showFragment and getFragment.
 */
package com.cyrodor.qyyh.activity.qqmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyrodor.qyyh.activity.qqmanager.fragment.QQFileFragment;
import com.cyrodor.qyyh.activity.qqmanager.fragment.QQImageFragment;
import com.cyrodor.qyyh.activity.qqmanager.fragment.QQVideoFragment;
import com.cyrodor.qyyh.activity.qqmanager.fragment.QQVoiceFragment;

import java.util.ArrayList;

public class QQFilesFragmentController {

    /**
     * The single instance; being static, it outlives an activity instance until it is cleared.
     */
    private static QQFilesFragmentController controller;

    private FragmentManager fm;
    private FragmentActivity mActivity;
    private ArrayList<Fragment> fragments;

    private int containerId;
    private static boolean isReload;
    private Bundle mSavedInstanceState = null;

    /**
     * The fragments are added right away, so containerId should already be in the activity's
     * layout, and setContentView has to run before getInstance.
     */
    private QQFilesFragmentController(FragmentActivity activity, Bundle savedInstanceState, int containerId){
        this.containerId = containerId;
        mActivity = activity;
        fragments = new ArrayList<>();
        fm = activity.getSupportFragmentManager();
        mSavedInstanceState = savedInstanceState;
        initFragment();
    }

    // 单例实现
    public static QQFilesFragmentController getInstance(FragmentActivity activity, Bundle savedInstanceState, int containerId, boolean isReload){
        // Stored on every call, even when the existing instance is returned.
        QQFilesFragmentController.isReload = isReload;
        // Only the first call's activity, state and container are used; later arguments don't
        // change the instance.
        if (controller == null) {
            controller = new QQFilesFragmentController(activity, savedInstanceState,
                    containerId);
        }
        return controller;
    }

    // 销毁当前实例
    public void onFMControllerDestroy() {
        controller = null;
    }

    private void initFragment(){
        //整理添加的Fragment 这里的顺序依赖与tabIndex
        QQImageFragment qqImageFragment=new QQImageFragment();
        QQVideoFragment qqVideoFragment=new QQVideoFragment();
        QQVoiceFragment qqVoiceFragment=new QQVoiceFragment();
        QQFileFragment qqFileFragment=new QQFileFragment();
        fragments.add(qqImageFragment);
        fragments.add(qqVideoFragment);
        fragments.add(qqVoiceFragment);
        fragments.add(qqFileFragment);
        // 把fragment添加到Activty的容器中
        // 判断FragmentManager是否已销毁
        if (fm != null && !fm.isDestroyed()) {
            // A re-created activity holds its restored fragments under the same tags: those are
            // kept in place of the new ones.
            for (int i = 0; i < fragments.size(); i++) {
                // Tags are the indexes as strings, "0" to "3", the same tags used when adding
                // below.
                Fragment restored = fm.findFragmentByTag("" + i);
                if (restored != null) {
                    fragments.set(i, restored);
                }
            }
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // Fragments already added, such as restored ones, are left alone. The others are
                // added under their index tag and hidden, so nothing shows until showFragment.
                if (!fragments.get(i).isAdded()) {
                    transaction.add(containerId, fragments.get(i), "" + i);
                    transaction.hide(fragments.get(i));
                }

            }
            // A finishing activity gets no commit, and the fragments stay unattached.
            if (mActivity.isFinishing()) {
                return;
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public void showFragment(int position) {

        try {
            // A destroyed manager or a position past the four fragments does nothing; exceptions
            // are only printed.
            if (fm == null || fm.isDestroyed()) {
                return;
            }
            if (fragments.size() <= position) {
                return;
            }

            hideFragments();
            // 先隐藏全部，再显示选中的fragment
            Fragment showFragment = fragments.get(position);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.show(showFragment);
            if (this.mActivity.isFinishing()) {
                return;
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void hideFragments() {
        try {
            if (fm == null || fm.isDestroyed()) {
                return;
            }

            FragmentTransaction transaction = fm.beginTransaction();
            // Hides every fragment, not only the visible one, so it works whatever state each is
            // in.
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
            if (this.mActivity.isFinishing()) {
                return;
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment getFragment(int position) {
        // No range check: a position outside 0 to 3 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

}
