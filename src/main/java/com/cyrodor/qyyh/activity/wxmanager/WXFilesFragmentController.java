/*
 * Holds one static controller that creates the image, video, voice and mine fragments and adds
 * them hidden to one container under the tags "0" to "3". It then switches visibility so that a
 * single fragment shows. The activity gets the controller through getInstance, calls showFragment
 * when tabs change, and reads fragments by index through getFragment. The activity must call
 * onFMControllerDestroy when destroyed so that the static reference is cleared.
 */
package com.cyrodor.qyyh.activity.wxmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyrodor.qyyh.activity.wxmanager.fragment.WXImageFragment;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXMineFragment;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXVideoFragment;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXVoiceFragment;

import java.util.ArrayList;

public class WXFilesFragmentController {

    private int containerId;
    private FragmentManager fm;
    /**
     * Shared across activity instances until onFMControllerDestroy sets it back to null.
     */
    private static WXFilesFragmentController controller;
    /**
     * Order is fixed at image, video, voice, mine. The activity's handler casts getFragment(0),
     * getFragment(1) and getFragment(2) to those fragment types.
     */
    private ArrayList<Fragment> fragments;
    private static boolean isReload;
    private Bundle mSavedInstanceState = null;
    private FragmentActivity mActivity;

    //单例模式
    private WXFilesFragmentController(FragmentActivity activity, Bundle savedInstanceState, int containerId){
        this.containerId = containerId;
        mActivity = activity;
        fragments = new ArrayList<>();
        fm = activity.getSupportFragmentManager();
        mSavedInstanceState = savedInstanceState;
        initFragment();
    }

    /**
     * The activity, bundle and container id are used only when no controller exists yet. A later
     * call returns the existing controller unchanged apart from the stored isReload flag.
     */
    public static WXFilesFragmentController getInstance(FragmentActivity activity, Bundle savedInstanceState, int containerId,boolean isreload){
        isReload=isreload;
        if(controller==null){
            controller = new WXFilesFragmentController(activity, savedInstanceState, containerId);
        }
        return controller;
    }

    //程序结束后，置null
    public void onFMControllerDestroy(){
        controller=null;
    }

    // 初始化所有的Fragment,并且隐藏
    private void initFragment() {
        WXImageFragment wxImageFragment = new WXImageFragment();
        WXVideoFragment wxVideoFragment = new WXVideoFragment();
        WXVoiceFragment wxVoiceFragment = new WXVoiceFragment();
        WXMineFragment wxMineFragment=new WXMineFragment();
        fragments.add(wxImageFragment);
        fragments.add(wxVideoFragment);
        fragments.add(wxVoiceFragment);
        fragments.add(wxMineFragment);
        // When the manager is missing or destroyed, the four fragments stay in the list but are
        // never added.
        if(fm==null || fm.isDestroyed()){
            return;
        }
        // A re-created activity holds its restored fragments under the same tags: those are kept in
        // place of the new ones.
        for (int j = 0; j < fragments.size(); j++) {
            Fragment restored = fm.findFragmentByTag("" + j);
            if (restored != null) {
                fragments.set(j, restored);
            }
        }
        // Only fragments not yet added are added, so restored ones are not added twice. They are
        // added hidden, so nothing is visible until showFragment runs.
        FragmentTransaction beginTransaction = fm.beginTransaction();
        //遍历存放Fragment数组的集合来添加全部Fragment
        for(int j=0;j<fragments.size();j++){
            if(!fragments.get(j).isAdded()) {
                beginTransaction.add(containerId, fragments.get(j), "" + j);
                beginTransaction.hide(fragments.get(j));
            }
        }
        if(mActivity.isFinishing()){
            return;
        }
        // Unlike commit(), commitAllowingStateLoss() does not throw when called after the activity
        // has saved its state.
        beginTransaction.commitAllowingStateLoss();
    }

    // 显示一个Fragment,同时隐藏其他所有的Fragment
    public void showFragment(int position) {
        try {
            if(fm==null || fm.isDestroyed()){
                return;
            }

            if(fragments.size() <= position){
                return;
            }
            hideFragments();

            Fragment fragment = fragments.get(position);
            FragmentTransaction beginTransaction = fm.beginTransaction();
            beginTransaction.show(fragment);
            if(mActivity.isFinishing()){
                return;
            }
            beginTransaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 隐藏所有的Fragment
    public void hideFragments() {
        try{
            if(fm==null || fm.isDestroyed()){
                return;
            }
            FragmentTransaction beginTransaction = fm.beginTransaction();
            for(Fragment fragment : fragments){
                if(fragment != null){
                    beginTransaction.hide(fragment);
                }
            }
            if(mActivity.isFinishing()){
                return;
            }
            beginTransaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Performs no bounds check, so valid indexes are 0 to 3.
     */
    public Fragment getFragment(int index) {
        return fragments.get(index);

    }

}
