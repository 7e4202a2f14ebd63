/*
 * Checks SQToolbar built two ways under Robolectric. Built from an attribute set, a white
 * titleTextColor reaches the title view. Built from code with only a Context, setTitle fills the
 * title and the view measures to a height above zero.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQToolbarTest {

    /**
     * Returns the first TextView child, taken as the title. When there is none it throws
     * AssertionError, so the test fails with a plain message instead of a NullPointerException.
     */
    private static TextView titleOf(SQToolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                return (TextView) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no title view");
    }

    @Test
    public void whiteTitleColorFromTheLayoutIsApplied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both attributes are app-defined, so their ids are looked up by name before the attribute
        // set is built with them.
        int titleTextColor = activity.getResources().getIdentifier("titleTextColor", "attr", activity.getPackageName());
        int title = activity.getResources().getIdentifier("title", "attr", activity.getPackageName());
        SQToolbar toolbar = new SQToolbar(activity, Robolectric.buildAttributeSet()
                .addAttribute(title, "Title")
                .addAttribute(titleTextColor, "#FFFFFFFF")
                .build());
        // #FFFFFFFF is opaque white, which equals Color.WHITE.
        assertEquals(Color.WHITE, titleOf(toolbar).getCurrentTextColor());
    }

    @Test
    public void toolbarBuiltInCodeMeasuresAndTakesATitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SQToolbar toolbar = new SQToolbar(activity);
        toolbar.setTitle("Title");
        // UNSPECIFIED with size 0 puts no limit on the toolbar, so its measured height is whatever
        // the toolbar itself asks for.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        toolbar.measure(spec, spec);
        assertEquals("Title", titleOf(toolbar).getText().toString());
        assertTrue(toolbar.getMeasuredHeight() > 0);
    }
}
