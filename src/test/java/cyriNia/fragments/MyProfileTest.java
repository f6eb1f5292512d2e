/*
 * Drives the My profile screen from the home drawer. It covers editing the signed-in user's
 * personal details, adding, editing and deleting saved addresses, and linking a corporate account
 * to a new personal one. Each test reaches the screen through openProfile and then follows the
 * app's own navigation through shown, which waits for a fragment of the expected type with a built
 * view. Spinners are set through pick, which waits until the list contains the text before
 * selecting it; this matters because area and location lists load from the server. Results are
 * checked both on screen and by asking the server directly.
 */
package cyriNia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cyriNia.AccountTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;

public class MyProfileTest extends AccountTestBase {

    /** Spinners report a choice when laid out, as on a device, not at once with any position. */
    @Before
    public void realSpinnerSelection() {
        // The system property is JVM-wide, so it is set before each test and removed after it;
        // otherwise other test classes would see it too.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void clearSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void personalDetailsShowAndAreEdited() {
        // The seeded user is the corporate account whose name, email and mobile are asserted
        // below.
        signInSeededUser();
        HomeActivity home = openHome("1");
        View profile = openProfile(home).getView();
        idleUntil(() -> profile.findViewById(R.id.editText_Name) != null);
        EditText name = profile.findViewById(R.id.editText_Name);
        EditText mobile = profile.findViewById(R.id.editText_MobNo);
        // This button toggles the form: its label reads "DONE" while fields are editable and "EDIT
        // >" once the save has been answered.
        Button edit = profile.findViewById(R.id.btnAddNewAddress);
        assertEquals("FoodInn Corporate Desk", name.getText().toString());
        assertEquals("corporate@foodinn.example", ((EditText) profile.findViewById(R.id.editText_Email)).getText().toString());
        assertEquals("9800000000", mobile.getText().toString());
        // Fields start read-only until the toggle is pressed.
        assertFalse(name.isEnabled());

        edit.performClick();
        assertEquals("DONE", edit.getText().toString());
        name.setText("FoodInn Front Desk");
        mobile.setText("9811111111");
        edit.performClick();
        // The second click sends the update to the server; the label returns only after the
        // answer, so the test waits for it.
        idleUntil(() -> edit.getText().toString().equals("EDIT >"));
        assertFalse(name.isEnabled());

        // A freshly opened profile loads from the server again, which proves the edit was stored
        // and not only shown.
        View again = openProfile(home).getView();
        idleUntil(() -> again.findViewById(R.id.editText_Name) != null);
        assertEquals("FoodInn Front Desk", ((EditText) again.findViewById(R.id.editText_Name)).getText().toString());
        assertEquals("9811111111", ((EditText) again.findViewById(R.id.editText_MobNo)).getText().toString());
    }

    @Test
    public void aNewAddressJoinsTheSavedList() throws Exception {
        signInSeededUser();
        HomeActivity home = openHome("1");
        View profile = openProfile(home).getView();
        // The address list loads asynchronously; its empty view appears once the server has
        // answered with no addresses.
        idleUntil(() -> profile.findViewById(R.id.empty_title).getVisibility() == View.VISIBLE);
        assertEquals("Address list not available", text(profile, R.id.empty_title));

        profile.findViewById(R.id.tv_add_new_address).performClick();
        View form = shown(home, AddNewAddressFragment.class).getView();
        // The form comes prefilled with the account's name.
        assertEquals("Corporate User", ((EditText) form.findViewById(R.id.editTextName)).getText().toString());
        type(form, R.id.editTextUserAddress, "Flat 4, Rose Villa");
        pick(form, R.id.aresSpinner, "Kalyani Nagar");
        Spinner location = form.findViewById(R.id.locationSpinner);
        // The location list is loaded for the chosen area; "Select location" sits at position 0
        // and is selected until the user picks another.
        idleUntil(() -> location.getCount() == 4);
        assertEquals("Select location", location.getSelectedItem());
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting with the placeholder location is refused with a toast, and no request is
        // made.
        idleUntilToast("Select location");

        pick(form, R.id.locationSpinner, "Marigold Complex");
        // While the server is down, the submit must show the error toast.
        whileServerUnavailable(() -> {
            form.findViewById(R.id.btn_submit).performClick();
            idleUntilToast("Error, Please try again");
        });
        // The loader hidden after a failed submit shows the error path hides it again.
        assertEquals(View.GONE, home.findViewById(R.id.gif_loader).getVisibility());
        // The same form is resubmitted once the server is back, so no input has to be entered
        // again.
        form.findViewById(R.id.btn_submit).performClick();
        idleUntilToast("Address added successfully");

        View list = shown(home, MyProfileFragment.class).getView();
        // Address rows show the address line, a newline, then "area, location".
        assertEquals("Flat 4, Rose Villa\nKalyani Nagar, Marigold Complex",
                text(row(list.findViewById(R.id.rv_address_list), 0), R.id.tv_address_details));
    }

