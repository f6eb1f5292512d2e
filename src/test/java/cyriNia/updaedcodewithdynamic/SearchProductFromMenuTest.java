/*
 * Tests menu search for the seeded user: openSearch opens the home-delivery menu and its search
 * screen, and each test types into the search box and works on the matching rows. One test checks
 * filtering and the row actions against the server's cart and favourites. The other checks that a
 * plus refused while ordering is closed isn't counted.
 */
package cyriNia.updaedcodewithdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cyriNia.foodinn.R;

public class SearchProductFromMenuTest extends MenuTestBase {

    @Test
    public void typingFiltersTheMenuAndRowsOfferAddInstructionAndFavourite() {
        openSearch();
        EditText box = screen().findViewById(R.id.search_box);

        // Upper-case CHICKEN still finds Butter Chicken, so matching ignores case.
        box.setText("CHICKEN");
        idleUntil(() -> shown(screen(), "Butter Chicken") != null && shown(screen(), "Paneer Tikka") == null);
        assertEquals(3, ((ListView) screen().findViewById(R.id.listViewSearch_result)).getCount());
        box.setText("pizza");
        idleUntilShown("No Items Available");
        box.setText("naan");
        idleUntilShown("Butter Naan");
        assertNull(shown(screen(), "Tandoori Roti"));

        // One item takes the singular "Item".
        tap("Butter Naan", R.id.btn_Add);
        idleUntil(() -> "1 Item in Cart".equals(textOf(R.id.textView_ItemCount)));
        tap("Butter Naan", R.id.btn_SpecialInst);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextSpInstruction)).setText("Extra butter");
        dialog.findViewById(R.id.textViewSubmitSpInstruction).performClick();
        idleUntilShown("Extra butter");
        tap("Butter Naan", R.id.imgView_ProductFavourite);
        idleUntil(() -> favouritesOnServer().contains("Butter Naan"));
        assertEquals("Extra butter", cartOnServer().getProductDetails().get(0).getInstruction());
    }

    @Test
    public void aPlusThatTheClosedRestaurantRefusesIsNotCounted() {
        openSearch();
        ((EditText) screen().findViewById(R.id.search_box)).setText("naan");
        idleUntilShown("Butter Naan");

        tap("Butter Naan", R.id.btn_Add);
        idleUntil(() -> "1 Item in Cart".equals(textOf(R.id.textView_ItemCount)));
        closeOrdering();
        tap("Butter Naan", R.id.btn_Plus);
        // A refused plus changes nothing on screen, so the test waits for the home loader to
        // disappear.
        idleUntil(() -> home.findViewById(R.id.gif_loader).getVisibility() == View.GONE);
        openOrdering();
        tap("Butter Naan", R.id.btn_Plus);
        // Reaching 2 rather than 3 proves that the refused tap wasn't counted.
        idleUntil(() -> "2 Items in Cart".equals(textOf(R.id.textView_ItemCount)));
        assertEquals("2", text(row("Butter Naan"), R.id.txtView_Answer));
    }

    /** Signs the seeded user in and opens the search screen from the home delivery menu. */
    private void openSearch() {
        signInSeededUser();
        openMenu(R.id.btn_HomeDel);
        home.findViewById(R.id.iv_search_icon).performClick();
        idleUntil(() -> current() instanceof SearchProductFromMenu);
    }
}
