/*
 * Walks a signed-in user through checkout for restaurant "2": adding a Royal Veg Thali from the
 * menu, choosing or inheriting a shipping method, entering an address, pickup time or vehicle, and
 * paying by cash or Razor Pay, then checks the confirmation screen. Each test stores the
 * HomeActivity it opens in home. The helpers current, view, text and click all work on the
 * fragment then in its frame, so they are valid only after home is set. Results are checked on
 * screen and through call, which posts to the server's admin endpoint; order reads the stored
 * order. The first order placed on each fresh server is number 1001, and several assertions rely
 * on that.
 */
package cyriNia.updaedcodewithdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cyriNia.AppTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.activity.OrderHistoryDetailsActivity;
import cyriNia.activity.RestaurantSelectionActivity;
import cyriNia.foodinn.R;
import cyriNia.fragments.AddNewAddressFragment;

/**
 * Checkout as a signed-in user does it, from a cart filled through the menu of restaurant "2" (no free
 * product below ₹800): shipping method, address, take away, order on the go, payment and confirmation.
 */
public class CheckoutTest extends AppTestBase {

    /**
     * Set by the helper or test that opens home; every frame helper below reads it.
     */
    private HomeActivity home;

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeDeliveryAddsAnAddressAndReviewsTheOrderWithTheDeliveryCharge() {
        // Home Delivery sets the shipping method before the menu opens, so Continue on the cart
        // goes to the address list.
        toCartContinue(R.id.btn_HomeDel);
        // the method comes pre-selected from Home Delivery: straight to the addresses
        idleUntil(() -> current() instanceof AddressListFragmentForSelection);
        idleUntil(() -> view(R.id.rl_empty_view).getVisibility() == View.VISIBLE);
        assertEquals("Address list not available", text(R.id.empty_title));
        click(R.id.add_new_address);
        idleUntil(() -> current() instanceof AddNewAddressFragment);
        EditText name = (EditText) view(R.id.editTextName), mobile = (EditText) view(R.id.editTextMobileNumber);
        Spinner area = (Spinner) view(R.id.aresSpinner), location = (Spinner) view(R.id.locationSpinner);
        // The name starts prefilled; it is cleared so the name check is the first one to fail.
        name.setText("");
        // Checks run in order (name, mobile, area, location, address), and each submit toasts only
        // the first missing field.
        assertToastOnSubmit("Enter name");
        name.setText("Asha");
        mobile.setText("");
        assertToastOnSubmit("Enter mobile number");
        mobile.setText("9811111111");
        assertToastOnSubmit("Select area");
        select(area, 1);
        // Choosing area 1 loads its locations; four entries, with the placeholder at position 0.
        idleUntil(() -> location.getCount() == 4);
        select(location, 0);
        assertToastOnSubmit("Select location");
        select(location, 1);
        assertToastOnSubmit("Enter address");
        ((EditText) view(R.id.editTextUserAddress)).setText("12 Park Street");
        click(R.id.btn_submit);
        idleUntil(() -> current() instanceof AddressListFragmentForSelection);
        RecyclerView list = (RecyclerView) view(R.id.rv_common_gri);
        idleUntil(() -> list.getChildCount() == 1);
        // Area 1 is Koregaon Park and location 1 is Lane 5, joined as "area, location" below the
        // address line.
        assertEquals("12 Park Street\nKoregaon Park, Lane 5", text(list.getChildAt(0), R.id.tv_address_details));
        click(R.id.textViewContinue);
        // Continue without a tapped address is refused with this toast.
        assertEquals("Select delivery location", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantPaymentModeListFragment);
        assertEquals("Shipping method selected: Home Delivery", text(R.id.textViewShippingMethodDetails));
        assertEquals("₹ 399.00", text(R.id.textView_TotalAmount));
        assertEquals("+ ₹ 30 (Delivery Charges)", text(R.id.textView_delivery_charge));
        // ₹399 for the thali plus ₹30 delivery gives ₹429.
        assertEquals("Total ₹ 429.00", text(R.id.textView_totalCharge));
    }