    @Test
    public void aSavedAddressIsEditedWithAnotherAreaAndLocation() {
        signInSeededUser();
        // The address is stored on the server directly, so the profile opens with exactly one row.
        askServer("/index.php?tag=addAddress&user_id=1&restaurant_id=1&name=Desk&phone_1=9800000000&address_1=Shop%2012"
                + "&select_area=Koregaon%20Park&select_loc=Lane%207");
        HomeActivity home = openHome("1");
        View profile = openProfile(home).getView();
        row(profile.findViewById(R.id.rv_address_list), 0).findViewById(R.id.btn_edit_address).performClick();

        View form = shown(home, EditAddressFragment.class).getView();
        Spinner area = form.findViewById(R.id.aresSpinner);
        Spinner location = form.findViewById(R.id.locationSpinner);
        assertEquals("Koregaon Park", area.getSelectedItem());
        // The location list is loaded only after the saved area is set, so its saved value is
        // selected later than the area's.
        idleUntil(() -> "Lane 7".equals(location.getSelectedItem()));
        pick(form, R.id.aresSpinner, "Aundh");
        pick(form, R.id.locationSpinner, "Bremen Chowk");
        form.findViewById(R.id.btn_submit).performClick();
        idleUntilToast("Address updated successfully");

        View list = shown(home, MyProfileFragment.class).getView();
        assertEquals("Shop 12\nAundh, Bremen Chowk", text(row(list.findViewById(R.id.rv_address_list), 0), R.id.tv_address_details));
    }

    @Test
    public void aSavedAddressIsDeleted() {
        signInSeededUser();
        askServer("/index.php?tag=addAddress&user_id=1&restaurant_id=1&name=Desk&phone_1=9800000000&address_1=Shop%2012"
                + "&select_area=Aundh&select_loc=ITI%20Road");
        HomeActivity home = openHome("1");
        View profile = openProfile(home).getView();
        row(profile.findViewById(R.id.rv_address_list), 0).findViewById(R.id.btn_delete_address).performClick();
        idleUntilToast("Address deleted successfully");
        // The row leaves the adapter, and the server's own list is checked too, so a row removed
        // only on screen would not pass.
        assertEquals(0, ((RecyclerView) profile.findViewById(R.id.rv_address_list)).getAdapter().getItemCount());
        assertTrue(askServer("/index.php?tag=getAllAddress&user_id=1&restaurant_id=1").contains("\"data\":[]"));
    }

