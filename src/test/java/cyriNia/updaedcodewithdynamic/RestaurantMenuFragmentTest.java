/*
 * Robolectric tests of the restaurant menu. Each test opens the menu through one of the home
 * screen's order-mode buttons and checks the screen against the server's cart. They cover the
 * category tabs and overlay, the veg switch, a guest's Add, and a signed-in user's Add, plus,
 * minus and special instruction. They also cover closed ordering and server errors. closeOrdering
 * and openOrdering flip the restaurant's ordering flag between taps, so some requests are refused.
 */
package cyriNia.updaedcodewithdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cyriNia.activity.LoginActivity;
import cyriNia.foodinn.R;

public class RestaurantMenuFragmentTest extends MenuTestBase {

    private TabLayout tabs() {
        return screen().findViewById(R.id.menu_tab_layout);
    }

    /**
     * Gives the drawable resource that the row's product image was created from, which is compared
     * with the veg and non-veg marks.
     */
    private static int mark(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgView_ProductImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuHasATabPerCategoryWithGroupsPricesMarksAndUnavailableProducts() {
        openMenu(R.id.btn_HomeDel);
        StringBuilder titles = new StringBuilder();
        // Each title gets a trailing semicolon, so one comparison checks both the order and the
        // count of the tabs.
        for (int i = 0; i < tabs().getTabCount(); i++) {
            titles.append(tabs().getTabAt(i).getText()).append(';');
        }
        assertEquals("Starters;Main Course;Desserts;Beverages;Late Night;", titles.toString());

        // Starters has sub-categories: they are groups, and Main Course's Indian has its own.
        assertNotNull(shown(screen(), "Non-Veg Starters"));
        assertNotNull(shown(screen(), "Curries"));
        View kabab = row("Hara Bhara Kabab");
        assertEquals("₹ 120", text(kabab, R.id.textView_ProductActualPrice));
        TextView listPrice = kabab.findViewById(R.id.textView_ProductPriceWithoutDiscount);
        assertEquals("₹ 150", listPrice.getText().toString());
        // The pre-discount price is shown struck through beside the actual price.
        assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(R.drawable.veggreen, mark(kabab));
        assertEquals(R.drawable.nonvegred, mark(row("Chicken Tikka")));
        View fish = row("Fish Fingers");
        // A product outside its available time shows when it returns and hides its Add button.
        assertTrue(text(fish, R.id.tv_down_time_message).startsWith("Available after: "));
        assertFalse(fish.findViewById(R.id.btn_Add).isShown());

        // Desserts has none: its products are listed.
        tabs().getTabAt(2).select();
        idleUntilShown("Gulab Jamun");
        assertEquals("₹ 70", text(row("Gulab Jamun"), R.id.textView_ProductActualPrice));
        assertTrue(row("Gulab Jamun").findViewById(R.id.btn_Add).isShown());

        tabs().getTabAt(4).select();
        idleUntilShown("Late Night menu opens at 11 PM");
        assertFalse(row("Midnight Biryani").findViewById(R.id.btn_Add).isShown());
    }

    @Test
    public void categoryOverlayJumpsToTheTappedCategory() {
        openMenu(R.id.btn_TakeAway);
        screen().findViewById(R.id.iv_menu).performClick();
        View overlay = screen().findViewById(R.id.rl_menu_to_show_with_count);
        idleUntil(() -> shown(overlay, "Beverages") != null);
        // Five overlay entries match the five tabs.
        assertEquals(5, ((RecyclerView) overlay.findViewById(R.id.rv_tracking_list)).getChildCount());

        shown(overlay, "Beverages").performClick();
        idleUntilShown("Masala Chaas");
        // Tapping Beverages moves the pager to index 3, the Beverages tab, and closes the overlay.
        assertEquals(3, ((ViewPager) screen().findViewById(R.id.menu_view_pager)).getCurrentItem());
        assertFalse(overlay.isShown());
    }

    @Test
    public void vegSwitchShowsOnlyVegProductsAndBack() {
        openMenu(R.id.btn_OrderOnTheGo);
        tabs().getTabAt(1).select();
        idleUntilShown("Butter Chicken");
        SwitchCompat veg = home.findViewById(R.id.switch_Veg_OnOff);

        veg.performClick();
        // The wait ends only when Butter Chicken is gone and Dal Makhani is still there, so the
        // filter has been applied without emptying the page.
        idleUntil(() -> shown(screen(), "Dal Makhani") != null && shown(screen(), "Butter Chicken") == null);
        // The switch filters in place, and the pager stays on Main Course at index 1.
        assertEquals(1, ((ViewPager) screen().findViewById(R.id.menu_view_pager)).getCurrentItem());

        veg.performClick();
        idleUntilShown("Butter Chicken");
    }

    @Test
    public void aGuestsAddOpensTheLoginScreen() {
        openMenu(R.id.btn_HomeDel);
        tap("Paneer Tikka", R.id.btn_Add);
        // With no user signed in, Add finishes the home activity and starts LoginActivity.
        assertTrue(home.isFinishing());
        follow(home, LoginActivity.class);
    }

    @Test
    public void addPlusAndMinusChangeTheServersCartAndTheCartBar() {
        signInSeededUser();
        openMenu(R.id.btn_HomeDel);
        tap("Paneer Tikka", R.id.btn_Add);
        idleUntil(() -> "1 Item in Cart".equals(textOf(R.id.textView_ItemCount)));
        // One Paneer Tikka at 180 gives 180.00, and two give the 360.00 below.
        assertEquals("₹ 180.00", textOf(R.id.textView_TotalAmount));

        tap("Paneer Tikka", R.id.btn_Plus);
        idleUntil(() -> "2 Items in Cart".equals(textOf(R.id.textView_ItemCount)));
        assertEquals("₹ 360.00", textOf(R.id.textView_TotalAmount));
        assertEquals("2", text(row("Paneer Tikka"), R.id.txtView_Answer));
        assertEquals(2, cartOnServer().getProductDetails().get(0).getQty());

        tap("Paneer Tikka", R.id.btn_Minus);
        idleUntil(() -> "1 Item in Cart".equals(textOf(R.id.textView_ItemCount)));
        tap("Paneer Tikka", R.id.btn_Minus);
        // Removing the last unit hides the cart bar, brings back Add and leaves the server cart
        // without a cart id.
        idleUntil(() -> !screen().findViewById(R.id.rl_cart).isShown());
        assertTrue(row("Paneer Tikka").findViewById(R.id.btn_Add).isShown());
        assertNull(cartOnServer().getCartDetails().getCartId());
    }

    @Test
    public void aPlusThatTheServerRefusesLeavesTheCountAsTheServersCart() {
        signInSeededUser();
        openMenu(R.id.btn_HomeDel);
        plusRefusedThenAccepted("Paneer Tikka");
        // Starters groups its products. The pages without sub-categories take the three list kinds
        // in turn: Desserts the first, Beverages the second (Late Night, the third, takes no orders).
        tabs().getTabAt(2).select();
        idleUntilShown("Gulab Jamun");
        plusRefusedThenAccepted("Gulab Jamun");
        tabs().getTabAt(3).select();
        idleUntilShown("Masala Chaas");
        plusRefusedThenAccepted("Masala Chaas");
    }

    /** Adds the product, taps plus while online ordering is closed, then again once it is open. */
    private void plusRefusedThenAccepted(String name) {
        tap(name, R.id.btn_Add);
        // Waits for the loader to go, so the first add has finished before ordering is closed.
        idleUntil(() -> row(name).findViewById(R.id.ll_CountSpinner).isShown() && !home.findViewById(R.id.gif_loader).isShown());
        closeOrdering();
        tap(name, R.id.btn_Plus);
        // The refused plus has finished once the loader is gone, and only then is ordering
        // reopened.
        idleUntil(() -> !home.findViewById(R.id.gif_loader).isShown());
        openOrdering();
        tap(name, R.id.btn_Plus);
        // The count must go from 1 to exactly 2, because the refused plus left it at 1 and only
        // the accepted one added a unit.
        idleUntil(() -> !"1".equals(text(row(name), R.id.txtView_Answer)));
        assertEquals("2", text(row(name), R.id.txtView_Answer));
        // Lines are matched by name because earlier calls of this helper leave other products in
        // the same cart.
        assertEquals(2, cartOnServer().getProductDetails().stream().filter(line -> name.equals(line.getProductName())).findFirst().get().getQty());
    }

    @Test
    public void specialInstructionIsRefusedEmptyThenShownOnTheRowAndInTheCart() {
        signInSeededUser();
        openMenu(R.id.btn_HomeDel);
        tap("Paneer Tikka", R.id.btn_Add);
        idleUntil(() -> screen().findViewById(R.id.rl_cart).isShown());
        tap("Paneer Tikka", R.id.btn_SpecialInst);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editTextSpInstruction);
        // Submitting an empty field sets an error on it and keeps the dialog open.
        dialog.findViewById(R.id.textViewSubmitSpInstruction).performClick();
        assertEquals("Enter instruction", String.valueOf(field.getError()));
        assertTrue(dialog.isShowing());

        field.setText("Less spicy");
        dialog.findViewById(R.id.textViewSubmitSpInstruction).performClick();
        idleUntilShown("Less spicy");
        assertFalse(dialog.isShowing());
        // The instruction is saved on the server's cart line and then shown under the product in
        // the cart summary.
        assertEquals("Less spicy", cartOnServer().getProductDetails().get(0).getInstruction());

        screen().findViewById(R.id.btn_ShowCart).performClick();
        idleUntil(() -> current() instanceof RestaurantViewCartSummaryFragment);
        assertEquals("Less spicy", text(row("Paneer Tikka"), R.id.textView_ItemDetails));
    }

