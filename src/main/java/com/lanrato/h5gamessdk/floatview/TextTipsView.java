/*
 * PopupWindow that shows a one-line voucher reminder with the count coloured, placed beside the
 * float view. The text is rebuilt in the constructor and on every setVouchersCount. show picks the
 * background for the float view's side, measures the text, and either moves an open popup or opens
 * it at a computed screen position.
 */
package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * 悬浮球旁的优惠券数量提示气泡。
 */
public class TextTipsView extends PopupWindow {

    private final Context context;
    private final FloatView2 floatView;
    private final TextView tipsView;
    private int vouchersCount;

    public TextTipsView(Context context, int vouchersCount, FloatView2 floatView) {
        super(context);
        this.context = context;
        this.floatView = floatView;
        this.vouchersCount = vouchersCount;

        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dip2px(context, 8);
        tipsView.setPadding(padding, padding / 2, padding, padding / 2);

        setContentView(tipsView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable and not outside-touchable, so the popup leaves key and touch input to the
        // game.
        setFocusable(false);
        setOutsideTouchable(false);
        updateText();
    }

    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;
        updateText();
    }

    private void updateText() {
        String count = String.valueOf(vouchersCount);
        String prefix = "您还有";
        SpannableString tips = new SpannableString(prefix + count + "张优惠券没有使用");
        // The span covers only the count digits. Example: count 12 gives "您还有12张优惠券没有使用", coloured
        // from index 3 to 5.
        tips.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), prefix.length(),
                prefix.length() + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText(tips);
    }

    /**
     * 在悬浮球所在一侧、与悬浮球垂直居中处显示提示。
     */
    public void show(View parent) {
        if (parent == null || floatView == null) {
            return;
        }
        boolean isLeft = floatView.isFloatLeftShow();
        tipsView.setBackgroundResource(ResourceMan.getDrawableId(context,
                isLeft ? "sdk_floatview_dialog_tips_bg_left" : "sdk_floatview_dialog_tips_bg_right"));
        // Measured with UNSPECIFIED specs to get the bubble's natural size before it is shown,
        // since x and y depend on it.
        tipsView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int floatSize = floatView.getFloatSize();
        int[] position = floatView.getFloatPosition();
        // The float view's own x is not used: on the left the bubble starts floatSize pixels from
        // the left edge, on the right it ends floatSize pixels from the right edge. Example:
        // screenWidth 1080, floatSize 120, width 400 gives x 560.
        int x = isLeft ? floatSize : FloatViewManager.screenWidth - floatSize - tipsView.getMeasuredWidth();
        // Centres the bubble vertically on the float view: top 300, floatSize 120 and height 60
        // give y 330.
        int y = position[1] + (floatSize - tipsView.getMeasuredHeight()) / 2;
        if (isShowing()) {
            // -1 keeps the current width and height; y is not clamped on this path, unlike the
            // first show.
            update(x, y, -1, -1);
        } else {
            showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, Math.max(0, y));
        }
    }
}
