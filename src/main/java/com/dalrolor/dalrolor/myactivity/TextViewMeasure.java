/*
 * A TextView subclass whose measure pass keeps the width the standard TextView computes but
 * reports a height of zero once a text layout exists. It also holds a private helper that
 * estimates how tall a string would be when wrapped across the screen width, less the parent's and
 * its own horizontal padding.
 */
package com.dalrolor.dalrolor.myactivity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextViewMeasure extends TextView {
    public TextViewMeasure(Context context) {
        super(context);
    }

    public TextViewMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMeasure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When getLayout() is null, the height that super.onMeasure chose is kept unchanged.
        if (getLayout() != null) {
            this.setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }

    private float getMaxLineHeight(String mContent) {
        int screenWidth = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
        float mPaddingLeft = 0f;
        float mPaddingRight = 0f;
        if (getParent() instanceof RelativeLayout) {
            mPaddingLeft = ((RelativeLayout)getParent()).getPaddingLeft();
            mPaddingRight = ((RelativeLayout)getParent()).getPaddingRight();
        } else if (getParent() instanceof LinearLayout) {
            mPaddingLeft = ((LinearLayout)getParent()).getPaddingLeft();
            mPaddingRight = ((LinearLayout)getParent()).getPaddingRight();
        }
        int maxWidth = screenWidth - (int) mPaddingLeft - (int) mPaddingRight -
                getCompoundPaddingLeft() - getCompoundPaddingRight();
        float textLength = getPaint().measureText(mContent);

        // The line count is the text width over the usable width, rounded up: 1000 px of text in
        // 480 px gives ceil(2.08) = 3 lines, and each line counts as descent minus ascent plus 2
        // px.
        int line = (int) Math.ceil(textLength / maxWidth);
        return line *
                (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent + 2);
    }
}
