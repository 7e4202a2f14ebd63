package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A password input built inside a FrameLayout: an EditText with a visibility toggle button and a
 * clear button at the end, plus a one-pixel divider along the bottom. The -1 defaults on the int
 * fields and the null colours mean "not set, keep the EditText default"; without a cleanIconSize the
 * buttons wrap their icons.
 */
public class SQPasswordEditText extends FrameLayout implements TextWatcher {
    private static final String TAG = SQPasswordEditText.class.getSimpleName();
    private int textSize = -1;
    private Integer textColor;
    private String hint;
    private Integer textColorHint;
    private int imeOptions = -1;
    private int maxLength = -1;
    private String digits;
    private Drawable cleanIcon;
    private ImageView cleanButton;
    private EditText editText;
    private View dividerView;
    private Integer dividerColor;
    private int cleanIconSize = LayoutParams.WRAP_CONTENT;
    private boolean passwordVisibility;
    private ImageView passwordVisibilityButton;
    private Drawable passwordVisibleIcon;
    private Drawable passwordGoneIcon;

    public SQPasswordEditText(Context context) {
        super(context);
        init(context, null);
    }

    public SQPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SQPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SQPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 根据 attrs 属性 做初始化操作
     *
     * @param context 上下文
     */
    private void init(Context context, AttributeSet set) {
        // With no attributes (a view built in code) none is read, and the children are built with
        // their defaults.
        List<Integer> attrIds = new ArrayList<>();
        SparseArray<String> idList = new SparseArray<>(8);
        // Only the attributes listed below are collected; idList maps each id back to its name.
        for (int i = 0, length = set == null ? 0 : set.getAttributeCount(); i < length; i++) {
            int id = set.getAttributeNameResource(i);
            Log.i(TAG, set.getAttributeName(i));
            switch (set.getAttributeName(i)) {
                case "textSize":
                    attrIds.add(id);
                    idList.put(id, "textSize");
                    break;
                case "textColor":
                    attrIds.add(id);
                    idList.put(id, "textColor");
                    break;
                case "hint":
                    attrIds.add(id);
                    idList.put(id, "hint");
                    break;
                case "textColorHint":
                    attrIds.add(id);
                    idList.put(id, "textColorHint");
                    break;
                case "imeOptions":
                    attrIds.add(id);
                    idList.put(id, "imeOptions");
                    break;
                case "digits":
                    attrIds.add(id);
                    idList.put(id, "digits");
                    break;
                case "maxLength":
                    attrIds.add(id);
                    idList.put(id, "maxLength");
                    break;
                case "dividerColor":
                    attrIds.add(id);
                    idList.put(id, "dividerColor");
                    break;
                case "cleanIcon":
                    attrIds.add(id);
                    idList.put(id, "cleanIcon");
                    break;
                case "cleanIconSize":
                    attrIds.add(id);
                    idList.put(id, "cleanIconSize");
                    break;
                case "passwordVisibility":
                    attrIds.add(id);
                    idList.put(id, "passwordVisibility");
                    break;
                case "passwordVisibleIcon":
                    attrIds.add(id);
                    idList.put(id, "passwordVisibleIcon");
                    break;
                case "passwordGoneIcon":
                    attrIds.add(id);
                    idList.put(id, "passwordGoneIcon");
                    break;
            }
        }
        int[] ids = new int[attrIds.size()];
        for (int i = 0; i < attrIds.size(); i++) {
            ids[i] = attrIds.get(i);
        }
        // obtainStyledAttributes expects the requested ids in ascending order.
        Arrays.sort(ids);
        TypedArray typedArray = context.obtainStyledAttributes(set, ids);
        // getIndexCount counts only attributes that resolved to a value; getIndex(i) names the
        // requested id each one belongs to.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            String item = idList.get(ids[typedArray.getIndex(i)]);
            switch (item) {
                case "textSize":
                    textSize = typedArray.getDimensionPixelSize(typedArray.getIndex(i), -1);
                    break;
                case "textColor":
                    textColor = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
                case "hint":
                    hint = typedArray.getString(typedArray.getIndex(i));
                    break;
                case "textColorHint":
                    textColorHint = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
                case "imeOptions":
                    imeOptions = typedArray.getInt(typedArray.getIndex(i), -1);
                    break;
                case "digits":
                    digits = typedArray.getString(typedArray.getIndex(i));
                    break;
                case "maxLength":
                    maxLength = typedArray.getInt(typedArray.getIndex(i), -1);
                    break;
                case "dividerColor":
                    dividerColor = typedArray.getColor(typedArray.getIndex(i), -1);
                    break;
                case "cleanIcon":
                    cleanIcon = typedArray.getDrawable(typedArray.getIndex(i));
                    break;
                case "cleanIconSize":
                    cleanIconSize = typedArray.getDimensionPixelSize(typedArray.getIndex(i), -1);
                    break;
                case "passwordVisibility":
                    passwordVisibility = typedArray.getBoolean(typedArray.getIndex(i), false);
                    break;
                case "passwordVisibleIcon":
                    passwordVisibleIcon = typedArray.getDrawable(typedArray.getIndex(i));
                    break;
                case "passwordGoneIcon":
                    passwordGoneIcon = typedArray.getDrawable(typedArray.getIndex(i));
                    break;
            }
        }
        typedArray.recycle();
        // Order matters. The EditText must exist before the buttons, because showPassword and the
        // padding set in ensureCleanButton both use it.
        ensureEditText(context);
        ensurePasswordVisibilityButton();
        ensureCleanButton();
        ensureDividerView();
    }

    private void ensureEditText(Context context) {
        editText = new EditText(context);
        // Clears the EditText background so only the divider shows below the text.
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
            setImeOptions(imeOptions);
        }
        // Sets plain text input. Hiding the password is done by the transformation method in
        // showPassword; the raw type only tells keyboards this is a password, so they neither
        // learn nor suggest it.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (!TextUtils.isEmpty(digits)) {
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        // The length filter is added after any existing filters, so filters already on the
        // EditText are kept.
        if (maxLength > 0) {
            InputFilter[] filters = editText.getFilters();
            if (filters == null) {
                filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            } else {
                filters = Arrays.copyOf(filters, filters.length + 1);
                filters[filters.length - 1] = new InputFilter.LengthFilter(maxLength);
            }
            editText.setFilters(filters);
        }
        editText.addTextChangedListener(this);
        addView(editText);
    }

    public void showPassword(boolean showPassword) {
        // Changing the transformation method moves the cursor, so the old caret position is
        // restored afterwards.
        int selectionEnd = editText.getSelectionEnd();
        if (showPassword) {
            passwordVisibilityButton.setImageDrawable(passwordVisibleIcon);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordVisibilityButton.setImageDrawable(passwordGoneIcon);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(selectionEnd);
    }

    private void ensureCleanButton() {
        if (cleanButton == null) {
            cleanButton = new ImageView(getContext());
            cleanButton.setBackgroundDrawable(null);
            cleanButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cleanButton.setVisibility(GONE);
            cleanButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });

        }
        // On first use, the right margin equals the icon size. This places the clear button just
        // left of the visibility button, which sits flush at the end with the same width.
        LayoutParams params = (LayoutParams) cleanButton.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(cleanIconSize, cleanIconSize);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            params.rightMargin = cleanIconSize;
        } else {
            params.width = cleanIconSize;
            params.height = cleanIconSize;
        }
        cleanButton.setLayoutParams(params);
        if (cleanIcon != null) {
            cleanButton.setImageDrawable(cleanIcon);
            if (cleanButton.getParent() == null) {
                addView(cleanButton);
            }
            if (cleanIconSize >= 0) {
                // The padding reserves room for both icons. For example, a 40px icon gives 80px of
                // right padding.
                editText.setPadding(0, 0, cleanIconSize * 2, 0);
            }
        } else {
            if (cleanButton.getParent() != null) {
                removeView(cleanButton);
            }
            // If cleanIconSize is not set here, the right padding becomes negative.
            editText.setPadding(0, 0, cleanIconSize, 0);
        }
    }

    private void ensurePasswordVisibilityButton() {
        // The button is created and added only once. Later calls just re-apply the current
        // visibility state.
        if (passwordVisibilityButton == null) {
            passwordVisibilityButton = new ImageView(getContext());
            passwordVisibilityButton.setBackgroundDrawable(null);
            passwordVisibilityButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            passwordVisibilityButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordVisibility = !passwordVisibility;
                    showPassword(passwordVisibility);
                }
            });
            LayoutParams params = (LayoutParams) passwordVisibilityButton.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(cleanIconSize, cleanIconSize);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            } else {
                params.width = cleanIconSize;
                params.height = cleanIconSize;
            }
            passwordVisibilityButton.setLayoutParams(params);
            addView(passwordVisibilityButton);
        }
        // Sets the starting icon and masking to match the passwordVisibility attribute. The
        // default is hidden.
        showPassword(passwordVisibility);
    }

    private void ensureDividerView() {
        if (dividerView == null) {
            dividerView = new View(getContext());
            // The divider is one raw pixel tall, not 1dp, so on dense screens it looks thinner.
            dividerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
            addView(dividerView);
        }
        if (dividerColor != null) {
            dividerView.setBackgroundColor(dividerColor);
        }
    }

    /**
     * This method is called to notify you that, within <code>s</code>,
     * the <code>count</code> characters beginning at <code>start</code>
     * are about to be replaced by new text with length <code>after</code>.
     * It is an error to attempt to make changes to <code>s</code> from
     * this callback.
     *
     * @param s
     * @param start
     * @param count
     * @param after
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //无相关操作
    }

    /**
     * This method is called to notify you that, within <code>s</code>,
     * the <code>count</code> characters beginning at <code>start</code>
     * have just replaced old text that had length <code>before</code>.
     * It is an error to attempt to make changes to <code>s</code> from
     * this callback.
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //无相关操作
    }

    /**
     * This method is called to notify you that, somewhere within
     * <code>s</code>, the text has been changed.
     * It is legitimate to make further changes to <code>s</code> from
     * this callback, but be careful not to get yourself into an infinite
     * loop, because any changes you make will cause this method to be
     * called again recursively.
     * (You are not told where the change took place because other
     * afterTextChanged() methods may already have made other changes
     * and invalidated the offsets.  But if you need to know here,
     * you can use [@link Spannable#setSpan][android.text.Spannable#setSpan]
     * in [@link #onTextChanged][TextWatcher#onTextChanged]
     * to mark your place and then look up from here where the span
     * ended up.
     *
     * @param s Editable Editable
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while there is text. The null check is needed because
        // addTextChangedListener is registered before ensureCleanButton creates the button.
        if (null != cleanButton) {
            if (s.length() > 0) {
                cleanButton.setVisibility(VISIBLE);
            } else {
                cleanButton.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置分割线颜色
     *
     * @param dividerColor
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        dividerView.setBackgroundColor(dividerColor);
    }

    /**
     * 获取输入的字符串内容
     *
     * @return
     */
    public String getEditText() {
        // Returns the current text, which is never null. If nothing has been typed, it is an empty
        // string.
        return editText.getText().toString();
    }

    /**
     * 设置相关ime options
     */
    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * 设置 onEditorAction
     *
     * @param onEditorActionListener
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * 设置 onFocusChangeListener
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Forwards the listener to the inner EditText, so focus changes on the FrameLayout itself
        // are not reported.
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * 设置获取焦点
     *
     * @return
     */
    public boolean requestFocusEditText() {
        return editText.requestFocus();
    }

    /**
     * 给EditText设置Text
     *
     * @param text
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * 为EditText添加 addTextChangedListener
     *
     * @param textWatcher
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }
}