    @Test
    public void closedOrderingShowsTheRestaurantsMessageAndNoCartButtons() throws IOException {
        signInSeededUser();
        // A product is already in the cart, so the cart button hidden below shows the effect of
        // closed ordering, not of an empty cart.
        addOnServer("112", 1);
        closeOrdering();
        openMenu(R.id.btn_HomeDel);
        assertEquals(CLOSED, textOf(R.id.tv_restrict_order));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The same closed message fills both the page banner and a dialog, and the dialog's close
        // button dismisses it.
        assertEquals(CLOSED, text(dialog.findViewById(android.R.id.content), R.id.tv_message));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());

        assertFalse(screen().findViewById(R.id.btn_ShowCart).isShown());
        assertFalse(row("Paneer Tikka").findViewById(R.id.btn_Add).isShown());
    }

    @Test
    public void aServerErrorLeavesNoLoaderOverTheMenu() throws Exception {
        home = openHome("1");
        // the backend answers with an error, as a proxy does while it is down
        whileServerUnavailable(() -> {
            ShadowToast.reset();
            home.findViewById(R.id.btn_HomeDel).performClick();
            // the cart summary, its retry and the product list: each says so
            idleUntil(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("Error, Please try again", ShadowToast.getTextOfLatestToast());
            // After all three failures the loader is hidden rather than left over the menu.
            assertFalse(home.findViewById(R.id.gif_loader).isShown());
        });
    }
}