    @Test
    public void aCorporateAccountIsLinked() throws Exception {
        String personalId = signInNewUser();
        HomeActivity home = openHome("1");
        openProfile(home).getView().findViewById(R.id.tv_add_corporate_account).performClick();
        View form = shown(home, AddCorporateAccount.class).getView();
        type(form, R.id.editText_Email, "corporate@foodinn.example");
        type(form, R.id.editText_Password, "corporate123");
        form.findViewById(R.id.btn_Login).performClick();
        idleUntilToast("Corporate Account Successfully Added");

        // Linking finishes HomeActivity and starts a fresh one, so the app reloads as the linked
        // account.
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        JSONObject personal = new JSONObject(askServer("/index.php?tag=registrator&userid=" + personalId)).getJSONArray("data").getJSONObject(0);
        // The new personal account's switch_user_id now names user "1", the seeded corporate
        // account whose login was entered.
        assertEquals("1", personal.getString("switch_user_id"));
    }

    @Test
    public void aCorporateAccountNeedsItsLogin() throws Exception {
        String personalId = signInNewUser();
        HomeActivity home = openHome("1");
        openProfile(home).getView().findViewById(R.id.tv_add_corporate_account).performClick();
        View form = shown(home, AddCorporateAccount.class).getView();
        EditText username = form.findViewById(R.id.editText_Email);
        EditText password = form.findViewById(R.id.editText_Password);
        View login = form.findViewById(R.id.btn_Login);
        login.performClick();
        // Checks run in order: an empty username stops at its field error before the password is
        // looked at.
        assertEquals("Please enter username", username.getError().toString());
        username.setText("corporate@foodinn.example");
        login.performClick();
        assertEquals("Please enter password", password.getError().toString());

        password.setText("corporate999");
        login.performClick();
        // A wrong password gets a server-side refusal toast; home stays open and the account is
        // left unlinked.
        idleUntilToast("Invalid corporate username or password");
        assertFalse(home.isFinishing());
        JSONObject personal = new JSONObject(askServer("/index.php?tag=registrator&userid=" + personalId)).getJSONArray("data").getJSONObject(0);
        assertEquals("", personal.getString("switch_user_id"));
    }

    /** Registers a new personal account on the server and writes the keys that its login writes. */
    private String signInNewUser() throws Exception {
        // The server answers with data.UserId for the new account; its ID is needed to look the
        // account up afterwards.
        String id = new JSONObject(askServer("/index.php?tag=registrators&name=Asha%20Rao&email=asha@example.com&password=secret123&username=asha@example.com"))
                .getJSONObject("data").getString("UserId");
        // apply() updates the in-memory preferences at once, so the activity opened next already
        // sees the signed-in user.
        context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", 0).edit()
                .putBoolean("isLoggedIn", true).putString("CurrentUserId", id).putString("fullname", "Asha Rao").apply();
        return id;
    }

    /** Picks My profile in the drawer and waits for the new profile screen. */
    private static MyProfileFragment openProfile(HomeActivity home) {
        // The fragment shown before the click is remembered so the wait below ends only on a new
        // instance, even when the profile was already on screen.
        Fragment before = fragmentInFrame(home);
        openDrawerItem(home, R.id.my_profile);
        idleUntil(() -> fragmentInFrame(home) != before);
        return shown(home, MyProfileFragment.class);
    }

    private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
        // The fragment type alone is not enough: its view is created later, and callers call
        // getView on the result.
        idleUntil(() -> type.isInstance(fragmentInFrame(home)) && fragmentInFrame(home).getView() != null);
        return type.cast(fragmentInFrame(home));
    }

    /** Chooses text in a spinner, once the spinner holds it, as a user's tap would. */
    private static void pick(View form, int spinnerId, String text) {
        Spinner spinner = form.findViewById(spinnerId);
        // Items may still be loading from the server, so the test waits until the text is present.
        idleUntil(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        // With real spinner selection, the pick is reported on layout, so the wait ensures the
        // app's listener has run before the next step.
        idleUntil(() -> text.equals(spinner.getSelectedItem()));
    }

    /**
     * Returns the first position whose item equals text, or -1. Items must be Strings for equals
     * to match.
     */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) return i;
        }
        return -1;
    }
}
