/*
 * A reusable face-verification dialog that keeps its title, message, help line, button labels and
 * button layout in one DialogParams object. Each setter stores its value there and calls apply,
 * which copies the whole object onto the views. Setters may run before or after the dialog is
 * shown. Before onCreate has inflated the layout, apply does nothing, and onCreate calls apply
 * once the views exist, so earlier values still appear. The two click listeners are read only when
 * a button is clicked, which is why their setters skip apply.
 */
package com.cynono.face.recognition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 人脸识别通用弹窗：标题、内容、确认/取消按钮，可复用，每次设置后立即生效
 */
public class CommonDialog extends Dialog {

    /**
     * Holds every value the setters receive, so nothing is lost when they are called before the
     * views exist.
     */
    private final DialogParams params = new DialogParams();

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvHelp;
    private TextView tvConfirm;
    private TextView tvCancel;

    public CommonDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, "CommonDialogStyle"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_face_recognition"));
        // Taps outside the dialog are ignored, so a tap beside it does not dismiss it.
        setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_title"));
        tvMessage = (TextView) findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_message"));
        tvHelp = (TextView) findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_help"));
        tvConfirm = (TextView) findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_confirm"));
        tvCancel = (TextView) findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_cancel"));
        // When a listener is set, that listener decides whether to dismiss. When none is set, a
        // click just closes the dialog. Both listeners receive this dialog so they can dismiss or
        // update it.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.confirmClickListener != null) {
                    params.confirmClickListener.onClickListener(CommonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.cancelClickListener != null) {
                    params.cancelClickListener.onClickListener(CommonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Pushes any values set before the dialog was first shown onto the views found above.
        apply();
    }

    public CommonDialog setTitle(String title) {
        params.title = title;
        apply();
        return this;
    }

    public CommonDialog setMessage(String message) {
        params.message = message;
        apply();
        return this;
    }

    public CommonDialog setConfirmContent(String confirmContent) {
        params.confirmContent = confirmContent;
        apply();
        return this;
    }

    public CommonDialog setCancelContent(String cancelContent) {
        params.cancelContent = cancelContent;
        apply();
        return this;
    }

    public CommonDialog setHelpVisible(boolean helpVisible) {
        params.helpVisible = helpVisible;
        apply();
        return this;
    }

    public CommonDialog setButtonType(DialogParams.ButtonType buttonType) {
        // Null falls back to the default two-button layout rather than leaving the type unset,
        // because apply compares it against ONLY_CONFIRM.
        params.buttonType = buttonType == null ? DialogParams.ButtonType.CONFIRM_AND_CANCEL : buttonType;
        apply();
        return this;
    }

    /**
     * There is no apply call here: the click handlers read the listener from params at click time,
     * so a change takes effect on the next click.
     */
    public CommonDialog setConfirmClickListener(DialogParams.IConfirmClickListener listener) {
        params.confirmClickListener = listener;
        return this;
    }

    public CommonDialog setCancelClickListener(DialogParams.ICancelClickListener listener) {
        params.cancelClickListener = listener;
        return this;
    }

    private void apply() {
        // tvTitle is assigned in onCreate, so null means the layout is not inflated yet. The
        // values stay in params until onCreate calls apply.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(params.title);
        // An empty or null title hides the title row entirely instead of showing a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(params.title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(params.message);
        tvHelp.setVisibility(params.helpVisible ? View.VISIBLE : View.GONE);
        // An empty label leaves the button's current text in place, either the layout's text or
        // the last non-empty label applied. Clearing a label therefore never blanks the button.
        if (!TextUtils.isEmpty(params.confirmContent)) {
            tvConfirm.setText(params.confirmContent);
        }
        if (!TextUtils.isEmpty(params.cancelContent)) {
            tvCancel.setText(params.cancelContent);
        }
        // Only ONLY_CONFIRM hides the cancel button; the confirm button is never hidden.
        tvCancel.setVisibility(params.buttonType == DialogParams.ButtonType.ONLY_CONFIRM ? View.GONE : View.VISIBLE);
    }
}
