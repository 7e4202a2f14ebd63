/*
 * Switches the SDK's login pages inside one container view of a FragmentActivity and keeps a back
 * stack of the pages shown. A page type such as PHONE_LOGIN maps to a key, and SDKAppManager
 * resolves that key to a layout name. That name is both the fragment's LAYOUT_NAME argument and
 * its FragmentManager tag. The usual path is goFragmentView: createFragment reuses a fragment
 * already registered under that tag or builds a new one, then showFragment pushes it and replaces
 * the container. The stack belongs to one activity at a time and is rebuilt when a different
 * activity shows a page; goBack pops it and redisplays the page that remains.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.SDKStack;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @desc sdk页面切换控制器：会缓存页面的fragment，防止重复被创建
 */
public class SDKFragmentManager {

    public static final String TAG = SDKFragmentManager.class.getSimpleName();

    private static SDKFragmentManager instance;

    /**
     * Resource name, not id, of the container view; every transaction resolves it through
     * ResourceMan against the calling activity, so a change made with setContain_layout applies to
     * all later switches.
     */
    private static String contain_layout = "fl_activity_content";

    /**
     * Held weakly so the manager does not keep the activity alive; a cleared reference counts as a
     * different activity in showFragment.
     */
    private WeakReference<FragmentActivity> currentActivity;
    /**
     * Back stack for the activity in currentActivity; null until the first showFragment call.
     */
    private SDKStack<BaseFragment> fragmentStack;

    /**
     * Maps each page type constant to the key that SDKAppManager.getResName turns into the real
     * layout name.
     */
    public HashMap<Integer, String> fragmentMap;

    /**
     * @desc 页面统一标识
     */
    public static final int PHONE_LOGIN = 6;
    public static final int RAPID_REGISTRATION = 7;
    public static final int ACCOUNT_LOGIN = 8;

