/*
 * Robolectric tests of the login screen: a wrong password draws a "Sorry" alert, the right one
 * leads through the restaurant choice to a signed-in home header, and the forgotten-password flow
 * mails a code that changes the password in a reset dialog. Each test clicks and types into real
 * views, then uses the base class's idle helpers to wait for a dialog, toast, logged mail or
 * finishing activity before it asserts. follow moves on to the activity the previous screen
 * started. The sign-in result is read back from the shared preferences file
 * PERSONAL_CORPORATE_ACCOUNT.
 */
package cyriNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cyriNia.AccountTestBase;
import cyriNia.foodinn.R;

public class LoginTest extends AccountTestBase {

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() {
        HomeActivity guestHome = openHome("1");
        // The login entry is reached as a guest would reach it, from the navigation header of the
        // home screen opened with "1".
        headerOf(guestHome).findViewById(R.id.textView_login_header).performClick();
        LoginActivity login = follow(guestHome, LoginActivity.class);

        type(login, R.id.editText_Email, "corporate@foodinn.example");
        type(login, R.id.editText_Password, "corporate999");
        login.findViewById(R.id.btn_Login).performClick();
        // The check runs in the background, so the alert exists only after the main looper has
        // been idled; reading it earlier would give null.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry", shadowOf(sorry).getTitle().toString());
        assertEquals("Invalid e-mail or password", shadowOf(sorry).getMessage().toString());

        // The same screen is reused: only the password field changes, so the e-mail typed before
        // must still be there.
        type(login, R.id.editText_Password, "corporate123");
        login.findViewById(R.id.btn_Login).performClick();
        // A successful login finishes the login activity, so waiting on isFinishing is the signal
        // that the server accepted the pair.
        idleUntil(login::isFinishing);
        RestaurantSelectionActivity selection = follow(login, RestaurantSelectionActivity.class);
        selection.findViewById(R.id.hotel1).performClick();
        HomeActivity home = follow(selection, HomeActivity.class);
        assertEquals("FoodInn Corporate Desk", text(headerOf(home), R.id.textViewName_header));
        // Mode 0 is the private mode. The stored id "1" and mobile show that the seeded corporate
        // account was signed in, and not just that the screen moved on.
        SharedPreferences account = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", 0);
        assertEquals("1", account.getString("CurrentUserId", ""));
        assertEquals("9800000000", account.getString("mobile", ""));
    }

    @Test
    public void forgottenPasswordIsChangedWithTheMailedCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText_Email, "corporate@foodinn.example");
        login.findViewById(R.id.textViewForgotPassword).performClick();
        // The reset code is not shown on screen; the mail is logged, and the text returned by the
        // helper is what the test types as the code.
        String code = idleUntilLogged("Mail to corporate@foodinn.example: your FoodInn password reset code is ");
        idleUntilToast("A code to reset your password has been sent to corporate@foodinn.example");

        // The reset dialog is the latest dialog once the toast has appeared, so no separate wait
        // for it is needed.
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.editText_otp)).setText(code);
        ((EditText) reset.findViewById(R.id.editText_NewPassword)).setText("brandnew456");
        reset.findViewById(R.id.btn_submit).performClick();
        idleUntilToast("Password changed successfully");
        // A successful change dismisses the dialog, while a wrong code keeps it open, as the next
        // test checks.
        assertFalse(reset.isShowing());

        type(login, R.id.editText_Password, "brandnew456");
        login.findViewById(R.id.btn_Login).performClick();
        idleUntil(login::isFinishing);
        follow(login, RestaurantSelectionActivity.class);
        // isLoggedIn is set only by a completed sign-in, so this proves the new password was
        // accepted.
        assertTrue(context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", 0).getBoolean("isLoggedIn", false));
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownMailAndAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText_Email, "nobody@example.com");
        login.findViewById(R.id.textViewForgotPassword).performClick();
        idleUntilToast("This e-mail is not registered");
        // An unknown mail stops the flow before any dialog is built, hence null rather than a
        // hidden dialog.
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.editText_Email, "corporate@foodinn.example");
        login.findViewById(R.id.textViewForgotPassword).performClick();
        String code = idleUntilLogged("your FoodInn password reset code is ");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The wrong code is chosen so that it can never equal the real one: a mailed 100000 gives
        // 100001, and anything else gives 100000.
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.editText_otp)).setText(code.equals("100000") ? "100001" : "100000");
        ((EditText) reset.findViewById(R.id.editText_NewPassword)).setText("brandnew456");
        reset.findViewById(R.id.btn_submit).performClick();
        idleUntilToast("Invalid code");
        // The dialog stays open after a refused code so that the user can retry.
        assertTrue(reset.isShowing());

        // the old password still signs in
        type(login, R.id.editText_Password, "corporate123");
        // A refused code leaves the old password in force, which this sign-in confirms.
        login.findViewById(R.id.btn_Login).performClick();
        idleUntil(login::isFinishing);
    }
}
