/*
 * Robolectric tests of the home screen against the local server replacement that AppTestBase
 * starts: switching restaurants with and without cart items, the assistance call, the drawer for
 * guests and signed-in users, the offer cached for offline use, and failed cart deletes. Each test
 * opens the home screen through the restaurant choice, clicks views, and idles the paused main
 * looper until a text, fragment or toast appears. Carts, favourites and orders are set up
 * beforehand with the app's own Retrofit calls. Utility.totalCart is static, so it is reset before
 * each test.
 */
package cyriNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cyriNia.AppTestBase;
import cyriNia.foodinn.R;
import cyriNia.fragments.MyProfileFragment;
import cyriNia.fragments.NotificationsFragment;
import cyriNia.fragments.OrderHistoryFragment;
import cyriNia.fragments.TrackOrderFragment;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.updaedcodewithdynamic.FavouritesListFragment;
import cyriNia.updaedcodewithdynamic.RestaurantMenuFragment;
import cyriNia.utils.Utility;

public class HomeActivityTest extends AppTestBase {

    /**
     * Offer texts of restaurants "1" and "2"; once tv_start_order shows one, that restaurant's
     * data has arrived.
     */
    private static final String OFFER_1 = "Free dessert on orders of ₹500 and more. Use FOODINN20 for 20% off.";
    private static final String OFFER_2 = "Royal thali weekend: free sweet on orders of ₹800 and more. Use ROYAL100 for ₹100 off.";

    @Before
    public void freshProcess() {
        // Static state that a new app process starts without.
        Utility.totalCart = 0;
    }

