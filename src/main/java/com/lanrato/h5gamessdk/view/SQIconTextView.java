/*
 * Extends TextView so compound drawables can be drawn at one square size from an iconSize
 * attribute rather than at their intrinsic size. init reads iconSize by bare name, then passes the
 * drawables that super already set through the overridden setters again so they pick up that size.
 * When iconSize is set, both overrides give every non-null drawable bounds of iconSize by
 * iconSize; when it is -1 they fall back to the intrinsic-bounds behaviour.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SQIconTextView extends TextView {
    private static final String TAG = SQIconTextView.class.getSimpleName();

    /**
     * -1 means unset, and then drawables keep their intrinsic size.
     */
    private int iconSize = -1;

    public SQIconTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SQIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SQIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SQIconTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Without attributes there is no iconSize, so the drawables set by super keep their
        // intrinsic bounds.
        if (attributeSet == null) {
            return;
        }
        int index;
        List<Integer> attrInts = new ArrayList<>();
        SparseArray<String> attrNames = new SparseArray<>(8);
        int attrCount = attributeSet.getAttributeCount();
        // Only an attribute whose bare name is iconSize is collected, whatever its namespace.
        for (index = 0; index < attrCount; index++) {
            int attrId = attributeSet.getAttributeNameResource(index);
            Log.i(TAG, attributeSet.getAttributeName(index));
            switch (attributeSet.getAttributeName(index)) {
                case "iconSize":
                    attrInts.add(attrId);
                    attrNames.put(attrId, "iconSize");
                    break;
            }
        }

        int[] attrArray = new int[attrInts.size()];
        for (index = 0; index < attrInts.size(); index++) {
            attrArray[index] = attrInts.get(index);
        }
        // This runs after super(), whose XML compound drawables were set before iconSize had its
        // value, so they are set again below.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrArray);
        for (index = 0; index < typedArray.getIndexCount(); index++) {
            String attrName = attrNames.get(attrInts.get(index));
            switch (attrName) {
                case "iconSize":
                    iconSize = typedArray.getDimensionPixelSize(typedArray.getIndex(index), -1);
                    break;
            }
        }
        typedArray.recycle();
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The relative slots win when start or end holds a drawable; otherwise the
        // left/top/right/bottom set is reapplied, so only one of the two sets is refreshed.
        if (drawables[0] != null || drawables[2] != null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else {
            drawables = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        // E.g. iconSize 24 turns a 48 by 48 drawable's bounds into 0,0,24,24;
        // setCompoundDrawablesRelative then keeps the bounds as given, unlike the intrinsic
        // variant.
        if (iconSize != -1) {
            if (start != null) {
                // The bounds are set on the Drawable objects passed in.
                start.setBounds(0, 0, iconSize, iconSize);
            }
            if (end != null) {
                end.setBounds(0, 0, iconSize, iconSize);
            }
            if (top != null) {
                top.setBounds(0, 0, iconSize, iconSize);
            }
            if (bottom != null) {
                bottom.setBounds(0, 0, iconSize, iconSize);
            }
            setCompoundDrawablesRelative(start, top, end, bottom);
        } else {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Same rule as the relative variant, applied to the left, top, right and bottom slots.
        if (iconSize != -1) {
            if (left != null) {
                left.setBounds(0, 0, iconSize, iconSize);
            }
            if (right != null) {
                right.setBounds(0, 0, iconSize, iconSize);
            }
            if (top != null) {
                top.setBounds(0, 0, iconSize, iconSize);
            }
            if (bottom != null) {
                bottom.setBounds(0, 0, iconSize, iconSize);
            }
            setCompoundDrawables(left, top, right, bottom);
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
