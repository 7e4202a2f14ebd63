/*
 * Inflates the registration layout by resource name and finds its SQPasswordEditText. It then
 * checks that the visibility toggle changes how the text is drawn but not the input type a
 * keyboard is given.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The password row of the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class SQPasswordEditTextTest {

    @Test
    public void registrationPasswordIsAPasswordToKeyboardsWhetherShownOrHidden() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View form = LayoutInflater.from(screen).inflate(screen.getResources().getIdentifier(
                "sq_h5_sdk_rapid_registration_fragment_layout", "layout", screen.getPackageName()), null);
        SQPasswordEditText field = form.findViewById(screen.getResources().getIdentifier(
                "password_edit", "id", screen.getPackageName()));
        // The custom view is a container: child 0 is the EditText holding the text, and child 1,
        // clicked below, is the toggle.
        EditText text = (EditText) field.getChildAt(0);
        field.setText("secret1");
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Clicking the toggle drops the password transformation, so the text is drawn in plain
        // form.
        field.getChildAt(1).performClick();

        assertFalse(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo as a soft keyboard would receive it.
        text.onCreateInputConnection(keyboard);
        // The mask keeps only the class and variation bits, so other flags cannot affect the
        // check. The variation must still be password while the text is shown.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
    }
}
