/*
 * Builds an input row in code: a background-less EditText, a TextView acting as a send-code button
 * pinned to the end, and a one-pixel divider at the bottom, all stacked inside this FrameLayout.
 * init reads a fixed set of attributes by name from the XML AttributeSet and stores them in
 * fields, then creates the children, each applying only the fields that were set. The public
 * setters then act directly on these children, so they rely on init having run, which every
 * constructor ensures. Setting the button text also widens the edit text's right padding so typed
 * text does not run under the button.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.DisplayUtil;
import com.gamesdk.baselibs.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Composite input row: an EditText, a right-aligned code button and a 1px bottom divider.
 */
public class SQVerificationCodeEditText extends FrameLayout {

    /**
     * Tag for the log line written for each attribute name seen in init.
     */
    private static final String TAG = SQVerificationCodeEditText.class.getSimpleName();

    /**
     * Extra room, 4 dp in pixels, added to the measured button text width when the edit text's
     * right padding is reserved.
     */
    private int buttonPadding;

    /**
     * -1 marks "attribute not set" for the int fields below and null for the colours, since every
     * int, white (-1) too, is a colour.
     */
    private int textSize = -1;
    /**
     * Text colour of the edit text only; the button has its own colours below.
     */
    private Integer textColor;
    /** 输入框 hint 的颜色 */
    private Integer textColorHint;
    /** 软键盘右下角按钮 */
    private int imeOptions = -1;
    /** 输入类型 */
    private int inputType = -1;
    /**
     * Hint text; when unset it stays null and setHint(null) leaves the edit text with no hint.
     */
    private String hint;
    /**
     * Values of 0 or less add no length filter; for example 6 caps the input at six characters.
     */
    private int maxLength = -1;
    private Integer dividerColor;
    /**
     * Button text size in pixels; when unset the button falls back to textSize, and to the
     * TextView default if that is unset too.
     */
    private int verificationCodeTextSize = -1;
    /** 发送验证码button，可点击状态文本颜色 */
    private Integer verificationCodeEnabledTextColor;
    /** 发送验证码button，不可点击文本状态颜色 */
    private Integer verificationCodeDisabledTextColor;

    /**
     * The three children are created once per instance by init and never replaced, so the setters
     * below can use them directly.
     */
    private EditText editText;
    private TextView verificationCodeButton;
    private View dividerView;

    public SQVerificationCodeEditText(Context context) {
        super(context);
        init(context, null);
    }

