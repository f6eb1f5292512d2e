/*
 * Robolectric tests of sign-up: the form is checked field by field, the mobile is verified by a
 * texted code in a dialog, and the account then lands signed in. Further cases cover duplicate
 * mails, mobiles the server cannot text, the terms page, and the Google and Facebook answers.
 * Social sign-in is driven without the real SDK screens: the Google result intent is built and
 * delivered with receiveResult, and the Facebook Graph callback is reached by reflection on the
 * activity's private field and called with a handmade answer. Codes are read from the logged SMS
 * through the base class's helpers, and results are checked in PERSONAL_CORPORATE_ACCOUNT
 * preferences or on the home header.
 */
package cyriNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import cyriNia.AccountTestBase;
import cyriNia.foodinn.R;

public class SignUpTest extends AccountTestBase {

    @Test
    public void signUpWithTheTextedCodeLandsSignedIn() {
        HomeActivity guestHome = openHome("1");
        headerOf(guestHome).findViewById(R.id.textViewSignUp_header).performClick();
        SignUpActivity signUp = follow(guestHome, SignUpActivity.class);

        // The name and the password hold '&' and '+', and the mail holds '+', which would break if
        // they were sent unencoded in a query string; the later header and login checks prove that
        // they arrived intact.
        type(signUp, R.id.editText_Name, "Asha & Ravi Rao");
        type(signUp, R.id.editText_MobileNum, "9822012345");
        type(signUp, R.id.editText_Email, "asha+food@example.com");
        type(signUp, R.id.editText_Password, "chai+bun&2024");
        signUp.findViewById(R.id.btn_SignUp).performClick();

        // Sending the form texts a code, and the logged SMS yields the code for the test to type.
        String code = idleUntilLogged("SMS to 9822012345: your FoodInn verification code is ");
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        // The OTP field is shown only after the SMS is sent, so the test waits for it before it
        // types.
        idleUntil(() -> otpDialog.findViewById(R.id.input_layout_otp).getVisibility() == View.VISIBLE);
        assertEquals("Verify OTP", ((TextView) otpDialog.findViewById(R.id.btn_submit)).getText().toString());

        EditText otp = otpDialog.findViewById(R.id.editText_otp);
        // The wrong code always differs from the real one: a texted 1000 gives 1001, and anything
        // else gives 1000.
        otp.setText(code.equals("1000") ? "1001" : "1000");
        otpDialog.findViewById(R.id.btn_submit).performClick();
        // A wrong code sets an error on the field and leaves the dialog open for another try.
        assertEquals("Enter valid OTP", otp.getError().toString());
        assertTrue(otpDialog.isShowing());

        otp.setText(code);
        otpDialog.findViewById(R.id.btn_submit).performClick();
        // The dialog closes at once on the right code, while registration finishes in the
        // background, hence the wait on isFinishing.
        assertFalse(otpDialog.isShowing());
        idleUntil(signUp::isFinishing);
        RestaurantSelectionActivity selection = follow(signUp, RestaurantSelectionActivity.class);
        selection.findViewById(R.id.hotel1).performClick();
        HomeActivity home = follow(selection, HomeActivity.class);

        View header = headerOf(home);
        assertEquals("Asha & Ravi Rao", text(header, R.id.textViewName_header));
        assertEquals("asha+food@example.com", text(header, R.id.textViewEmail_header));
        // A signed-in header hides the login entry.
        assertEquals(View.GONE, header.findViewById(R.id.textView_login_header).getVisibility());

        // the password was stored as typed: the login screen accepts it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login activity is used, so the success here comes only from the stored
        // credentials.
        type(login, R.id.editText_Email, "asha+food@example.com");
        type(login, R.id.editText_Password, "chai+bun&2024");
        login.findViewById(R.id.btn_Login).performClick();
        idleUntil(login::isFinishing);
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        View signUpButton = signUp.findViewById(R.id.btn_SignUp);
        // Each click stops at the first failing field, in the order name, mobile, e-mail,
        // password, so each step fixes the previous field and expects the next error.
        signUpButton.performClick();
        assertEquals("Enter name", errorOf(signUp, R.id.editText_Name));

        type(signUp, R.id.editText_Name, "Asha Rao");
        // "98x" is too short and not numeric, so the mobile check fails here.
        type(signUp, R.id.editText_MobileNum, "98x");
        signUpButton.performClick();
        assertEquals("Enter valid Mobile number", errorOf(signUp, R.id.editText_MobileNum));

        type(signUp, R.id.editText_MobileNum, "9822012345");
        type(signUp, R.id.editText_Email, "asha@");
        signUpButton.performClick();
        assertEquals("Email is not valid", errorOf(signUp, R.id.editText_Email));

        type(signUp, R.id.editText_Email, "asha@example.com");
        type(signUp, R.id.editText_Password, "short");
        signUpButton.performClick();
        // The password rule is a length of at least 8; "short" has 5 characters.
        assertEquals("Passwords must be at least 8 characters long", errorOf(signUp, R.id.editText_Password));
        // Idling once lets any queued work run, so a null dialog afterwards means that no request
        // or OTP dialog was ever started.
        idleUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAlreadyRegisteredMailGetsTheServersSorry() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.editText_Name, "Desk Again");
        type(signUp, R.id.editText_MobileNum, "9822012345");
        // The mail is the seeded corporate account's, so the server refuses it as already
        // registered.
        type(signUp, R.id.editText_Email, "corporate@foodinn.example");
        type(signUp, R.id.editText_Password, "secret123");
        signUp.findViewById(R.id.btn_SignUp).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry", shadowOf(sorry).getTitle().toString());
        // The refusal comes from the server and is shown as an alert, not as a field error.
        assertEquals("This e-mail is already registered. Please log in.", shadowOf(sorry).getMessage().toString());
    }

    @Test
    public void aMobileTheServerCannotTextIsRefused() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.editText_Name, "Asha Rao");
        // The dash passes the form's check, since no field error stops it, but the server cannot
        // text that number.
        type(signUp, R.id.editText_MobileNum, "98220-12345");
        type(signUp, R.id.editText_Email, "asha@example.com");
        type(signUp, R.id.editText_Password, "secret123");
        signUp.findViewById(R.id.btn_SignUp).performClick();
        idleUntilToast("Sorry. OTP not sent. Please try again");
        // The OTP dialog stays open after the failed send so that the user can try again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void termsOpenFromSignUpAndCloseBackToIt() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.textViewTermsOfServices).performClick();
        // The terms screen loads its page into the WebView through loadDataWithBaseURL, so the
        // test waits for that call and then reads the HTML it was given.
        ByLoginServiceActivity terms = follow(signUp, ByLoginServiceActivity.class);
        WebView page = terms.findViewById(R.id.webPage_terms);
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Orders are confirmed once the restaurant accepts them"));

        terms.findViewById(R.id.textViewClose).performClick();
        // Closing the terms finishes only that screen, leaving sign-up below it.
        assertTrue(terms.isFinishing());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void googleAnswerSignsInOnceTheMobileIsVerified() throws Exception {
        // an account registered earlier by mail, whose mail Google gives
        String userId = new JSONObject(askServer("/?tag=registrators&name=Ravi&email=ravi%2Bfood%40example.com&password=secret123"))
                .getJSONObject("data").getString("UserId");
        // The account registered above, by mail alone, has no mobile; that is why a Google sign-in
        // is expected to ask for one.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.btnGooglePlusLogin).performClick();
        // The started intent is kept so that receiveResult can answer that exact request.
        Intent toGoogle = shadowOf(signUp).getNextStartedActivityForResult().intent;

        // Google's answer as its sign-in screen returns it, the account read by the SDK's own parser
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-4711\",\"email\":\"ravi+food@example.com\","
                + "\"displayName\":\"Ravi Kumar\",\"expirationTime\":\"4102444800\",\"grantedScopes\":[],"
                + "\"obfuscatedIdentifier\":\"g-4711\"}");
        // The result carries the account and a success status under the extra keys the sign-in
        // library reads.
        Intent answer = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(signUp).receiveResult(toGoogle, Activity.RESULT_OK, answer);

        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        // A Google answer brings no mobile, so the dialog first asks for one before any code is
        // sent.
        assertEquals("Enter 10 digit mobile number", ((TextView) otpDialog.findViewById(R.id.tv_message)).getText().toString());
        ((EditText) otpDialog.findViewById(R.id.editText_MobileNum)).setText("9822055555");
        otpDialog.findViewById(R.id.btn_submit).performClick();
        String code = idleUntilLogged("SMS to 9822055555: your FoodInn verification code is ");
        idleUntil(() -> otpDialog.findViewById(R.id.input_layout_otp).getVisibility() == View.VISIBLE);
        ((EditText) otpDialog.findViewById(R.id.editText_otp)).setText(code);
        // The same button sends the number first and then verifies the code.
        otpDialog.findViewById(R.id.btn_submit).performClick();

        idleUntil(signUp::isFinishing);
        follow(signUp, RestaurantSelectionActivity.class);
        SharedPreferences signedIn = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", 0);
        // The id equals the one registered earlier, so the Google mail matched the existing
        // account; the full name comes from Google and not from the registration.
        assertEquals(userId, signedIn.getString("CurrentUserId", ""));
        assertEquals("Ravi Kumar", signedIn.getString("fullname", ""));
        assertEquals("ravi+food@example.com", signedIn.getString("email", ""));
        assertEquals("9822055555", signedIn.getString("mobile", ""));
    }

    @Test
    public void facebookAnswerWithoutMailAsksForItThenSignsInTheKnownAccount() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.btnFacebookLogin).performClick();
        // Only the request code is checked here; the real login screen is never answered.
        assertEquals(64206, shadowOf(signUp).getNextStartedActivityForResult().requestCode);

        // Facebook's Graph "me" answer, handed to the callback that the code gives the Graph request
        graphCallbackOf(signUp).onCompleted(new JSONObject("{\"id\":\"fb-99\",\"name\":\"Desk On Facebook\"}"), null);
        // The answer has no e-mail, so the code asks for one in an AppCompat alert dialog.
        AlertDialog askMail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(askMail.isShowing());
        // Confirming with the field left empty is refused with a toast and a new dialog, as
        // assertNotSame checks.
        askMail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilToast("Please enter valid email");
        AlertDialog askAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(askMail, askAgain);

        // The dialog's input has no known id, so the first EditText in its view tree is used.
        editTextIn(askAgain.getWindow().getDecorView()).setText("corporate@foodinn.example");
        askAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(signUp::isFinishing);
        follow(signUp, RestaurantSelectionActivity.class);
        SharedPreferences account = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", 0);
        // The entered mail belongs to the seeded account "1", so Facebook signs into it, while the
        // full name is taken from the Graph answer.
        assertEquals("1", account.getString("CurrentUserId", ""));
        assertEquals("Desk On Facebook", account.getString("fullname", ""));
    }

    /**
     * Returns the field's error as text, or null when the field has no error set.
     */
    private static String errorOf(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Reads the private "callback" field, then tries the callback class's inner classes $1 to $3
     * and builds the first that implements GraphJSONObjectCallback, passing the callback as the
     * enclosing instance. A missing $i throws ClassNotFoundException, and finding none of the
     * three ends in AssertionError.
     */
    private static GraphRequest.GraphJSONObjectCallback graphCallbackOf(SignUpActivity signUp) throws Exception {
        Field field = SignUpActivity.class.getDeclaredField("callback");
        field.setAccessible(true);
        Object facebookCallback = field.get(signUp);
        for (int i = 1; i <= 3; i++) {
            Class<?> inner = Class.forName(facebookCallback.getClass().getName() + "$" + i);
            if (GraphRequest.GraphJSONObjectCallback.class.isAssignableFrom(inner)) {
                // The first declared constructor is taken and given only the enclosing instance,
                // so this works only while that inner class captures nothing else.
                Constructor<?> constructor = inner.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                return (GraphRequest.GraphJSONObjectCallback) constructor.newInstance(facebookCallback);
            }
        }
        throw new AssertionError("no Graph callback");
    }

    /**
     * Returns the first EditText in viewsBelow's order, or null when the tree holds none.
     */
    private static EditText editTextIn(View root) {
        for (View view : viewsBelow(root, false)) {
            if (view instanceof EditText) return (EditText) view;
        }
        return null;
    }
}