    @Test
    public void switchWithAnEmptyCartChangesTheRestaurantAtOnce() {
        HomeActivity home = openHome("1");
        // Waits for restaurant 1's offer first, so the switch starts from a loaded screen; with
        // totalCart at 0, the click switches without a dialog.
        idleUntil(() -> OFFER_1.equals(text(home, R.id.tv_start_order)));
        home.changeRestaurant.performClick();
        assertEquals("2", Utility.getSharedPreference("restaurant_id", context));
        idleUntil(() -> OFFER_2.equals(text(home, R.id.tv_start_order)));
        // getCreatedFromResId names the drawable resource behind the background and the logo, so
        // both must follow the new restaurant.
        assertEquals(R.drawable.foodinn_royal, shadowOf(home.changeRestaurant.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.foodinn_royal_logo, shadowOf(((ImageView) home.findViewById(R.id.logo_fooInn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void switchWithItemsInTheCartAsksThenEmptiesIt() throws Exception {
        signInSeededUser();
        HomeActivity home = openHome("1");
        // Puts product 101 in the server-side cart before the menu opens, so the menu's cart
        // summary counts it.
        api().addProduct("https://www.shop-api.example/app//api/index.php?tag=addProductToCart", SEEDED_USER_ID, "101", "1", "").execute();
        home.findViewById(R.id.btn_HomeDel).performClick();
        // The menu hides the switch button once loaded; its cart summary counts the items.
        idleUntil(() -> !home.changeRestaurant.isShown() && Utility.totalCart == 1);
        Fragment menu = fragmentInFrame(home);
        // A back key (ACTION_UP) on the menu's view closes the fragment; the frame then empties
        // and the switch button shows again.
        menu.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleUntil(() -> fragmentInFrame(home) == null);
        assertTrue(home.changeRestaurant.isShown());

        home.changeRestaurant.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Items Available in cart will be removed.Do you wish to continue?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntilToast("Cart deleted");
        assertEquals("2", Utility.getSharedPreference("restaurant_id", context));
        // A null cart id in the server's summary for restaurant "1" shows the cart was deleted on
        // the server, not only in the app.
        assertNull(api().viewCartSumary(SEEDED_USER_ID, "1").execute().body().getData().getCartDetails().getCartId());
    }

    @Test
    public void callForAssistanceDialsTheChosenHelpNumber() {
        HomeActivity home = openHome("1");
        idleUntil(() -> OFFER_1.equals(text(home, R.id.tv_start_order)));
        // Without CALL_PHONE granted, the first click only requests the permission.
        home.findViewById(R.id.btn_Call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // the system answers an interrupted request with empty arrays
        home.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(home.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.btn_Call).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please select a number to call :-", shadowOf(picker).getTitle().toString());
        ListAdapter numbers = picker.getListView().getAdapter();
        // After the grant the click shows a picker of two numbers; picking the second (index 1)
        // starts an ACTION_CALL to tel:9876500002.
        assertEquals(2, numbers.getCount());
        assertEquals("9876500001", numbers.getItem(0));
        shadowOf(picker).clickOnItem(1);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500002", call.getDataString());
    }

    @Test
    public void drawerForAGuestSendsToLoginAndSignUp() {
        HomeActivity home = openHome("1");
        View header = headerOf(home);
        assertEquals(context.getString(R.string.welcome), text(header, R.id.textViewName_header));
        assertFalse(drawerOf(home).getMenu().findItem(R.id.logout).isVisible());
        // The login link finishes the home screen and starts LoginActivity.
        header.findViewById(R.id.textView_login_header).performClick();
        assertTrue(home.isFinishing());
        follow(home, LoginActivity.class);

        HomeActivity again = openHome("1");
        headerOf(again).findViewById(R.id.textViewSignUp_header).performClick();
        follow(again, SignUpActivity.class);

        // Tracking, history and profile need an account, so for a guest each one finishes home and
        // sends to login; each round opens a new home screen.
        for (int item : new int[]{R.id.order_track, R.id.order_history, R.id.my_profile}) {
            HomeActivity guest = openHome("1");
            select(guest, item);
            assertTrue(guest.isFinishing());
            follow(guest, LoginActivity.class);
        }
    }

    @Test
    public void drawerForASignedInUserShowsTheAccountAndLogsOut() {
        signInSeededUser();
        HomeActivity home = openHome("1");
        View header = headerOf(home);
        assertEquals("Corporate User", text(header, R.id.textViewName_header));
        assertEquals("corporate@foodinn.example", text(header, R.id.textViewEmail_header));
        assertEquals(View.GONE, header.findViewById(R.id.textView_login_header).getVisibility());

        select(home, R.id.logout);
        SharedPreferences account = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        // The getters' defaults (true, null) differ from the expected values, so logout must have
        // written false and empty strings, not removed the keys.
        assertFalse(account.getBoolean("isLoggedIn", true));
        assertEquals("", account.getString("CurrentUserId", null));
        assertEquals("", account.getString("fullname", null));
        assertEquals("", account.getString("email", null));
        assertTrue(home.isFinishing());
        follow(home, LoginActivity.class);
    }

    @Test
    public void everyDrawerItemOpensItsScreenWithItsTitle() throws Exception {
        signInSeededUser();
        // A favourite and a placed order, through the app's own calls, so those screens open.
        RetroFitService api = api();
        // Adds favourite 102 and places a take-away order (shipment "2") of product 101, so the
        // favourites, tracking and history screens have data.
        api.updateFavourites(SEEDED_USER_ID, "102", 1).execute();
        api.addProduct("https://www.shop-api.example/app//api/index.php?tag=addProductToCart", SEEDED_USER_ID, "101", "1", "").execute();
        api.updateShipmentMethod("https://www.shop-api.example/app//api/index.php?tag=updateShipmentMethod", SEEDED_USER_ID, "2").execute();
        api.updatePaymentMethod(SEEDED_USER_ID, 1).execute();
        HomeActivity home = openHome("1");

        // The recommended menu shows no toolbar title.
        opens(home, R.id.recommended, RestaurantMenuFragment.class, "");
        opens(home, R.id.order_track, TrackOrderFragment.class, "Track Orders");
        opens(home, R.id.order_history, OrderHistoryFragment.class, "Order History");
        opens(home, R.id.my_profile, MyProfileFragment.class, "My Profile");
        opens(home, R.id.favs, FavouritesListFragment.class, "Favourites");
        opens(home, R.id.notifications, NotificationsFragment.class, "Notifications");

        // Dashboard restarts HomeActivity rather than swapping a fragment; the new screen hides
        // its toolbar title.
        select(home, R.id.dashboard);
        assertTrue(home.isFinishing());
        HomeActivity dashboard = follow(home, HomeActivity.class);
        assertFalse(dashboard.findViewById(R.id.toolbar_title).isShown());
    }

    @Test
    public void offlineTheOfferComesFromTheCache() {
        HomeActivity online = openHome("1");
        idleUntil(() -> OFFER_1.equals(text(online, R.id.tv_start_order)));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and a stopped server: the second home screen can only read what the
        // first one cached.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();

        HomeActivity offline = openHome("1");
        // Checked without idling, so the cached offer and timing must already be set during the
        // activity's setup.
        assertEquals(OFFER_1, text(offline, R.id.tv_start_order));
        assertEquals("11:00 AM - 11:00 PM", text(offline, R.id.tv_rest_timing));
        assertTrue(offline.findViewById(R.id.rl_restaurant_timing).isShown());
    }

    @Test
    public void aFailedCartDeleteKeepsTheRestaurantAndSaysSo() {
        signInSeededUser();
        HomeActivity home = openHome("1");
        // A count of 1 makes the switch ask first, without a real cart on the server.
        Utility.totalCart = 1;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no network the delete fails: the first toast is shown, and the loader must be
        // hidden again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.changeRestaurant.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntilToast("Failed to Change Restaurant");
        assertFalse(home.findViewById(R.id.gif_loader).isShown());

        // The network is back but the server is stopped, so the request itself fails; the
        // restaurant stays "1".
        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.stop();
        home.changeRestaurant.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntilToast("Restaurant change failed!!");
        assertEquals("1", Utility.getSharedPreference("restaurant_id", context));
        assertFalse(home.findViewById(R.id.gif_loader).isShown());
    }

    /**
     * Picks a drawer item, waits until the frame holds that fragment class, and checks the toolbar
     * title.
     */
    private void opens(HomeActivity home, int item, Class<? extends Fragment> screen, String title) {
        select(home, item);
        idleUntil(() -> screen.isInstance(fragmentInFrame(home)));
        assertEquals(title, text(home, R.id.toolbar_title));
    }

    private static RetroFitService api() {
        return ApiUtils.getRetrofitService();
    }

    /**
     * idleUntil with a condition that is already true skips its loop and runs the main looper
     * once, which is enough for the drawer's synchronous work.
     */
    private static void select(HomeActivity home, int item) {
        openDrawerItem(home, item);
        idleUntil(() -> true);
    }
}
