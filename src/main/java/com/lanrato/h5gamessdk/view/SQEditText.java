/*
 * Wraps an EditText in a FrameLayout with an optional action icon and a clear button at its end,
 * and a one-pixel divider at its bottom. init reads a fixed set of attributes by bare name into
 * fields, then the ensure methods build the children in order, starting with the EditText, since
 * every later step pads it. These fields are the shared state: both button builders and
 * setActionEnabled feed resetEditViewPadding, which keeps the text clear of the buttons. The view
 * watches its own EditText so the clear button shows only while there is text, and many public
 * methods forward straight to that EditText.
 */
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
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as TextWatcher on its own inner EditText only; its callback drives the clear button's
 * visibility.
 */
public class SQEditText extends FrameLayout implements TextWatcher {
    private static final String TAG = SQEditText.class.getSimpleName();

    private EditText editText;
    private ImageView actionButton;
    private ImageView cleanButton;
    private View dividerView;

    private String hint;
    private Drawable actionIcon;
    private Drawable actionSelectedIcon;
    private Drawable cleanIcon;

    private OnEditTextCleanListener onEditTextCleanListener;

    /**
     * textSize, inputType and imeOptions use -1 as unset and are applied only when changed from
     * it; maxLength is applied only when above zero.
     */
    private int textSize = -1;
    // Colours stay null until the layout sets one: every int, white (-1) too, is a colour.
    private Integer textColor;
    private Integer textColorHint;
    private int inputType = -1;
    private String digits;
    private int maxLength = -1;
    private Integer dividerColor;
    private int imeOptions = -1;

    // An icon size the layout leaves out makes that button wrap its icon.
    private int cleanIconSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int actionIconSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * actionSelected picks which of the two action drawables shows; actionEnabled decides whether
     * the action button is added and whether its width counts in the padding.
     */
    private boolean actionSelected;
    private boolean actionEnabled = true;

    public SQEditText(Context context) {
        super(context);
        init(context, null);
    }