    public SQVerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SQVerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SQVerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Without attrs (a view built in code) no attribute is read, and the children are built with
     * their defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        // map translates each collected id to the attribute name of its field.
        List<Integer> ids = new ArrayList<>();
        SparseArray<String> map = new SparseArray<>(8);
        // A null AttributeSet gives zero iterations, an empty id array and so an empty TypedArray
        // below.
        int count = attrs == null ? 0 : attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            int resId = attrs.getAttributeNameResource(i);
            Log.i(TAG, attrs.getAttributeName(i));
            // Matching is by local name only, so the same name is collected from any namespace;
            // the resource id is what keeps each entry distinct.
            switch (attrs.getAttributeName(i)) {
                case "textSize":
                    ids.add(resId);
                    map.put(resId, "textSize");
                    break;
                case "textColor":
                    ids.add(resId);
                    map.put(resId, "textColor");
                    break;
                case "hint":
                    ids.add(resId);
                    map.put(resId, "hint");
                    break;
                case "textColorHint":
                    ids.add(resId);
                    map.put(resId, "textColorHint");
                    break;
                case "imeOptions":
                    ids.add(resId);
                    map.put(resId, "imeOptions");
                    break;
                case "inputType":
                    ids.add(resId);
                    map.put(resId, "inputType");
                    break;
                case "maxLength":
                    ids.add(resId);
                    map.put(resId, "maxLength");
                    break;
                case "dividerColor":
                    ids.add(resId);
                    map.put(resId, "dividerColor");
                    break;
                case "verificationCodeTextSize":
                    ids.add(resId);
                    map.put(resId, "verificationCodeTextSize");
                    break;
                case "verificationCodeEnabledTextColor":
                    ids.add(resId);
                    map.put(resId, "verificationCodeEnabledTextColor");
                    break;
                case "verificationCodeDisabledTextColor":
                    ids.add(resId);
                    map.put(resId, "verificationCodeDisabledTextColor");
                    break;
            }
        }

        // The attribute array is sorted by resource id, as obtainStyledAttributes expects.
        final int[] customViewAttrs = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            customViewAttrs[i] = ids.get(i);
        }
        Arrays.sort(customViewAttrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, customViewAttrs);

        // Only attributes with a resolved value come back; getIndex(i) names the requested id
        // each one belongs to.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            // getIndex(i) is a position in customViewAttrs, for example position 2 is the third
            // smallest id, which map turns back into the name that selects the field.
            switch (map.get(customViewAttrs[typedArray.getIndex(i)])) {
                case "textSize":
                    // Dimensions resolve to whole pixels, so 14sp at a scaled density of 2 becomes
                    // 28.
                    textSize = typedArray.getDimensionPixelSize(typedArray.getIndex(i), -1);
                    break;
                case "textColor":
                    textColor = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
                case "hint" :
                    hint = typedArray.getString(typedArray.getIndex(i));
                    break;
                case "textColorHint":
                    textColorHint = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
                case "imeOptions":
                    imeOptions = typedArray.getInt(typedArray.getIndex(i), -1);
                    break;
                case "inputType":
                    inputType = typedArray.getInt(typedArray.getIndex(i), -1);
                    break;
                case "maxLength":
                    maxLength = typedArray.getInt(typedArray.getIndex(i), -1);
                    break;
                case "dividerColor":
                    dividerColor = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
                case "verificationCodeTextSize" :
                    verificationCodeTextSize = typedArray.getDimensionPixelSize(typedArray.getIndex(i), -1);
                    break;
                case "verificationCodeEnabledTextColor":
                    verificationCodeEnabledTextColor = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
                case "verificationCodeDisabledTextColor" :
                    verificationCodeDisabledTextColor = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
            }
        }
        // Recycled once every value is copied into a field; the children read only the fields.
        typedArray.recycle();

        // All fields are filled before any child is built. Children are added edit text, button,
        // divider, so FrameLayout draws the button over the edit text and the divider over both,
        // and the button gets touches first where they overlap.
        buttonPadding = ViewUtils.dp2px(4);
        ensureEditText();
        ensureCodeButton();
        ensureDividerView();
    }

    private void ensureDividerView() {
        // Creates the divider only on the first call; later calls just reapply the stored colour.
        if (dividerView == null) {
            dividerView = new View(getContext());
            // One raw pixel high, not dp, spanning the full width and pinned to the bottom.
            dividerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
            addView(dividerView);
        }

        if (dividerColor != null) {
            dividerView.setBackgroundColor(dividerColor);
        }
    }

    private void ensureCodeButton() {
        verificationCodeButton = new TextView(getContext());
        // Size choice: verificationCodeTextSize first, else textSize, else the TextView default.
        if (verificationCodeTextSize != -1) {
            verificationCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, verificationCodeTextSize);
        } else {
            if (textSize != -1) {
                verificationCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        // Only the enabled colour is applied at creation, matching the button's initial enabled
        // state.
        if (verificationCodeEnabledTextColor != null) {
            verificationCodeButton.setTextColor(verificationCodeEnabledTextColor);
        }

        // A newly built TextView has no layout params yet, so the branch below supplies
        // wrap-content params pinned to the end and centred vertically.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verificationCodeButton.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        verificationCodeButton.setLayoutParams(lp);
        final int padding = DisplayUtil.dip2px(getContext(), 4f);
        // No end padding, so the button text sits flush with the right edge; the 4 dp start
        // padding is what buttonPadding accounts for.
        verificationCodeButton.setPadding(padding, padding, 0, padding);
        addView(verificationCodeButton);
    }

    private void ensureEditText() {
        editText = new EditText(getContext());
        // Clearing the background removes the EditText's own underline, so the divider is the only
        // line drawn.
        editText.setBackgroundDrawable(null);
        editText.setIncludeFontPadding(false);

        if (textSize != -1) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != null) {
            editText.setTextColor(textColor);
        }
        editText.setHint(hint);
        if (textColorHint != null) {
            editText.setHintTextColor(textColorHint);
        }
        if (imeOptions != -1) {
            // Goes through the public setter, which needs editText already assigned, as it is by
            // this point.
            setImeOptions(imeOptions);
        }

        if (inputType != -1) {
            editText.setInputType(inputType);
        }

        // The length filter is appended after any existing filters rather than replacing them, so
        // filters the EditText already has keep working.
        if (maxLength > 0) {
            InputFilter[] inputFilters = editText.getFilters();
            if (inputFilters == null) {
                inputFilters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            } else {
                inputFilters = Arrays.copyOf(inputFilters, inputFilters.length + 1);
                inputFilters[inputFilters.length - 1] = new InputFilter.LengthFilter(maxLength);
            }
            editText.setFilters(inputFilters);
        }

        addView(editText);
    }

    /**
     * 设置分割线颜色
     *
     * @param color
     */
    public void setDividerColor(int color) {
        this.dividerColor = color;
        dividerView.setBackgroundColor(dividerColor);
    }

    /**
     * 设置输入框右边发送验证码button的文本
     * @param resId
     */
    public void setVerificationCodeButtonText(int resId) {
        // Resolves the string resource and goes through the String overload so the edit text
        // padding is updated too.
        setVerificationCodeButtonText(getContext().getString(resId));
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    // 设置发送验证码button的点击监听器
    public void setVerificationCodeButtonClickListener(OnClickListener clickListener) {
        verificationCodeButton.setOnClickListener(clickListener);
    }

    public void setVerificationCodeButtonEnabled(boolean enabled) {
        // The colour follows the state only when the matching colour was set; otherwise the button
        // keeps whatever colour it last had.
        verificationCodeButton.setEnabled(enabled);
        if (enabled) {
            if (verificationCodeEnabledTextColor != null) {
                verificationCodeButton.setTextColor(verificationCodeEnabledTextColor);
            }
        } else {
            if (verificationCodeDisabledTextColor != null) {
                verificationCodeButton.setTextColor(verificationCodeDisabledTextColor);
            }
        }
    }

    /**
     * 设置发送验证码button的文本，并为输入框右侧留出button的宽度
     * @param buttonText
     */
    public void setVerificationCodeButtonText(String buttonText) {
        verificationCodeButton.setText(buttonText);
        if (TextUtils.isEmpty(buttonText)) {
            // Empty or null text gives the full width back to the input; this also zeroes any
            // other padding the edit text had.
            editText.setPadding(0, 0, 0, 0);
        } else {
            // The button is as wide as the text's advance width plus its left padding.
            float textWidth = verificationCodeButton.getPaint().measureText(buttonText);
            // For example a text width of 52.3 px and 4 dp at density 2 gives 53 + 8 = 61 px of
            // right padding.
            editText.setPadding(0, 0, (int) Math.ceil(textWidth) + buttonPadding, 0);
        }
    }

    /**
     * 获取输入框中的文本
     */
    public String getEditText() {
        // Returns the current input as a String; empty input gives an empty string.
        return editText.getText().toString();
    }

    public boolean requestFocusEditText() {
        // Returns the EditText's requestFocus result, false when it cannot take focus.
        return editText.requestFocus();
    }
}
