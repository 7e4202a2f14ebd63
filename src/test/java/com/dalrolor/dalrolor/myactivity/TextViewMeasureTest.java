/*
 * Checks that TextViewMeasure, built from an attribute set holding some text, builds its text
 * layout and gets a positive width when measured inside a wrap-content LinearLayout, yet reports a
 * measured height of 0.
 */
package com.dalrolor.dalrolor.myactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextViewMeasureTest {

    @Test
    public void laidOutTextKeepsItsWidthAndMeasuresNoHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "A line of text that the view lays out")
                .build();
        // The text arrives through the AttributeSet, as it would when inflated from XML, not
        // through setText.
        TextViewMeasure view = new TextViewMeasure(activity, attrs);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(layout);

        // Both axes allow at most 480 px, so the view is free to be narrower; the zero height is
        // then checked even though room was given.
        int spec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST);
        layout.measure(spec, spec);

        assertTrue(view.getLayout() != null);
        assertTrue(view.getMeasuredWidth() > 0);
        assertEquals(0, view.getMeasuredHeight());
    }
}