    public SQEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SQEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SQEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * With no AttributeSet (a view built in code) no attribute is read, and the children are
     * built with their defaults.
     */
    private void init(Context context, AttributeSet attributeSet) {
        int index;
        List<Integer> attrInts = new ArrayList<>();
        SparseArray<String> attrNames = new SparseArray<>(8);
        int attrCount = attributeSet == null ? 0 : attributeSet.getAttributeCount();
        // Attributes are matched by their bare name, whatever their namespace. The resource id of
        // each match is kept so the styled lookup below can map results back to names.
        for (index = 0; index < attrCount; index++) {
            int attrId = attributeSet.getAttributeNameResource(index);
            // Every attribute name on the tag is logged at info level, whether matched or not.
            Log.i(TAG, attributeSet.getAttributeName(index));
            switch (attributeSet.getAttributeName(index)) {
                case "textSize":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "textSize");
                    break;
                case "textColor":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "textColor");
                    break;
                case "hint":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "hint");
                    break;
                case "textColorHint":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "textColorHint");
                    break;
                case "imeOptions":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "imeOptions");
                    break;
                case "inputType":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "inputType");
                    break;
                case "digits":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "digits");
                    break;
                case "maxLength":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "maxLength");
                    break;
                case "dividerColor":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "dividerColor");
                    break;
                case "cleanIcon":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "cleanIcon");
                    break;
                case "cleanIconSize":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "cleanIconSize");
                    break;
                case "actionIconSize":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "actionIconSize");
                    break;
                case "actionIcon":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "actionIcon");
                    break;
                case "actionSelectedIcon":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "actionSelectedIcon");
                    break;
            }
        }

        // The ids are copied into an int[] for obtainStyledAttributes; the array may be empty, and
        // then the loop below has nothing to read.
        int[] attrArray = new int[attrInts.size()];
        for (index = 0; index < attrInts.size(); index++) {
            attrArray[index] = attrInts.get(index);
        }
        // obtainStyledAttributes expects the requested ids in ascending order.
        Arrays.sort(attrArray);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrArray);
        // Only attributes with a value come back; getIndex names the requested id each belongs to.
        for (index = 0; index < typedArray.getIndexCount(); index++) {
            // getIndex returns a position in the sorted attrArray, so the id is read from there
            // and then mapped to its name; e.g. with ids sorted to [a, b], an index of 1 yields b
            // and then b's stored name.
            String attrName = attrNames.get(attrArray[typedArray.getIndex(index)]);
            switch (attrName) {
                case "textSize":
                    // Dimensions come back already converted to pixels, e.g. 16sp at a scale
                    // density of 2 gives 32.
                    textSize = typedArray.getDimensionPixelSize(typedArray.getIndex(index), -1);
                    break;
                case "textColor":
                    textColor = typedArray.getColor(typedArray.getIndex(index), -1);
                    break;
                case "hint":
                    hint = typedArray.getString(typedArray.getIndex(index));
                    break;
                case "textColorHint":
                    textColorHint = typedArray.getColor(typedArray.getIndex(index), -1);
                    break;
                case "imeOptions":
                    imeOptions = typedArray.getInt(typedArray.getIndex(index), -1);
                    break;
                case "inputType":
                    inputType = typedArray.getInt(typedArray.getIndex(index), -1);
                    break;
                case "digits":
                    digits = typedArray.getString(typedArray.getIndex(index));
                    break;
                case "maxLength":
                    // maxLength is read as a plain int; zero or negative values are ignored when
                    // the EditText is built.
                    maxLength = typedArray.getInt(typedArray.getIndex(index), -1);
                    break;
                case "dividerColor":
                    dividerColor = typedArray.getColor(typedArray.getIndex(index), -1);
                    break;
                case "cleanIcon":
                    cleanIcon = typedArray.getDrawable(typedArray.getIndex(index));
                    break;
                case "cleanIconSize":
                    cleanIconSize = typedArray.getDimensionPixelSize(typedArray.getIndex(index), -1);
                    break;
                case "actionIconSize":
                    actionIconSize = typedArray.getDimensionPixelSize(typedArray.getIndex(index), -1);
                    break;
                case "actionIcon":
                    actionIcon = typedArray.getDrawable(typedArray.getIndex(index));
                    break;
                case "actionSelectedIcon":
                    actionSelectedIcon = typedArray.getDrawable(typedArray.getIndex(index));
                    break;
            }
        }
        // Recycled once every value has been copied into a field; the TypedArray must not be read
        // after this.
        typedArray.recycle();

        // Order matters: the EditText must exist first, because both button builders end by
        // calling resetEditViewPadding on it. Children are added in this order, so later ones draw
        // over the EditText.
        ensureEditText(context);

        ensureActionButton();

        ensureCleanButton();

        ensureDividerView();
    }

    private void ensureEditText(Context context) {
        editText = new EditText(context);
        // The native background is dropped, so the only line under the field comes from the
        // divider view.
        editText.setBackgroundDrawable(null);
        editText.setIncludeFontPadding(false);
        if (textSize != -1) {
            // Pixel unit, because textSize already holds pixels; any other unit would scale the
            // value a second time.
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
            // Goes through the public setter, which works here only because editText was assigned
            // above.
            setImeOptions(imeOptions);
        }
        if (inputType != -1) {
            editText.setInputType(inputType);
        }
        // A non-empty digits string overrides any inputType set above: the class is reset to plain
        // text and the key listener accepts only the listed characters.
        if (!TextUtils.isEmpty(digits)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        // The length filter is appended so filters already on the EditText keep working; e.g.
        // maxLength 11 adds LengthFilter(11) after them.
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
        // afterTextChanged below receives this field's changes and toggles the clear button.
        editText.addTextChangedListener(this);
        addView(editText);
    }

    private void ensureActionButton() {
        if (actionButton == null) {
            actionButton = new ImageView(getContext());
            actionButton.setBackgroundDrawable(null);
            actionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Existing params are reused so their gravity survives a rebuild; only width and height
        // follow actionIconSize.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(actionIconSize, actionIconSize);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.width = actionIconSize;
            layoutParams.height = actionIconSize;
        }
        actionButton.setLayoutParams(layoutParams);
        // The button joins the layout only with an icon and while enabled; otherwise it is removed
        // if present, but the object still exists for the setters below.
        if (actionIcon != null && actionEnabled) {
            actionButton.setImageDrawable(actionIcon);
            if (actionButton.getParent() == null) {
                addView(actionButton);
            }
        } else if (actionButton.getParent() != null) {
            removeView(actionButton);
        }
        resetEditViewPadding();
    }

    /**
     * The clear button is always created, even without a cleanIcon. Its size comes from
     * cleanIconSize; without one it wraps its icon.
     */
    private void ensureCleanButton() {
        if (cleanButton == null) {
            cleanButton = new ImageView(getContext());
            cleanButton.setBackgroundDrawable(null);
            cleanButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            cleanButton.setVisibility(GONE);
            cleanButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is captured before clearing; setText("") then fires
                    // afterTextChanged, which hides this button, and the listener receives the old
                    // value.
                    String originText = getEditText();
                    editText.setText("");
                    if (onEditTextCleanListener != null) {
                        onEditTextCleanListener.onEditTextCleaned(originText);
                    }
                }
            });
        }
        FrameLayout.LayoutParams layoutParams = (LayoutParams) cleanButton.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(cleanIconSize, cleanIconSize);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.width = cleanIconSize;
            layoutParams.height = cleanIconSize;
        }
        // A fixed action size shifts the clear button left by that width so the two sit side by
        // side; with a wrapped action size the margin is left as it was.
        if (actionIconSize >= 0) {
            layoutParams.rightMargin = actionIconSize;
        }
        cleanButton.setLayoutParams(layoutParams);
        // Without a cleanIcon the button stays out of the layout, so the visibility toggling in
        // afterTextChanged has nothing to show.
        if (cleanIcon != null) {
            cleanButton.setImageDrawable(cleanIcon);
            if (cleanButton.getParent() == null) {
                addView(cleanButton);
            }
        } else if (cleanButton.getParent() != null) {
            removeView(cleanButton);
        }
        resetEditViewPadding();
    }

    private void ensureDividerView() {
        if (dividerView == null) {
            dividerView = new View(getContext());
            // A full-width, one-pixel line pinned to the bottom edge; it is created once, so later
            // calls only recolour it.
            dividerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
            addView(dividerView);
        }
        if (dividerColor != null) {
            dividerView.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Right padding reserves room for the end buttons so text does not run under them, and
     * negative sizes (WRAP_CONTENT) add nothing. E.g. action 48 and clean 40 give 88; with the
     * action disabled it is 40.
     */
    private void resetEditViewPadding() {
        int rightPadding = 0;
        if (actionEnabled && actionIconSize >= 0) {
            rightPadding += actionIconSize;
        }
        if (cleanIconSize >= 0) {
            rightPadding += cleanIconSize;
        }
        editText.setPadding(0, 0, rightPadding, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The null check covers any change that arrives before ensureCleanButton has run.
        if (cleanButton != null) {
            // Shown for any non-empty text and hidden again once the field is empty.
            if (s.length() > 0) {
                cleanButton.setVisibility(VISIBLE);
            } else {
                cleanButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Relies on dividerView, which exists once the constructor has finished.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        dividerView.setBackgroundColor(dividerColor);
    }

    /**
     * Returns the field's current content as a String, an empty one for an empty field.
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Forwarded to the inner EditText, so the listener hears the field's focus changes, not
        // this container's.
        editText.setOnFocusChangeListener(listener);
    }

    public boolean requestEditFocus() {
        return editText.requestFocus();
    }

    public void setOnEditTextCleanListener(OnEditTextCleanListener listener) {
        this.onEditTextCleanListener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setSelection(int pos) {
        editText.setSelection(pos);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setActionClickListener(OnClickListener clickListener) {
        // The listener is set even while the action button is not in the layout.
        actionButton.setOnClickListener(clickListener);
    }

    public boolean isActionSelected() {
        return actionSelected;
    }

    public void setActionSelected(boolean actionSelected) {
        // Only the image and the flag change; isActionSelected reports the flag stored here.
        this.actionSelected = actionSelected;
        if (actionSelected) {
            actionButton.setImageDrawable(actionSelectedIcon);
        } else {
            actionButton.setImageDrawable(actionIcon);
        }
    }

    /**
     * This toggles visibility only and does not add or remove the view. The clear button's margin
     * is set back to actionIconSize, which is negative (WRAP_CONTENT) when no size was given.
     */
    public void setActionEnabled(boolean enabled) {
        this.actionEnabled = enabled;
        FrameLayout.LayoutParams layoutParams;
        if (enabled) {
            actionButton.setVisibility(VISIBLE);
            layoutParams = (LayoutParams) cleanButton.getLayoutParams();
            layoutParams.rightMargin = actionIconSize;
            cleanButton.setLayoutParams(layoutParams);
        } else {
            actionButton.setVisibility(GONE);
            layoutParams = (LayoutParams) cleanButton.getLayoutParams();
            layoutParams.rightMargin = 0;
            cleanButton.setLayoutParams(layoutParams);
        }
        // The padding follows actionEnabled, so disabling the action gives its width back to the
        // text.
        resetEditViewPadding();
    }

    /**
     * Called by the clear button after the field has been emptied, with the text it held before.
     */
    public interface OnEditTextCleanListener {
        /**
         * 清除输入框的原始值
         * @param originText 清除前的原始值
         */
        void onEditTextCleaned(String originText);
    }
}
