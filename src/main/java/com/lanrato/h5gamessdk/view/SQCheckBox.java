/*
 * Builds a horizontal row of an ImageView icon and a TextView, both created in code, around a
 * checked flag. readAttributes runs before the children are built, so the sizes, colors, text and
 * icons it parses are applied as they are made. Clicks on the icon or the row call toggle, which
 * flips the flag, updates the icon and notifies OnCheckedStateListener. TextTouchListener resolves
 * touches on the text against the label offsets recorded by setText, firing onTextClick on a label
 * and toggling everywhere else.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义勾选框：左侧勾选图标，右侧文字；文字中的两个标签（如用户协议、隐私政策）可单独点击。
 */
public class SQCheckBox extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    private boolean checked;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    /**
     * Used for both width and height of the icon; stays WRAP_CONTENT unless checkedIconSize is
     * set.
     */
    private int checkedIconSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Pixel size from the layout; -1 means the TextView keeps its default, since only positive
     * values are applied.
     */
    private int textSize = -1;
    private int textColor;
    private int textColorHighlight;
    /**
     * These flags tell "not set" apart from a parsed color of 0.
     */
    private boolean hasTextColor;
    private boolean hasTextColorHighlight;
    private String text;

    private String fullText;
    private String firstLabel;
    private String secondLabel;
    /**
     * -1 means the label is empty or was not found in fullText; findLabelAt skips a label in that
     * state.
     */
    private int firstLabelStart = -1;
    private int secondLabelStart = -1;

    private OnTextClickListener onTextClickListener;
    private OnCheckedStateListener onCheckedStateListener;

    public SQCheckBox(Context context) {
        super(context);
        init(context, null);
    }

    public SQCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SQCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Must come first, because the icon layout params, the text size and the colors below read
        // fields it fills.
        readAttributes(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(checkedIconSize, checkedIconSize);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconParams);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(iconView);

        textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        // A 4dp gap converted to pixels for the current display density.
        textParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        textView.setLayoutParams(textParams);
        if (textSize > 0) {
            // textSize is already in pixels from getDimensionPixelSize, hence COMPLEX_UNIT_PX.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (hasTextColor) {
            textView.setTextColor(textColor);
        }
        if (!hasTextColorHighlight) {
            // Without a highlight attribute, labels take the text's own color, so they look like
            // the rest of the text.
            textColorHighlight = textView.getCurrentTextColor();
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        // The listener consumes every touch on the text, so taps there never reach the row's click
        // listener; it toggles by itself instead.
        textView.setOnTouchListener(new TextTouchListener());
        addView(textView);

        setClickable(true);
        // A later setOnClickListener call by a user of this view replaces this listener, and row
        // clicks then stop toggling.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Shows the icon for the initial checked value, which may come from the checked attribute.
        updateIcon();
    }

    /**
     * 按属性名收集布局中写明的属性，再一次性解析其取值。
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Each entry pairs an attribute's resource id with its index in foundNames.
        List<int[]> found = new ArrayList<>();
        List<String> foundNames = new ArrayList<>();
        // Attributes are matched by name only, and those without a resource id
        // (getAttributeNameResource returns 0) are skipped.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            switch (name) {
                case "textSize":
                case "textColor":
                case "textColorHighlight":
                case "checked":
                case "text":
                case "checkedIcon":
                case "checkedIconSize":
                case "uncheckedIcon":
                    int id = attrs.getAttributeNameResource(i);
                    if (id != 0) {
                        found.add(new int[]{id, foundNames.size()});
                        foundNames.add(name);
                    }
                    break;
                default:
            }
        }
        if (found.isEmpty()) {
            return;
        }
        // obtainStyledAttributes expects the requested ids in ascending order
        Collections.sort(found, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return Integer.compare(a[0], b[0]);
            }
        });
        int[] ids = new int[found.size()];
        // Maps each position in the sorted ids array to its attribute name, which is the index
        // TypedArray reports. For example if textColor is found first with id B and textSize
        // second with a smaller id A, then ids is [A, B] and names is {0: "textSize", 1:
        // "textColor"}.
        SparseArray<String> names = new SparseArray<>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            ids[i] = found.get(i)[0];
            names.put(i, foundNames.get(found.get(i)[1]));
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        // getIndexCount covers only the requested attributes that have a value, and getIndex gives
        // each one's position in ids.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            String name = names.get(index);
            if (name == null) {
                continue;
            }
            switch (name) {
                case "textSize":
                    textSize = a.getDimensionPixelSize(index, -1);
                    break;
                case "textColor":
                    textColor = a.getColor(index, 0);
                    hasTextColor = true;
                    break;
                case "textColorHighlight":
                    textColorHighlight = a.getColor(index, 0);
                    hasTextColorHighlight = true;
                    break;
                case "checked":
                    checked = a.getBoolean(index, false);
                    break;
                case "text":
                    text = a.getString(index);
                    break;
                case "checkedIcon":
                    checkedIcon = a.getDrawable(index);
                    break;
                case "checkedIconSize":
                    checkedIconSize = a.getDimensionPixelSize(index, ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case "uncheckedIcon":
                    uncheckedIcon = a.getDrawable(index);
                    break;
                default:
            }
        }
        // The TypedArray is recycled once parsing is done and is not used afterwards.
        a.recycle();
    }

    /**
     * 设置文字，并把其中的两个标签标成高亮、可点击。
     *
     * @param fullText 完整文字
     * @param label1   第一个可点击标签
     * @param label2   第二个可点击标签
     */
    public void setText(String fullText, String label1, String label2) {
        this.fullText = fullText == null ? "" : fullText;
        this.firstLabel = label1;
        this.secondLabel = label2;
        // indexOf finds the first occurrence: in "Agree to Terms and Privacy", "Terms" starts at
        // 9. If both labels match at the same place, findLabelAt returns the first.
        firstLabelStart = TextUtils.isEmpty(label1) ? -1 : this.fullText.indexOf(label1);
        secondLabelStart = TextUtils.isEmpty(label2) ? -1 : this.fullText.indexOf(label2);

        // Spans use textColorHighlight as it stands at this call and do not grow when text is
        // inserted at their edges.
        SpannableString spannable = new SpannableString(this.fullText);
        if (firstLabelStart >= 0) {
            spannable.setSpan(new ForegroundColorSpan(textColorHighlight), firstLabelStart,
                    firstLabelStart + label1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (secondLabelStart >= 0) {
            spannable.setSpan(new ForegroundColorSpan(textColorHighlight), secondLabelStart,
                    secondLabelStart + label2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces any text set from the text attribute.
        textView.setText(spannable);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.onTextClickListener = listener;
    }

    public void setOnCheckedStateListener(OnCheckedStateListener listener) {
        this.onCheckedStateListener = listener;
    }

    private void toggle() {
        checked = !checked;
        updateIcon();
        if (onCheckedStateListener != null) {
            onCheckedStateListener.onChecked(checked);
        }
    }

    private void updateIcon() {
        iconView.setImageDrawable(checked ? checkedIcon : uncheckedIcon);
    }

    /**
     * 文字内的位置落在某个标签上时返回该标签，否则返回 null。
     */
    private String findLabelAt(int offset) {
        // Each label covers a half-open range: "Terms" at 9 covers offsets 9 to 13, and offset 14
        // is outside it.
        if (firstLabelStart >= 0 && offset >= firstLabelStart && offset < firstLabelStart + firstLabel.length()) {
            return firstLabel;
        }
        if (secondLabelStart >= 0 && offset >= secondLabelStart && offset < secondLabelStart + secondLabel.length()) {
            return secondLabel;
        }
        return null;
    }

    /**
     * 抬起时点中标签则回调标签点击，点中其它文字则切换勾选状态。
     */
    private final class TextTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
                // view, so the ACTION_UP below arrives.
                return true;
            }
            String label = null;
            // Before setText is called, or before the text is laid out, a tap counts as a tap off
            // any label and toggles.
            if (fullText != null && textView.getLayout() != null) {
                // getOffsetForPosition turns the touch coordinates into a character offset in the
                // displayed text.
                label = findLabelAt(textView.getOffsetForPosition(event.getX(), event.getY()));
            }
            if (label != null) {
                if (onTextClickListener != null) {
                    onTextClickListener.onTextClick(label);
                }
            } else {
                toggle();
            }
            return true;
        }
    }

    public interface OnTextClickListener {
        void onTextClick(String clickText);
    }

    public interface OnCheckedStateListener {
        void onChecked(boolean isChecked);
    }
}
