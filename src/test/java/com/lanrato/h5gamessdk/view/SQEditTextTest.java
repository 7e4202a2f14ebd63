/*
 * Builds the SDK's input rows directly in a bare Robolectric activity, without the SDK test base.
 * It checks that text set in code reads back through getEditText. It checks that attributes from
 * an AttributeSet are applied even when one of them resolves to no value. It also checks that a
 * tap on the text area of a row with no icon size set leaves the text and its masking as they
 * were. The attr helper looks up the custom attribute ids by name so that the attribute sets can
 * use them.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input rows of the login, registration and real-name forms (SQEditText and its password and code kin). */
@RunWith(RobolectricTestRunner.class)
public class SQEditTextTest {

    /**
     * A new activity for each test, since JUnit creates a new test instance for each method.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fieldsBuiltInCodeHoldTheirText() {
        SQEditText account = new SQEditText(screen);
        account.setText("player_one");
        assertEquals("player_one", account.getEditText());
        SQPasswordEditText password = new SQPasswordEditText(screen);
        password.setText("secret1");
        assertEquals("secret1", password.getEditText());
        SQVerificationCodeEditText code = new SQVerificationCodeEditText(screen);
        code.setVerificationCodeButtonText("获取验证码");
        // No text was set on the code field, and an empty string, not null, comes back.
        assertEquals("", code.getEditText());
    }

    @Test
    public void attributeWithoutValueLeavesTheOthersTheirs() {
        // the hint names a theme value that the theme leaves empty, so it alone does not come back
        SQEditText account = new SQEditText(screen, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "20px")
                .addAttribute(android.R.attr.hint, "?android:attr/windowContentOverlay")
                .addAttribute(attr("cleanIcon"), "@drawable/sq_h5_sdk_edittext_clean")
                .addAttribute(attr("cleanIconSize"), "30px")
                .addAttribute(attr("dividerColor"), "#ff00ff00")
                .build());
        // The px unit is read without density scaling, so 20px gives a text size of exactly 20.
        assertEquals(20f, ((EditText) account.getChildAt(0)).getTextSize(), 0f);
        // The divider is the row's last child, and its background carries dividerColor.
        View divider = account.getChildAt(account.getChildCount() - 1);
        assertEquals(0xff00ff00, ((ColorDrawable) divider.getBackground()).getColor());

        SQVerificationCodeEditText code = new SQVerificationCodeEditText(screen, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.hint, "?android:attr/windowContentOverlay")
                .addAttribute(attr("dividerColor"), "#ff00ff00")
                .addAttribute(attr("verificationCodeTextSize"), "14px")
                .build());
        // The hint resolves to nothing and stays unset, yet the button below still took its size
        // from the same attribute set.
        assertNull(((EditText) code.getChildAt(0)).getHint());
        // Child 1 is the verification-code button, sized by verificationCodeTextSize.
        assertEquals(14f, ((TextView) code.getChildAt(1)).getTextSize(), 0f);
    }

    @Test
    public void tapOnTheTextOfFieldsWithoutIconSizeReachesTheText() {
        SQEditText account = new SQEditText(screen, Robolectric.buildAttributeSet()
                .addAttribute(attr("cleanIcon"), "@drawable/sq_h5_sdk_edittext_clean")
                .build());
        screen.setContentView(account);
        account.setText("player_one");
        // Tapping the text area must leave the text as it was.
        tapTheText(account);
        assertEquals("player_one", account.getEditText());

        SQPasswordEditText password = new SQPasswordEditText(screen, Robolectric.buildAttributeSet()
                .addAttribute(attr("passwordGoneIcon"), "@drawable/sq_h5_sdk_password_gone")
                .addAttribute(attr("passwordVisibleIcon"), "@drawable/sq_h5_sdk_password_visible")
                .build());
        screen.setContentView(password);
        password.setText("secret1");
        tapTheText(password);
        EditText text = (EditText) password.getChildAt(0);
        // The text is still masked after the tap.
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private void tapTheText(View field) {
        // Lets layout finish first; until then the row's width and height are 0 and the tap would
        // land at its origin.
        shadowOf(Looper.getMainLooper()).idle();
        // A quarter of the width and half the height: a point in the left part of the row, centred
        // vertically.
        float x = field.getWidth() / 4f;
        float y = field.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event so the pair reads as a short tap; idling
        // afterwards runs any click posted to the looper.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int attr(String name) {
        // Returns 0 if the app package has no attribute of that name.
        return screen.getResources().getIdentifier(name, "attr", screen.getPackageName());
    }
}
