/*
 * Builds SQIconTextView instances from attribute sets under Robolectric and checks the bounds of
 * their compound drawables. With an iconSize attribute the icon is squared to that size, in both
 * the absolute left slot and the relative start slot. Without it, the bounds match the drawable's
 * intrinsic size.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Icons written in the layout take the layout's iconSize, or their own size when none is given. */
@RunWith(RobolectricTestRunner.class)
public class SQIconTextViewTest {

    @Test
    public void layoutIconsAreSizedWhenInflated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // iconSize is an app-defined attribute, so its id is looked up by name at run time.
        // getIdentifier gives 0 when no such attribute exists in the resources.
        int iconSize = activity.getResources().getIdentifier("iconSize", "attr", activity.getPackageName());
        SQIconTextView sized = new SQIconTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableLeft, "@drawable/sq_h5_sdk_account_save_success")
                .addAttribute(iconSize, "16px")
                .build());
        // Index 0 of getCompoundDrawables is the left slot. 16px gives bounds from 0,0 to 16,16,
        // so width and height both take the one size.
        assertEquals(new Rect(0, 0, 16, 16), sized.getCompoundDrawables()[0].getBounds());
        SQIconTextView sizedStart = new SQIconTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableStart, "@drawable/sq_h5_sdk_account_save_success")
                .addAttribute(iconSize, "16px")
                .build());
        // drawableStart lands in the relative array, so getCompoundDrawablesRelative is read here
        // rather than the absolute one.
        assertEquals(new Rect(0, 0, 16, 16), sizedStart.getCompoundDrawablesRelative()[0].getBounds());

        SQIconTextView plain = new SQIconTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableTop, "@drawable/sq_h5_sdk_account_save_success")
                .build());
        // Index 1 is the top slot, where drawableTop puts the icon.
        Drawable icon = plain.getCompoundDrawables()[1];
        // With no iconSize, the expected rectangle comes from the icon's own intrinsic width and
        // height rather than a fixed number.
        assertEquals(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()), icon.getBounds());
    }
}
