/*
 * Drives the cart summary screen for the seeded user. Products are put in the server cart with
 * addOnServer, and the cart is opened from the home-delivery or take-away button. Each test then
 * taps rows or buttons and waits with idleUntil until the screen, or the server's cart read back
 * with cartOnServer, shows the change. The tests cover quantity changes and totals, emptying the
 * cart, promo codes, the free-dessert choice and ordering closed at payment.
 */
package cyriNia.updaedcodewithdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;

public class RestaurantViewCartSummaryFragmentTest extends MenuTestBase {

    /**
     * Takes the user's steps in order (promo label, code field, submit) without waiting, so each
     * caller idles for the toast or total it expects.
     */
    private void applyPromoCode(String code) {
        screen().findViewById(R.id.textView_have_PromoCode).performClick();
        type(screen(), R.id.editTextPromo_code, code);
        screen().findViewById(R.id.submitPromo_code).performClick();
    }

    /**
     * True only when the view and all its ancestors are visible and the text is drawn crossed out;
     * a hidden struck price counts as not struck.
     */
    private static boolean struck(TextView view) {
        return view.isShown() && (view.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    @Test
    public void plusAndMinusChangeLinesAndTotalsThenContinueGoesOnToTheShippingMethod() throws IOException {
        // Product 107 is the Butter Chicken and 108 the Butter Naan, one of each, put in the
        // server cart before the screen loads it.
        signInSeededUser();
        addOnServer("108", 1);
        addOnServer("107", 1);
        openCart(R.id.btn_TakeAway);
        View chicken = row("Butter Chicken");
        // The chicken is charged at its override price, 250, with the regular 280 shown crossed
        // out beside it.
        assertEquals("X ₹ 250", text(chicken, R.id.textView_Rate));
        assertEquals("X ₹ 280", text(chicken, R.id.textView_RateAmountWithoutDiscount));
        assertTrue(struck(chicken.findViewById(R.id.textView_RateAmountWithoutDiscount)));
        assertEquals("2 Items in Cart", textOf(R.id.textView_ItemCount));
        // 290 is 250 for the chicken plus 40 for one naan.
        assertEquals("₹ 290.00", textOf(R.id.textView_TotalAmount));

        tap("Butter Naan", R.id.btn_Plus);
        // Totals are read only after the count has changed: one more naan at 40 makes 330.
        idleUntil(() -> "3 Items in Cart".equals(textOf(R.id.textView_ItemCount)));
        assertEquals("₹ 330.00", textOf(R.id.textView_TotalAmount));
        // The naan row shows 2 × 40 with one decimal, unlike the two-decimal cart total.
        assertEquals("₹ 80.0", text(row("Butter Naan"), R.id.textView_TotalPrice));
        // The dessert threshold is 500 here: 330 in the cart, 170 short.
        assertEquals("Add ₹170 more to get a free dessert", textOf(R.id.tv_amount_to_add_to_get_offer));
        tap("Butter Naan", R.id.btn_Minus);
        idleUntil(() -> "2 Items in Cart".equals(textOf(R.id.textView_ItemCount)));
        assertEquals("₹ 290.00", textOf(R.id.textView_TotalAmount));

        // The cart was opened with the take-away button, so Continue ends on the take-away screen.
        screen().findViewById(R.id.textViewContinue).performClick();
        idleUntil(() -> current() instanceof RestaurantTakeAwayFragment);
    }

    @Test
    public void removingTheLastItemSaysTheCartIsEmptyAndGoesBackToTheMenu() throws IOException {
        signInSeededUser();
        // Only the naan is in the cart, so one minus empties it.
        addOnServer("108", 1);
        openCart(R.id.btn_HomeDel);
        tap("Butter Naan", R.id.btn_Minus);
        idleUntilToast("Cart is empty");
        idleUntil(() -> current() instanceof RestaurantMenuFragment && screen().findViewById(R.id.iv_menu).isShown());
        // Back on the menu, the cart bar is hidden because nothing is left in the cart.
        assertFalse(screen().findViewById(R.id.rl_cart).isShown());
    }

    @Test
    public void promoCodeGivesTheServersDiscountAndAWrongOneShowsTheServersMessage() throws IOException {
        signInSeededUser();
        // Two Paneer Tikka at 180 each make 360, the amount the promo works on.
        addOnServer("101", 2);
        openCart(R.id.btn_HomeDel);
        // A blank code is refused during the click, so the field's error is read without waiting.
        applyPromoCode(" ");
        assertEquals("Enter promo code", String.valueOf(((EditText) screen().findViewById(R.id.editTextPromo_code)).getError()));
        // An unknown code brings the server's refusal as a toast, and the label still offers a
        // code.
        applyPromoCode("NOPE");
        idleUntilToast("Invalid promo code");
        assertEquals("Have a Promo Code?", textOf(R.id.textView_have_PromoCode));

        applyPromoCode("FOODINN20");
        // 20% of 360 is 72, which leaves 288.
        idleUntilToast("Promo code applied. You save ₹72.00");
        idleUntil(() -> "₹ 288.00".equals(textOf(R.id.textView_TotalAmount)));
        TextView before = screen().findViewById(R.id.textView_ProductPriceWithoutDiscount);
        assertEquals("₹ 360.00", before.getText().toString());
        assertTrue(struck(before));
        assertEquals("Change Promo Code", textOf(R.id.textView_have_PromoCode));

        // The discount follows the cart: 20% of 540.
        tap("Paneer Tikka", R.id.btn_Plus);
        idleUntil(() -> "₹ 432.00".equals(textOf(R.id.textView_TotalAmount)));
        // The crossed-out amount follows the cart: 3 × 180 = 540.
        assertEquals("₹ 540.00", before.getText().toString());
    }

    @Test
    public void theFreeProductMustBeChosenBeforeContinuing() throws IOException {
        signInSeededUser();
        // Three Paneer Tikka make 540, past the 500 the dessert needs, so a Free Dessert row with
        // a spinner appears.
        addOnServer("101", 3);
        openCart(R.id.btn_TakeAway);
        assertEquals("You get a free dessert! Choose it in your cart.", textOf(R.id.tv_amount_to_add_to_get_offer));
        Spinner choice = row("Free Dessert").findViewById(R.id.select_desert);
        // Four entries, with the prompt selected because nothing has been chosen yet.
        assertEquals(4, choice.getCount());
        assertEquals("Select your free product", choice.getSelectedItem());

        screen().findViewById(R.id.textViewContinue).performClick();
        idleUntilToast("Select your free product");
        assertTrue(current() instanceof RestaurantViewCartSummaryFragment);

        // Choosing Rasmalai is sent to the server; the test waits until the server's cart records
        // it.
        choice.setSelection(3);
        idleUntil(() -> "Rasmalai".equals(cartOnServer().getCartDetails().getFreeProductName()));
        // The cart is fetched again and its list rebuilt with the choice.
        idleUntil(() -> row("Free Dessert").findViewById(R.id.select_desert) != choice);
        assertEquals("Rasmalai", ((Spinner) row("Free Dessert").findViewById(R.id.select_desert)).getSelectedItem());
        screen().findViewById(R.id.textViewContinue).performClick();
        idleUntil(() -> current() instanceof RestaurantTakeAwayFragment);
    }

    @Test
    public void closedOrderingAtPaymentReopensTheCartWithItsFreeProductAndTheCartRefusesToGoOn() throws IOException {
        signInSeededUser();
        addOnServer("101", 3);
        // The dessert is set through the API before the cart opens, so Continue is allowed at
        // once.
        ApiUtils.getRetrofitService().setFreeProduct(cartOnServer().getCartDetails().getCartId(), SEEDED_USER_ID, "Gulab Jamun", "1").execute();
        openCart(R.id.btn_TakeAway);
        screen().findViewById(R.id.textViewContinue).performClick();
        idleUntil(() -> current() instanceof RestaurantTakeAwayFragment);
        screen().findViewById(R.id.textViewContinue).performClick();
        idleUntil(() -> current() instanceof RestaurantPaymentModeListFragment);

        // Ordering closes only after the earlier screens are passed, so the refusal comes at
        // payment.
        closeOrdering();
        ListView paymentModes = screen().findViewById(R.id.listView_PaymentMode);
        // Picks the first payment method; Continue then fails and returns to the cart summary.
        paymentModes.performItemClick(paymentModes.getChildAt(0), 0, 0);
        screen().findViewById(R.id.textViewContinue).performClick();
        // Waiting for the Free Dessert row makes sure the reopened cart has loaded its lines.
        idleUntil(() -> current() instanceof RestaurantViewCartSummaryFragment && shown(screen(), "Free Dessert") != null);
        assertEquals(CLOSED, ShadowToast.getTextOfLatestToast());
        assertEquals(CLOSED, textOf(R.id.tv_restrict_order));
        Spinner choice = row("Free Dessert").findViewById(R.id.select_desert);
        assertEquals(4, choice.getCount());
        // The reopened cart keeps the stored dessert rather than the prompt.
        assertEquals("Gulab Jamun", choice.getSelectedItem());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        // While ordering is closed, the plus opens a dialog, which is checked right after the tap.
        tap("Paneer Tikka", R.id.btn_Plus);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        refusal.findViewById(R.id.btn_close).performClick();
        // Continue is refused too: a new dialog appears and the cart stays on screen.
        screen().findViewById(R.id.textViewContinue).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != refusal);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current() instanceof RestaurantViewCartSummaryFragment);
        // The server still holds 3 Paneer Tikka, so the refused plus changed nothing.
        assertEquals(3, cartOnServer().getProductDetails().get(0).getQty());
    }
}
