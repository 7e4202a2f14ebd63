/*
 * Custom toolbar laid out as a RelativeLayout: a navigation image pinned top-left, an optional
 * centred logo image, and a centred title text. Constructors read the optional XML attributes into
 * fields, then build the navigation button and title view. The title view's layout rules anchor to
 * the navigation button, so the button must exist first. showLogo creates the logo view on demand
 * and moves the title between two positions: beside the button or below the logo. When the
 * placeholder flag is on and the parent does not fix the height, onMeasure derives the height from
 * the icon, logo, padding and title font size.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义工具栏
 */
public class SQToolbar extends RelativeLayout {

    /**
     * Child ids used as anchors in RelativeLayout rules. They must be distinct and non-zero,
     * because addRule(verb, 0) is what this class uses to clear a rule.
     */
    private static final int ID_NAVIGATION_BUTTON = 0x01;
    private static final int ID_LOGO_VIEW = 0x02;
    private static final int ID_TITLE_VIEW = 0x03;
    private static final String TAG = SQToolbar.class.getSimpleName();

    private Drawable logo;
    /**
     * Sizes default to WRAP_CONTENT (-2) and are compared numerically in ensureLogoView,
     * getRealTitleLogoPadding and onMeasure, so an unset size loses to any real pixel size in
     * those comparisons.
     */
    private int logoWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int logoHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Drawable navigationIcon;
    private int navigationIconSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    private ImageView navigationButton;
    private ImageView logoView;
    private TextView titleView;
    private String title;
    private int titleTextColor = Color.WHITE;
    /**
     * -1 marks "not set": the text size then stays at the TextView default, and
     * getRealTitleLogoPadding treats the padding as 0.
     */
    private int titleTextSize = -1;
    private int titleLogoPadding = -1;
    private boolean titlePlaceholderEnabled = true;

