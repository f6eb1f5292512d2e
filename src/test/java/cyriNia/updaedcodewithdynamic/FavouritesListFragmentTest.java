/*
 * Robolectric tests of the favourites list. Each test signs in the seeded user and drives the home
 * screen, then checks the result on screen and against the server through the MenuTestBase
 * helpers. Favourites are set either by tapping a menu row's heart or by direct updateFavourites
 * calls. Every server change is followed by idleUntil, since the screen and the server update
 * asynchronously.
 */
package cyriNia.updaedcodewithdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.io.IOException;

import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;

public class FavouritesListFragmentTest extends MenuTestBase {

    @Test
    public void theHeartKeepsAFavouriteThatTheMenusIconLists() {
        signInSeededUser();
        openMenu(R.id.btn_HomeDel);
        tap("Crispy Corn", R.id.imgView_ProductFavourite);
        // Waits on the server rather than on the heart's look, so the list opened next is sure to
        // hold the product.
        idleUntil(() -> favouritesOnServer().contains("Crispy Corn"));

        home.findViewById(R.id.iv_fav_icon).performClick();
        idleUntil(() -> current() instanceof FavouritesListFragment);
        // Only the hearted product is listed, and Paneer Tikka, though on the menu, is not.
        assertNull(shown(screen(), "Paneer Tikka"));
        tap("Crispy Corn", R.id.btn_Add);
        idleUntil(() -> "1 Item in Cart".equals(textOf(R.id.textView_ItemCount)));
        tap("Crispy Corn", R.id.btn_Plus);
        idleUntil(() -> "2 Items in Cart".equals(textOf(R.id.textView_ItemCount)));
        // Two units at 140 each give 280.00, so the list's Add and plus buttons price products as
        // the menu does.
        assertEquals("₹ 280.00", textOf(R.id.textView_TotalAmount));
        tap("Crispy Corn", R.id.btn_Minus);
        idleUntil(() -> "1 Item in Cart".equals(textOf(R.id.textView_ItemCount)));
        assertEquals(1, cartOnServer().getProductDetails().get(0).getQty());
    }

    /** With Paneer Tikka and Gulab Jamun as favourites, opens the list from the drawer and taps Paneer Tikka's heart. */
    private void removePaneerTikkaOfTwoFavourites() throws IOException {
        // Sets both favourites directly on the server, so the list opens with two rows and no
        // hearts need tapping.
        ApiUtils.getRetrofitService().updateFavourites(SEEDED_USER_ID, "101", 1).execute();
        ApiUtils.getRetrofitService().updateFavourites(SEEDED_USER_ID, "112", 1).execute();
        openDrawerItem(home, R.id.favs);
        // Waiting for Gulab Jamun as well as the fragment makes sure the rows have loaded before
        // Paneer Tikka's row is looked up.
        idleUntil(() -> current() instanceof FavouritesListFragment && shown(screen(), "Gulab Jamun") != null);
        tap("Paneer Tikka", R.id.imgView_ProductFavourite);
        idleUntil(() -> !favouritesOnServer().contains("Paneer Tikka"));
    }

    @Test
    public void anEmptyListIsToldAndARemovedFavouriteCanBeUndone() throws IOException {
        signInSeededUser();
        home = openHome("1");
        shadowOf(home).clickMenuItem(R.id.action_favs_icon);
        // No favourite is set yet, so the icon shows a toast instead of opening the list.
        idleUntilToast("No items in your favorites list");

        removePaneerTikkaOfTwoFavourites();
        assertNull(shown(screen(), "Paneer Tikka"));
        View window = home.getWindow().getDecorView();
        // The removal message and its UNDO button are looked up in the window's decor view, not in
        // the fragment's view.
        assertNotNull(shown(window, "Paneer Tikka removed from favourites"));

        shown(window, "UNDO").performClick();
        idleUntil(() -> favouritesOnServer().contains("Paneer Tikka"));
        assertNotNull(shown(screen(), "Paneer Tikka"));
    }

    @Test
    public void aSearchAfterARemovalShowsTheOtherFavourite() throws IOException {
        signInSeededUser();
        home = openHome("1");
        removePaneerTikkaOfTwoFavourites();
        ((EditText) screen().findViewById(R.id.search_box)).setText("gulab");
        idleUntil(() -> ((ListView) screen().findViewById(R.id.listViewSearch_result)).getChildCount() == 1);
        assertNotNull(shown(screen(), "Gulab Jamun"));
    }
}
