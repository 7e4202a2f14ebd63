/*
 * Shows a non-cancellable notice dialog with a message and two buttons, close and OK, which both
 * run the same path. That path calls the optional DialogDismissCallback first and then dismisses
 * the dialog. The layout is looked up by a name that SDKAppManager supplies and is inflated in
 * onCreate.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

public class SQNoticeDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;

    private DialogDismissCallback dismissListn;

    private View closeBtn;
    private TextView msgView;
    private View okView;

    private TextView title;

    public SQNoticeDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init must run first, because it creates rootView.
        setContentView(rootView);
        // touch Outside can not Cancel
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    /**
     * Before onCreate has inflated the layout msgView is null, so text set then is dropped, not
     * kept for later.
     */
    public void setNoticeMsg(String updateMsg) {
        if (msgView != null) {
            msgView.setText(updateMsg);
        }
    }


    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_NOTICE")), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");

        okView = findView("btn_ok");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // touch Outside can not Cancel
        setCanceledOnTouchOutside(false);
    }

    /**
     * Looks the view up inside rootView, so this only works after init has inflated it.
     */
    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View view) {
        if (view == closeBtn || view == okView) {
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
