/*
 * Shows a one-button confirmation dialog whose checkbox state is saved through DBUtil when OK is
 * pressed. show() reads the same stored flag and does nothing once it is true, so ticking the box
 * suppresses later showings. Pressing OK informs the dismiss listener, if one is set, and closes
 * the dialog; the back key and outside touches cannot close it.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.ResourceMan;

public class SQSensorFloatConformDialog extends Dialog implements View.OnClickListener {
    /**
     * Public, so other code can read or reset the stored flag in the same store.
     */
    public final static String DB_FILE_APP_CONFIG = "sdk_sq_db_config";
    public final static String KEY_DO_NOT_SHOW_AGAIN = "sdk_sq_key_do_ont_show_again";

    private SQCheckBox showAgainCheckBox;
    private Button okView;
    private View rootView;
    private DialogDismissCallback dismissListn;
    private Context context;

    public View getRootView() {
        return rootView;
    }

    public SQSensorFloatConformDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQSensorFloatConformDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_SENSOR_FLOAT_CONFORM")), null, false);
        showAgainCheckBox = (SQCheckBox) findView("cb_sensor_float_show_again");
        okView = (Button) findView("btn_ok");

        okView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            // Saves the checkbox state on every press, so an unchecked box writes false and keeps
            // the dialog showing on later calls.
            DBUtil.setBoolean(getContext().getApplicationContext(), DB_FILE_APP_CONFIG, KEY_DO_NOT_SHOW_AGAIN, showAgainCheckBox.isChecked());
            pop();
        }
    }

    private boolean isNotShowAgain() {
        return DBUtil.getBoolean(getContext().getApplicationContext(), DB_FILE_APP_CONFIG, KEY_DO_NOT_SHOW_AGAIN);
    }

    private void pop() {
        // The listener runs before dismiss.
        if(null != dismissListn) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    @Override
    public void show() {
        // Returning before super.show() means onCreate is not reached by this call, so a
        // suppressed dialog's views are not inflated.
        if (isNotShowAgain()) {
            return;
        }

        super.show();
    }

    /**
     * Called when the dialog pops
     */
    public interface DialogDismissCallback {
        void onDismiss();
    }
}