    /**
     * Lazily creates the shared instance; goFragmentView always works through this instance.
     */
    public static SDKFragmentManager getInstance() {
        if (instance == null) {
            synchronized (SDKFragmentManager.class) {
                if (instance == null) {
                    instance = new SDKFragmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so separate instances can exist, but goFragmentView routes to the getInstance one;
     * fills the type-to-key table for the three page types.
     */
    public SDKFragmentManager() {
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        fragmentMap.put(PHONE_LOGIN, "PHONE_LOGIN_FRAGMENT_LAYOUT_NAME");
        fragmentMap.put(RAPID_REGISTRATION, "RAPID_REGISTRATION_FRAGMENT_LAYOUT_NAME");
        fragmentMap.put(ACCOUNT_LOGIN, "ACCOUNT_LOGIN_FRAGMENT_LAYOUT_NAME");
    }

    /**
     * @desc 获取容纳布局名称
     */
    public static String getContain_layout() {
        return contain_layout;
    }

    /**
     * @desc 设置容纳布局名称
     */
    public static void setContain_layout(String contain_layout) {
        SDKFragmentManager.contain_layout = contain_layout;
    }

    /**
     * @desc 切换页面管理控制器：切换back fragment
     */
    public void goBack(FragmentActivity activity) {
        // Needs at least two entries so a page remains to show after the pop; with one or none,
        // nothing changes.
        if (fragmentStack != null && fragmentStack.size() > 1) {
            fragmentStack.pop();// pop掉顶部元素
            // After the pop, the element from getFirst is the page redisplayed, and its
            // LAYOUT_NAME argument is reused as the tag so later tag lookups still find it.
            BaseFragment fragment = fragmentStack.getFirst();

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            int containerId = ResourceMan.getResourceId(activity, contain_layout);
            ft.replace(containerId, fragment, fragment.getArguments().getString("LAYOUT_NAME"));
            // State-loss-tolerant commit, so a switch after onSaveInstanceState does not throw.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * @desc sdk页面管理者，利用fragmentManager管理fragment=>规划1个fragment占满container
     */
    private BaseFragment newFragment(int type) {
        /** 1.获取布局名称 **/
        String layout_name = findFragmentNameByType(type);
        Logger.i(TAG,"newFragment type=" + type + " layout_name=" + layout_name);
        // An empty name, for example when fragmentMap is empty, stops creation with a
        // RuntimeException.
        if (StringVerifyUtil.isEmpty(layout_name)) {
            throw new RuntimeException("layout is null!");
        }

        /** 2.查找需要的fragment **/
        BaseFragment mFragment = null;
        switch (type) {

            case PHONE_LOGIN:
                mFragment = new PhoneLoginFragment();
                break;

            case RAPID_REGISTRATION:
                mFragment = new RapidRegistrationFragment();
                break;

            case ACCOUNT_LOGIN:
                mFragment = new AccountLoginFragment();
                break;


            default:
                break;
        }

        /** 3.添加layout_name **/
        Bundle arg = new Bundle();
        // The resolved name travels in the arguments so goBack and showFragment can recover the
        // tag from the fragment itself.
        arg.putString("LAYOUT_NAME", layout_name);
        mFragment.setArguments(arg);
        return mFragment;
    }

    /**
     * @desc 显示Fragment
     */
    public void showFragment(FragmentActivity activity, BaseFragment fragment) {

        //activity变化时清空fragment堆栈，防止堆栈或transaction混乱
        if (currentActivity != null && !(currentActivity.get() == activity)) {
            // The comparison is by reference; an activity that has been garbage collected gives
            // null and also triggers this reset.
            Logger.d("清空fragment堆栈");
            //clear fragment stack
            fragmentStack.clear();
            //clear current activity
            currentActivity = null;
        }

        // Covers both the first call and the reset above: binds the new activity and starts an
        // empty stack.
        if (currentActivity == null) {
            currentActivity = new WeakReference<>(activity);
            fragmentStack = new SDKStack<>();
        }

        Logger.d("显示：" + fragment);

        // A null fragment or one already attached is ignored, so showing the current page again
        // pushes no duplicate.
        if (fragment != null && !fragment.isAdded()) {
            fragmentStack.push(fragment);

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            int containerId = ResourceMan.getResourceId(activity, contain_layout);

            // replace removes whatever sits in the container, so only one page is attached at a
            // time while earlier pages live only in the stack.
            ft.replace(containerId, fragment, fragment.getArguments().getString("LAYOUT_NAME"));

            ft.commitAllowingStateLoss();
        }
    }

    /**
     * @desc 创建Fragment
     */
    public BaseFragment createFragment(FragmentActivity activity, int type) {
        // Example: ACCOUNT_LOGIN gives key ACCOUNT_LOGIN_FRAGMENT_LAYOUT_NAME, which resolves to
        // the layout name used as tag; if the activity's FragmentManager already holds a fragment
        // with that tag, that fragment is returned unchanged.
        String layout_name = findFragmentNameByType(type);

        /** 1.如果实例存在，直接返回 **/
        Fragment fragmentByTag = getFragmentByTag(activity, layout_name);
        if (fragmentByTag == null) {
            fragmentByTag = newFragment(type);
            // Only newly built fragments get this flag here; reused ones keep whatever they had.
            fragmentByTag.setRetainInstance(true);  //保留实例：屏幕旋转时, 当前fragment实例将会被保留
        }

        return (BaseFragment) fragmentByTag;
    }

    /**
     * @desc 根据页面类型获取对应的布局名称：登录fragment，登录账号fragment，快捷注册fragment
     */

    private String findFragmentNameByType(int type) {
        String resultName = "";
        String resultNameKey = "";

        // The empty string is returned when the table is missing or empty; newFragment then
        // rejects it.
        if (fragmentMap == null || fragmentMap.isEmpty()) {
            Logger.e("非法的布局文件,type:" + type);
            return resultName;
        }
        //fragment类型对应的布局名称key
        resultNameKey = fragmentMap.get(type);

        resultName = SDKAppManager.getInstance().getResName(resultNameKey);
        Logger.d("findFragmentNameByType2:" + type + " OK,key:" + resultNameKey + ",resultName:" + resultName);

        return resultName;
    }

    /**
     *  @desc 根据TAG查找Fragment,切换不重复创建fragment
     */
    private Fragment getFragmentByTag(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The result comes from findFragmentByTag alone; the transaction around it carries no
        // operations.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        ft.commitAllowingStateLoss();

        return fragment;
    }

    /**
     * 转换到哪个Fragment页面
     * @param currentFragment
     * @param fragmentType
     */
    public void goFragmentView(Fragment currentFragment, int fragmentType) {
        // Uses the activity the current fragment is attached to.
        goFragmentView(currentFragment.getActivity(), fragmentType);
    }

    /**
     * 转换到哪个Fragment页面
     * @param currentFragmentActivity
     * @param fragmentType
     */
    public void goFragmentView(FragmentActivity currentFragmentActivity, int fragmentType) {
        // Acts on the shared instance rather than on this, so the stack and activity state are
        // always the singleton's.
        SDKFragmentManager sdkFragmentManager = getInstance();
        BaseFragment mNewFragment = sdkFragmentManager.createFragment(currentFragmentActivity, fragmentType);
        sdkFragmentManager.showFragment(currentFragmentActivity, mNewFragment);
    }
}