    @Test
    public void shippingMethodIsPickedWhenTheMenuWasOpenedWithoutOne() {
        // Opening the menu from the drawer sets no shipping method, so the cart leads to the
        // shipping method list.
        signInSeededUser();
        home = openHome("2");
        openDrawerItem(home, R.id.recommended);
        addToCartAndContinue();
        idleUntil(() -> current() instanceof RestaurantShippingMethodFragment);
        click(R.id.textViewContinue);
        assertEquals("Select shipping method", ShadowToast.getTextOfLatestToast());
        ListView methods = (ListView) view(R.id.listView_ShippingMethod);
        // Position 2 is Order On The Go.
        methods.performItemClick(methods.getChildAt(2), 2, 2);
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantOrderOnTheGoFragment);
        // Back keeps Order On The Go ticked: Continue goes on without asking again
        home.onBackPressed();
        idleUntil(() -> current() instanceof RestaurantShippingMethodFragment);
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantOrderOnTheGoFragment);
    }

    @Test
    public void takeAwaySendsThePickupTimeAndInstructionWithTheOrder() throws Exception {
        toCartContinue(R.id.btn_TakeAway);
        idleUntil(() -> current() instanceof RestaurantTakeAwayFragment);
        String time = text(R.id.editText_Time_pick);
        // The picker shows a form like "7: 05: PM".
        assertTrue(time, time.matches("([1-9]|1[0-2]): [0-5][0-9]: (AM|PM)"));
        ((EditText) view(R.id.instruction)).setText("Less oil");
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantPaymentModeListFragment);
        assertEquals("Shipping method selected: Take Away", text(R.id.textViewShippingMethodDetails));
        assertEquals("Less oil", text(R.id.et_query));
        assertEquals(View.GONE, view(R.id.textView_delivery_charge).getVisibility());
        placeCashOrder();
        JSONObject order = order(1001);
        assertEquals("Take Away", order.getString("shipmentmethod"));
        // The server stores the time reformatted: "7: 05: PM" becomes "7:05:PM" and then "7:05
        // PM".
        assertEquals(time.replace(": ", ":").replaceFirst(":(AM|PM)", " $1"), order.getString("pickup_time"));
        assertEquals("Less oil", order.getString("special_instruction"));
        // Take away adds no delivery charge, so the stored total is the cart's ₹399.
        assertEquals("399.00", order.getString("order_total"));
    }

    @Test
    public void orderOnTheGoSendsTheVehicleWithTheOrder() throws Exception {
        toCartContinue(R.id.btn_OrderOnTheGo);
        idleUntil(() -> current() instanceof RestaurantOrderOnTheGoFragment);
        // The pickup place comes from restaurant 2's data.
        assertEquals("FoodInn Royal porch, Main Road", text(R.id.tv_pickup_location));
        ((EditText) view(R.id.et_vehicle_type)).setText("Car");
        ((EditText) view(R.id.et_vehicle_name)).setText("White Swift");
        ((EditText) view(R.id.et_vehicle_number)).setText("MH12 AB 1234");
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantPaymentModeListFragment);
        assertEquals("Shipping method selected: Order On The Go", text(R.id.textViewShippingMethodDetails));
        placeCashOrder();
        JSONObject order = order(1001);
        assertEquals("Order On The Go", order.getString("shipmentmethod"));
        assertEquals("White Swift", order.getString("vehicle_name"));
        assertEquals("MH12 AB 1234", order.getString("vehicle_number"));
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderFromTheCart() throws Exception {
        // an address the user saved before
        call("addAddress", "user_id=1&restaurant_id=2&name=Asha&phone_1=9811111111&address_1=12+Park+Street"
                + "&select_area=Aundh&select_loc=ITI+Road");
        // ₹50 off on the cart screen
        toCartWithPromoCode(R.id.btn_HomeDel, "WELCOME50", "₹ 349.00");
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof AddressListFragmentForSelection);
        RecyclerView list = (RecyclerView) view(R.id.rv_common_gri);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantPaymentModeListFragment);
        assertEquals("1 Item in Cart", text(R.id.textView_ItemCount));
        assertEquals("₹ 349.00", text(R.id.textView_TotalAmount));
        // The totals are ₹399 before discount plus ₹60 delivery for this address's area, giving
        // ₹459, and ₹349 plus ₹60 after the discount, giving ₹409.
        assertEquals("Total discount:  ₹ 50.00", text(R.id.textViewTotalDiscount));
        assertEquals("₹ 459.00", text(R.id.textView_TotalAmountWithoutDiscount));
        assertEquals("+ ₹ 60 (Delivery Charges)", text(R.id.textView_delivery_charge));
        assertEquals("Total ₹ 409.00", text(R.id.textView_totalCharge));
        ListView methods = (ListView) view(R.id.listView_PaymentMode);
        // Two payment methods: cash on delivery at 0 and Razor Pay at 1.
        assertEquals(2, methods.getAdapter().getCount());
        ListView items = (ListView) view(R.id.listView_ItemSummary);
        // getView with no recycled view builds the row straight from the adapter, so the item
        // summary is read even if it is not laid out.
        assertEquals("Royal Veg Thali", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.textView_ProductName)).getText());
        // cash on delivery, with change for 500
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        // Choosing cash opens the "bring change" panel.
        assertEquals(View.VISIBLE, view(R.id.ll_bringChange).getVisibility());
        click(R.id.ra_btn_500);
        click(R.id.textViewCloseView);
        View cash = methods.getAdapter().getView(0, null, methods);
        // A freshly built row shows the chosen change, so the choice is kept in the adapter's
        // data.
        assertEquals("(₹ 500 Change)", text(cash, R.id.textView_debit_credit_text_change_amount));
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantOrderConfirmationFragment);
        assertEquals("Your order has been placed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Order placed. Waiting for confirmation \nOrder Number : 1001", text(R.id.textView_Order));
        JSONObject order = order(1001);
        assertEquals("Pending", order.getString("order_status"));
        assertEquals("Cash On Delivery", order.getString("paymentmethod_method"));
        assertEquals("500", order.getString("change_amount"));
        assertEquals("50.00", order.getString("order_discountAmount"));
        assertEquals("409.00", order.getString("order_total"));
        // Placing the order clears the server-side cart: its cart_id comes back null.
        assertTrue(call("viewCartSumary", "user_id=1&restaurant_id=2").getJSONObject("data").getJSONObject("cart_details").isNull("cart_id"));
    }

    @Test
    public void confirmationFollowsTheRestaurantAndOpensTheSummary() throws Exception {
        toCartContinue(R.id.btn_TakeAway);
        idleUntil(() -> current() instanceof RestaurantTakeAwayFragment);
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantPaymentModeListFragment);
        placeCashOrder();
        // The confirmation is still waiting after the first poll, because the restaurant has not
        // acted yet.
        poll();
        assertEquals("Order placed. Waiting for confirmation \nOrder Number : 1001", text(R.id.textView_Order));
        // The restaurant accepts; the next poll must show it.
        call("setOrderStatus", "orderid=1001&order_status=A&restaurant_id=2");
        poll();
        assertEquals("Your order has been accepted \nOrder Number : 1001", text(R.id.textView_Order));
        assertEquals(View.VISIBLE, view(R.id.imageView_tick_mark_accepted).getVisibility());
        click(R.id.textView_Order_summary_text);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        OrderHistoryDetailsActivity summary = follow(home, OrderHistoryDetailsActivity.class);
        assertEquals("Order No # 1001", text(summary, R.id.textViewOrderNumber));
        // Continue shopping finishes home and starts restaurant selection.
        click(R.id.btn_continue_shopping);
        assertTrue(home.isFinishing());
        follow(home, RestaurantSelectionActivity.class);
    }

    @Test
    public void razorPayOpensCheckoutAndItsPaymentConfirmsTheOrder() throws Exception {
        Intent checkout = openRazorpayCheckout();
        JSONObject options = new JSONObject(checkout.getStringExtra("OPTIONS"));
        // Razorpay takes amounts in paise: ₹399 becomes 39900.
        assertEquals(39900, options.getInt("amount"));
        // The order_id comes from the order made at the test server's Razorpay orders endpoint.
        assertTrue(options.getString("order_id").startsWith("order_"));
        assertEquals("9876543210", options.getJSONObject("prefill").getString("contact"));
        // Before the payment, the server holds the order as "Awaiting Payment".
        assertEquals("Awaiting Payment", order(1001).getString("order_status"));
        // Razorpay's answer, played here: the payment it reports
        home.onPaymentSuccess("pay_29QQoUBi66xm2f", new PaymentData() {
            @Override
            public String getPaymentId() {
                return "pay_29QQoUBi66xm2f";
            }

            @Override
            public String getOrderId() {
                return options.optString("order_id");
            }
        });
        idleUntil(() -> current() instanceof RestaurantOrderConfirmationFragment);
        assertEquals("Order placed. Waiting for confirmation \nOrder Number : 1001", text(R.id.textView_Order));
        // A reported payment moves the order to Pending, like a cash order.
        assertEquals("Pending", order(1001).getString("order_status"));
    }

    @Test
    public void razorPayIsAskedForTheTotalWithItsPaise() throws Exception {
        // 15% off ₹399: ₹339.15 to pay
        toCartWithPromoCode(R.id.btn_TakeAway, "ROYAL15", "₹ 339.15");
        click(R.id.textViewContinue);
        JSONObject options = new JSONObject(payWithRazorpay().getStringExtra("OPTIONS"));
        // 339.15 rupees must reach Razorpay as exactly 33915 paise.
        assertEquals(33915, options.getInt("amount"));
        // the order that the app made at Razorpay for it
        assertEquals(33915, new JSONObject(askServer("/v1/orders/" + options.getString("order_id"))).getInt("amount"));
    }

    // ---------------------------------------------------------------- branches

    @Test
    public void failedRazorPayPaymentCanBecomeCashOnDelivery() throws Exception {
        Dialog dialog = failRazorpayPayment();
        // The dialog's submit converts the failed payment to cash on delivery.
        dialog.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> current() instanceof RestaurantOrderConfirmationFragment);
        assertEquals("Your order has been placed as cash on delivery", ShadowToast.getTextOfLatestToast());
        assertEquals("Order placed. Waiting for confirmation \nOrder Number : 1001", text(R.id.textView_Order));
        JSONObject order = order(1001);
        assertEquals("Pending", order.getString("order_status"));
        assertEquals("Cash On Delivery", order.getString("paymentmethod_method"));
    }

    @Test
    public void failedRazorPayPaymentCancelledMarksTheOrderFailed() throws Exception {
        Dialog dialog = failRazorpayPayment();
        // Closing the dialog instead marks the order failed with a user cancellation reason.
        dialog.findViewById(R.id.close_button).performClick();
        idleUntil(() -> current() instanceof RestaurantOrderConfirmationFragment);
        assertEquals("Payment Failed\nOrder Number : 1001", text(R.id.textView_Order));
        // The thank-you text is hidden for a failed payment.
        assertEquals(View.INVISIBLE, view(R.id.textView_ThankYou).getVisibility());
        JSONObject order = order(1001);
        assertEquals("Failed", order.getString("order_status"));
        assertEquals("User cancelled the order", order.getString("decline_status"));
    }

    @Test
    public void confirmationShowsDispatchedAndDeclinedOrders() throws Exception {
        signInSeededUser();
        home = openHome("2");
        // Each case's first string is a sequence of statuses applied in order; "AS" is accepted
        // and then dispatched.
        String[][] cases = {{"AS", "Your order has been dispatched \nOrder Number : 1001"},
                {"D", "Sorry. Your order has been declined\nOrder Number : 1002"}};
        for (String[] c : cases) {
            // an order placed by the user for take away, moved on by the restaurant
            call("addProductToCart", "user_id=1&product_id=201&qty=1");
            call("updateShipmentMethod", "user_id=1&shipment_id=2");
            int id = call("updatePaymentMethod", "user_id=1&payment_id=1").getJSONObject("data").getInt("order_id");
            for (char status : c[0].toCharArray()) {
                call("setOrderStatus", "orderid=" + id + "&order_status=" + status + "&restaurant_id=2");
            }
            // as the payment screen opens it for a placed order
            Fragment confirmation = new RestaurantOrderConfirmationFragment();
            Bundle args = new Bundle();
            args.putInt("order_id", id);
            args.putBoolean("paymentSuccessStatus", true);
            confirmation.setArguments(args);
            home.getSupportFragmentManager().beginTransaction().replace(R.id.frame, confirmation).commitNow();
            // The screen first shows "Order placed" until its server lookup returns, so the test
            // waits for that text to change.
            idleUntil(() -> !text(R.id.textView_Order).startsWith("Order placed"));
            assertEquals(c[1], text(R.id.textView_Order));
            // The tick is hidden only for a declined order.
            assertEquals(c[0].equals("D") ? View.INVISIBLE : View.VISIBLE, view(R.id.imageView_tick_mark).getVisibility());
        }
    }

    // ---------------------------------------------------------------- steps

    /** Signs in, opens the mode's menu from home, puts a Royal Veg Thali (₹399) in the cart and continues from it. */
    private void toCartContinue(int modeButton) {
        signInSeededUser();
        home = openHome("2");
        home.findViewById(modeButton).performClick();
        // Ends on whatever screen the cart's Continue leads to, which depends on the mode button.
        addToCartAndContinue();
    }

    /** Signs in, opens the mode's menu from home, puts a Royal Veg Thali in the cart and applies the promo code there. */
    private void toCartWithPromoCode(int modeButton, String code, String total) {
        signInSeededUser();
        home = openHome("2");
        home.findViewById(modeButton).performClick();
        addToCart();
        click(R.id.textView_have_PromoCode);
        ((EditText) view(R.id.editTextPromo_code)).setText(code);
        click(R.id.submitPromo_code);
        // The promo is applied by the server; the test waits until the cart shows the expected
        // total.
        idleUntil(() -> text(R.id.textView_TotalAmount).equals(total));
    }

    private void addToCartAndContinue() {
        addToCart();
        click(R.id.textViewContinue);
    }

    /** Adds a Royal Veg Thali from the menu on show and opens the cart. */
    private void addToCart() {
        // The menu loads from the server, so the test waits until the dish's name appears in the
        // frame.
        idleUntil(() -> viewWithText(home.findViewById(R.id.frame), "Royal Veg Thali", false) != null);
        View row = viewWithText(home.findViewById(R.id.frame), "Royal Veg Thali", false);
        // The matched view is the name text; the test climbs its parents to the row that holds the
        // Add button.
        while (row.findViewById(R.id.btn_Add) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_Add).performClick();
        // The cart bar appears only after the add has been answered.
        idleUntil(() -> home.findViewById(R.id.rl_cart).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_ShowCart).performClick();
        idleUntil(() -> current() instanceof RestaurantViewCartSummaryFragment);
    }

    /** On the payment screen: cash on delivery (the first method), placed. */
    private void placeCashOrder() {
        ListView methods = (ListView) view(R.id.listView_PaymentMode);
        // Position 0 is cash on delivery; the shipping step must already be done.
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantOrderConfirmationFragment);
    }

    /** Take away, Razor Pay, Continue: the checkout activity that the app starts. */
    private Intent openRazorpayCheckout() {
        toCartContinue(R.id.btn_TakeAway);
        return payWithRazorpay();
    }

    /** From the cart's Continue for take away: Razor Pay, Continue; the checkout activity that the app starts. */
    private Intent payWithRazorpay() {
        idleUntil(() -> current() instanceof RestaurantTakeAwayFragment);
        click(R.id.textViewContinue);
        idleUntil(() -> current() instanceof RestaurantPaymentModeListFragment);
        ListView methods = (ListView) view(R.id.listView_PaymentMode);
        // A freshly built row for position 1, Razor Pay, is passed, and the listener gets position
        // 1 either way.
        methods.performItemClick(methods.getAdapter().getView(1, null, methods), 1, 1);
        click(R.id.textViewContinue);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(home).getNextStartedActivity();
        // The app starts Razorpay's own checkout activity, which the test does not run; the test
        // only reads its intent.
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        return checkout;
    }

    /** Razorpay reports a failed payment: the app's convert-to-COD dialog. */
    private Dialog failRazorpayPayment() {
        openRazorpayCheckout();
        // The latest dialog is remembered to show that no new one appears until the 5 s delay
        // passes.
        Dialog before = ShadowDialog.getLatestDialog();
        // Error code 2 with an empty PaymentData stands for the user cancelling in Razorpay.
        home.onPaymentError(2, "Payment cancelled by user", new PaymentData());
        long start = System.currentTimeMillis();
        idleUntilToast("Payment Transaction Failed ");
        // the app is not held while the dialog waits its 5 s
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Advancing the looper's clock by 5 s lets the delayed dialog appear; it is not
        // cancelable, so the user must choose.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    /** Lets the confirmation's 5 s timer ask the server again, and its answer arrive. */
    private void poll() {
        // Advancing the clock by 5 s fires the confirmation's timer, and the idle that follows
        // gives the request half a second of real time to come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long until = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    /** A pick in a spinner, reported to its listener once laid out. */
    private static void select(Spinner spinner, int position) {
        // Selecting without animation and then idling 100 ms lets the spinner report the pick to
        // its listener before the next step.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void assertToastOnSubmit(String toast) {
        // The toast is read at once, so the check must fail on the form itself with no server
        // call.
        click(R.id.btn_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A form POST for the tag, as the restaurant's admin page (or another of the user's devices) sends it. */
    private JSONObject call(String tag, String form) throws Exception {
        // Form fields go in the POST body, so values must be URL-encoded, as "+" for spaces in the
        // address call.
        return new JSONObject(askServer("/royalfoodin/foodinapp/admin/index.php?tag=" + tag, form));
    }

    /** The order as the server keeps it. */
    private JSONObject order(int id) throws Exception {
        // The stored order comes back under "data" in the getOrderHistoryDetails answer.
        return call("getOrderHistoryDetails", "virtuemart_order_id=" + id).getJSONObject("data");
    }

    private Fragment current() {
        // Null until home is set and a fragment is in its frame; the helpers below call getView on
        // it.
        return fragmentInFrame(home);
    }

    private View view(int id) {
        return current().getView().findViewById(id);
    }

    private String text(int id) {
        return text(current().getView(), id);
    }

    private void click(int id) {
        view(id).performClick();
    }
}
