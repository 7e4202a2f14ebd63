/*
 * Serves as the base class for the SDK pages. onCreateView inflates the layout named by the
 * LAYOUT_NAME argument, and getContext, requireContext and requireActivity all resolve through the
 * hosting activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * SDK 页面基类：按参数 "LAYOUT_NAME" 中的布局名称加载页面布局。
 */
public abstract class BaseFragment extends Fragment {

    private static final String KEY_LAYOUT_NAME = "LAYOUT_NAME";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing arguments give a null name. Any name that ResourceMan resolves to id 0 fails
        // fast with IllegalStateException instead of inflating nothing.
        String layoutName = arguments == null ? null : arguments.getString(KEY_LAYOUT_NAME);
        int layoutId = ResourceMan.getLayoutId(requireContext(), layoutName);
        if (layoutId == 0) {
            throw new IllegalStateException("layout not found: " + layoutName);
        }
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * 页面所在的 Context，未关联 Activity 时为 null。
     */
    public Context getContext() {
        return getActivity();
    }

    /**
     * Throws instead of returning null, so subclass listeners that call it must run only while the
     * fragment is attached.
     */
    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final FragmentActivity requireActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
