/*
 * Walks SingUPActivity's sign-up form through its checks. Each press of the sign-up button must
 * toast the message for the first field still unfilled, in the order name, birth date, email,
 * password, then the agree checkbox. Once everything passes, a toast sums up the entries.
 */
package me.seeme.app.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.seeme.app.android.R;

@RunWith(RobolectricTestRunner.class)
public class SingUPActivityTest {

    @Test
    public void signUpChecksEachFieldInOrder() {
        SingUPActivity a = Robolectric.buildActivity(SingUPActivity.class).setup().get();
        // Each row pairs the expected toast with the EditText to fill next. An id of 0 marks the
        // birth date, which is set through its date picker rather than typed.
        int[][] steps = {
                {R.string.login_validate_name, R.id.edtName},
                {R.string.login_validate_birth, 0},
                {R.string.login_validate_email, R.id.edtEmail},
                {R.string.login_validate_password, R.id.edtPassword},
        };
        for (int[] step : steps) {
            a.findViewById(R.id.btnSignUP).performClick();
            assertEquals(a.getString(step[0]), ShadowToast.getTextOfLatestToast());
            if (step[1] != 0) {
                ((EditText) a.findViewById(step[1])).setText("  x@y.z  ");
            } else {
                a.findViewById(R.id.edtBirthDay).performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                // DatePicker months are zero-based, so (1990, 2, 5) is 5 March 1990, shown
                // day/month/two-digit-year as "05/03/90".
                picker.updateDate(1990, 2, 5);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs the work posted by the dialog button before the field is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("05/03/90", ((EditText) a.findViewById(R.id.edtBirthDay)).getText().toString());
            }
        }
        a.findViewById(R.id.btnSignUP).performClick();
        // With all four fields filled, only the unchecked agree box still blocks sign-up.
        assertEquals(a.getString(R.string.accept), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.chkAgree).performClick();
        a.findViewById(R.id.btnSignUP).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nick Name : x@y.z\nDate of Birth : 05/03/90"));
    }
}
