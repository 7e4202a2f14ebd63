/*
 * Shows a notice dialog that back and outside touches can't cancel, so only its OK button closes
 * it. onCreate inflates the content from a layout found by resource name. setNoticeMsg and
 * setTitleVisible check for null views, so they do nothing until onCreate has run. Pressing OK
 * runs pop, which calls the dismiss callback when one is set and then dismisses.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 权限 dialog
 */
public class SQPermissionDialog  extends BaseDialog implements View.OnClickListener {

    private DialogDismissCallback dismissListn;
    private View rootView;
    private TextView msgView;
    private View okView;
    private TextView title;

    public SQPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SQPermissionDialog(Context context) {
        // The theme is looked up by name at runtime through ResourceMan.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    /**
     * Returns null until onCreate has inflated the layout.
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because initView creates rootView.
        initView();
        setContentView(rootView);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 设置 title 是否可见
     * @param visibleType dialog 可见 gone invisible
     */
    public void setTitleVisible(int visibleType){
        if(null != title){
            title.setVisibility(visibleType);
        }
    }

    public void setNoticeMsg(String updateMsg) {
        if (msgView != null) {
            msgView.setText(updateMsg);
        }
    }

    private void initView() {

        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(),
                SDKAppManager.getInstance().getResName("SDK_DIALOG_PERMISSION")), null, false);
        msgView = (TextView) findView("text_dialog_msg");
        okView = findView("btn_ok");
        title = (TextView)findView("text_dialog_title");
        okView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Turns an id name into a numeric resource id, then searches only within rootView.
     */
    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }


    @Override
    public void onClick(View v) {
        if (v == okView) {
            pop();
        }
    }
    /**
     * The callback runs before dismiss, while the dialog is still showing.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }
}