    public SQToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public SQToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SQToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SQToolbar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    /**
     * Without attributes the child views are still created, with the default sizes, colour and no
     * title.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            ensureNavigationButton();
            ensureTitleView();
            return;
        }

        // attrList keeps the resource ids of recognised attributes in the order found and becomes
        // the array passed to obtainStyledAttributes. attrMap maps each id back to its name so
        // TypedArray entries can be routed. Attribute names outside the switch are skipped.
        List<Integer> attrList = new ArrayList<>();
        SparseArray<String> attrMap = new SparseArray<>(8);
        int attrSize = attrs.getAttributeCount();
        for (int i = 0; i < attrSize; i++) {
            int attrCode = attrs.getAttributeNameResource(i);
            Log.i(TAG, attrs.getAttributeName(i));
            switch (attrs.getAttributeName(i)) {
                case "logo":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "logo");
                    break;
                case "logoWidth":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "logoWidth");
                    break;
                case "logoHeight":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "logoHeight");
                    break;
                case "navigationIcon":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "navigationIcon");
                    break;
                case "navigationIconSize":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "navigationIconSize");
                    break;
                case "title":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "title");
                    break;
                case "titleTextColor":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "titleTextColor");
                    break;
                case "titleTextSize":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "titleTextSize");
                    break;
                case "titleLogoPadding":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "titleLogoPadding");
                    break;
                case "titlePlaceholderEnabled":
                    attrList.add(attrCode);
                    attrMap.put(attrCode, "titlePlaceholderEnabled");
                    break;
                default:
            }
        }
        int[] attrResIds = new int[attrList.size()];
        for (int i = 0; i < attrList.size(); i++) {
            attrResIds[i] = attrList.get(i);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, attrResIds);
        int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            // a.getIndex(i) is a position in attrResIds, which matches the position in attrList.
            // For example, if "title" was the second recognised attribute, index 1 gives its
            // resource id and attrMap gives "title".
            String attrName = attrMap.get(attrList.get(a.getIndex(i)));
            switch (attrName) {
                case "logo":
                    logo = a.getDrawable(a.getIndex(i));
                    break;
                case "logoWidth":
                    logoWidth = a.getDimensionPixelSize(a.getIndex(i), ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case "logoHeight":
                    logoHeight = a.getDimensionPixelSize(a.getIndex(i), ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case "navigationIcon":
                    navigationIcon = a.getDrawable(a.getIndex(i));
                    break;
                case "navigationIconSize":
                    navigationIconSize = a.getDimensionPixelSize(a.getIndex(i), ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case "title":
                    title = a.getString(a.getIndex(i));
                    break;
                case "titleTextColor":
                    titleTextColor = a.getColor(a.getIndex(i), Color.WHITE);
                    break;
                case "titleTextSize":
                    titleTextSize = a.getDimensionPixelSize(a.getIndex(i), -1);
                    break;
                case "titleLogoPadding":
                    titleLogoPadding = a.getDimensionPixelSize(a.getIndex(i), -1);
                    break;
                case "titlePlaceholderEnabled":
                    titlePlaceholderEnabled = a.getBoolean(a.getIndex(i), true);
                    break;
                default:
            }
        }
        // All values are already copied into fields, so the TypedArray can be recycled before the
        // child views read them.
        a.recycle();
        // The navigation button must be created before the title view, because ensureTitleView
        // reads navigationButton.getId() for its ALIGN_TOP/ALIGN_BOTTOM rules.
        ensureNavigationButton();
        ensureTitleView();
        setTitlePlaceholderEnabled(titlePlaceholderEnabled);
    }

    /**
     * Idempotent, lazy creation: the button is a square navigationIconSize box, pinned top-left,
     * and shows whatever navigationIcon holds at this moment.
     */
    private void ensureNavigationButton() {
        if (navigationButton != null) {
            return;
        }
        navigationButton = new ImageView(getContext());
        navigationButton.setId(ID_NAVIGATION_BUTTON);
        navigationButton.setImageDrawable(navigationIcon);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(navigationIconSize, navigationIconSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
        navigationButton.setLayoutParams(lp);
        addView(navigationButton);
    }

    /**
     * Called only from showLogo(true), so it uses the field values current at that call. The box
     * height is the larger of navigationIconSize and logoHeight, and CENTER_INSIDE centres the
     * drawable in it. For example, with a 48px icon and a 40px logo the box is 48px high and the
     * logo sits 4px from each edge.
     */
    private void ensureLogoView() {
        if (logoView != null) {
            return;
        }
        logoView = new ImageView(getContext());
        logoView.setId(ID_LOGO_VIEW);
        logoView.setImageDrawable(logo);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams lp;
        if (navigationIconSize > logoHeight) {
            lp = new RelativeLayout.LayoutParams(logoWidth, navigationIconSize);
        } else {
            lp = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        }
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        logoView.setLayoutParams(lp);
        addView(logoView);
    }

    private void ensureTitleView() {
        if (titleView != null) {
            return;
        }
        // The title is centred horizontally and stretched to the navigation button's top and
        // bottom. Gravity.CENTER then centres the text vertically on the button. A set
        // titleLogoPadding is applied as a top margin even in this position.
        titleView = new TextView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        lp.addRule(RelativeLayout.ALIGN_TOP, navigationButton.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, navigationButton.getId());
        if (titleLogoPadding != -1) {
            lp.topMargin = titleLogoPadding;
        }
        titleView.setLayoutParams(lp);
        titleView.setGravity(Gravity.CENTER);
        titleView.setIncludeFontPadding(false);
        titleView.setText(title);
        titleView.setTextColor(titleTextColor);
        if (titleTextSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        addView(titleView);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's box in the layout, so the title's
     * ALIGN_TOP/ALIGN_BOTTOM anchors still have a position.
     */
    public void setNavigationEnabled(boolean enabled) {
        if (enabled) {
            navigationButton.setVisibility(VISIBLE);
        } else {
            navigationButton.setVisibility(INVISIBLE);
        }
    }

    public void setNavigationListener(OnClickListener l) {
        navigationButton.setOnClickListener(l);
    }

    /**
     * Showing detaches the title from the button (0 clears a rule) and places it below the logo
     * with the corrected padding. Hiding restores the button alignment with zero margin. Hiding
     * works without a logo view, since it only edits the title's params.
     */
    public void showLogo(boolean show) {
        if (show) {
            ensureLogoView();
            RelativeLayout.LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            lp.addRule(ALIGN_TOP, 0);
            lp.addRule(ALIGN_BOTTOM, 0);
            lp.addRule(BELOW, logoView.getId());
            lp.topMargin = getRealTitleLogoPadding();
            titleView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            lp.addRule(BELOW, 0);
            lp.topMargin = 0;
            lp.addRule(ALIGN_TOP, navigationButton.getId());
            lp.addRule(ALIGN_BOTTOM, navigationButton.getId());
            titleView.setLayoutParams(lp);
        }
    }

    /**
     * The logo box is as tall as the icon when the icon is taller, so the logo image already has
     * half the difference as empty space below it, and that space is subtracted. Example: padding
     * 10, icon 48, logo 40 gives round(10 - 8/2) = 6, leaving a visible gap of 10.
     */
    private int getRealTitleLogoPadding() {
        if (titleLogoPadding != -1) {
            // logoView居中，当导航按钮高度大于logo高度时，titleView需要与logoView按Padding约束
            if (navigationIconSize > logoHeight) {
                return Math.round(titleLogoPadding - (navigationIconSize - logoHeight) * 1.0f / 2);
            }
            return titleLogoPadding;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With EXACTLY the parent's height is kept. Otherwise the height is title font height plus
        // title padding, logo padding and the taller of icon and logo. Example: fm.bottom - fm.top
        // = 20.4, no view padding, padding 6, icon 48 gives 20 + 6 + 48 = 74, forced as EXACTLY.
        // This space is reserved whether or not the logo or title is shown.
        if (titlePlaceholderEnabled && heightMode != MeasureSpec.EXACTLY) {
            Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
            int titleHeight = Math.round(fm.bottom - fm.top
                    + titleView.getPaddingTop() + titleView.getPaddingBottom());
            int height = titleHeight + getRealTitleLogoPadding() + Math.max(navigationIconSize, logoHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Requests a new layout, since the placeholder changes the measured height.
     */
    public void setTitlePlaceholderEnabled(boolean enabled) {
        titlePlaceholderEnabled = enabled;
        requestLayout();
        invalidate();
    }

    /**
     * GONE removes the title from layout, but onMeasure still counts its height while the
     * placeholder is enabled.
     */
    public void showTitle(boolean show) {
        titleView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only the view's text changes. The title field keeps the value read from XML.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

}
