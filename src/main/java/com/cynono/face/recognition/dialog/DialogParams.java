/*
 * Plain holder for everything CommonDialog shows: the texts, help visibility, button layout and
 * the two click callbacks. The fields are package-private, so CommonDialog reads and writes them
 * directly.
 */
package com.cynono.face.recognition.dialog;

/**
 * 通用弹窗的内容、按钮样式与点击回调
 */
public class DialogParams {

    /**
     * 按钮样式
     */
    public enum ButtonType {
        /** 只有确认按钮 */
        ONLY_CONFIRM,
        /** 确认与取消两个按钮 */
        CONFIRM_AND_CANCEL
    }

    public interface IConfirmClickListener {
        void onClickListener(CommonDialog dialog);
    }

    public interface ICancelClickListener {
        void onClickListener(CommonDialog dialog);
    }

    String title;
    String message;
    String confirmContent;
    String cancelContent;
    boolean helpVisible;
    /**
     * Defaults to two buttons, the same fallback CommonDialog.setButtonType uses for null.
     */
    ButtonType buttonType = ButtonType.CONFIRM_AND_CANCEL;
    IConfirmClickListener confirmClickListener;
    ICancelClickListener cancelClickListener;
}
