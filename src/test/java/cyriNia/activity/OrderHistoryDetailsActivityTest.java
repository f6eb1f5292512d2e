/*
 * Robolectric tests of the order details screen, fed the same JSON the server returns for an
 * order, after orders have been placed and moved through states with the base class's placeOrder
 * and moveOrder. orderData fetches that JSON and open passes it as a string extra, so a test can
 * edit fields (date, price) before the screen sees them. The checks cover the shown items and
 * totals, which states and dates show the track-order link, how the shipping method picks the
 * address row, that two open screens keep separate item lists, and locale-aware price formatting.
 */
package cyriNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import cyriNia.OrderTestBase;
import cyriNia.foodinn.R;

public class OrderHistoryDetailsActivityTest extends OrderTestBase {

    /** The order as the server gives it to the screens that open its details (history, notifications, push). */
    private JSONObject orderData(String orderId) throws Exception {
        // The order sits under "data" in the server answer; that object is what the history,
        // notification and push paths hand to this screen.
        return new JSONObject(askServer("/?tag=getOrderHistoryDetails&virtuemart_order_id=" + orderId)).getJSONObject("data");
    }

    private OrderHistoryDetailsActivity open(JSONObject data) {
        // The screen reads its whole order from the "OrderHistoryDetails" extra as JSON text, so
        // any change made to the object before this call is what the screen shows.
        Intent intent = new Intent(context, OrderHistoryDetailsActivity.class).putExtra("OrderHistoryDetails", data.toString());
        return Robolectric.buildActivity(OrderHistoryDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void detailsShowTheOrderAndTrackOrderOpensTrackOrders() throws Exception {
        signInSeededUser();
        String orderId = placeOrder(HOME_DELIVERY, "FOODINN20", "101", "102");
        // Status "A" is passed without a reason; the screen later shows it as "Accept".
        moveOrder(orderId, "A", "");
        OrderHistoryDetailsActivity details = open(orderData(orderId));

        assertEquals("Order No # " + orderId, text(details, R.id.textViewOrderNumber));
        // The date must look like two digits, a three-letter month and a four-digit year, then the
        // hour, the minutes and two letters, with single spaces between the parts.
        assertTrue(text(details, R.id.textViewOrderDate).matches("\\d\\d-\\w{3}-\\d{4} \\d{1,2}:\\d\\d \\w\\w"));
        ListView products = details.findViewById(R.id.listViewOrderHistoryDetails);
        // Rows are built straight from the adapter, so the check does not depend on the list
        // having been laid out.
        View paneerTikka = products.getAdapter().getView(0, null, products);
        assertEquals("Paneer Tikka", text(paneerTikka, R.id.textView_ProductName));
        assertEquals("Less spicy", text(paneerTikka, R.id.textViewSp_inst));
        assertEquals("1 X ", text(paneerTikka, R.id.textViewQuan));
        assertEquals("₹ 180.00", text(paneerTikka, R.id.textViewTotalPrice));
        View kabab = products.getAdapter().getView(1, null, products);
        assertEquals("₹ 120.00", text(kabab, R.id.textViewQuanItemPrice));
        // For this item, the paid price of 120 is shown next to the struck-out price of 150.
        assertEquals("₹ 150.00", text(kabab, R.id.textViewQuanPriceActualPrice));
        assertEquals("₹ 60", text(details, R.id.tv_total_discount));
        assertEquals("₹ 30", text(details, R.id.textViewdelivery_cahrges));
        // The expected figures add up as 180 + 120 − 60 discount + 30 delivery = 270.
        assertEquals("₹ 270", text(details, R.id.textViewTotalAmount));
        assertEquals(": Home Delivery", text(details, R.id.textViewShippingMethodDetails));
        assertEquals(": Flat 4, Sunrise, Koregaon Park, Lane 5", text(details, R.id.tv_address));
        assertEquals(": Cash On Delivery", text(details, R.id.textViewPaymentMethodDetails));
        assertEquals(": Ring the bell", text(details, R.id.tv_instruction));
        assertEquals(": Accept", text(details, R.id.textViewOrderStatusDetails));

        details.findViewById(R.id.tv_track_order).performClick();
        TrackOrderActivity tracking = follow(details, TrackOrderActivity.class);
        // The tracking list is filled in the background, so the test idles until the list view
        // exists before reading its first row.
        idleUntil(() -> tracking.findViewById(R.id.rv_tracking_list) != null);
        View tracked = row(tracking.findViewById(R.id.rv_tracking_list), 0);
        assertEquals("Order Id: " + orderId, text(tracked, R.id.txtView_order_id));
        // The progress bar's content description carries the state name; an accepted order reads
        // "In Kitchen".
        assertEquals("In Kitchen", tracked.findViewById(R.id.state_progress_bar_id).getContentDescription());
    }

    @Test
    public void trackOrderOnlyForAcceptedDispatchedOrDeliveredOrdersOfToday() throws Exception {
        // Every order is take-away with item 101; only the status moves set by moveOrder differ
        // among the five orders.
        String pending = placeOrder(TAKE_AWAY, "", "101");
        String accepted = placeOrder(TAKE_AWAY, "", "101");
        String dispatched = placeOrder(TAKE_AWAY, "", "101");
        String delivered = placeOrder(TAKE_AWAY, "", "101");
        String declined = placeOrder(TAKE_AWAY, "", "101");
        moveOrder(accepted, "A", "");
        moveOrder(dispatched, "A", "");
        // Dispatch ("S") is applied after acceptance, and delivery ("Y") also follows "A", so each
        // order passes through the states in order.
        moveOrder(dispatched, "S", "");
        moveOrder(delivered, "A", "");
        moveOrder(delivered, "Y", "");
        moveOrder(declined, "D", "Out of stock");

        // A pending order, never accepted, gets no track link; the view stays in the layout as
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, open(orderData(pending)).findViewById(R.id.tv_track_order).getVisibility());
        for (String orderId : new String[]{accepted, dispatched, delivered}) {
            assertEquals(View.VISIBLE, open(orderData(orderId)).findViewById(R.id.tv_track_order).getVisibility());
        }
        OrderHistoryDetailsActivity declinedDetails = open(orderData(declined));
        // A declined order shows the reason given to moveOrder in brackets after the status.
        assertEquals(": Declined (Out of stock)", text(declinedDetails, R.id.textViewOrderStatusDetails));
        assertEquals(View.INVISIBLE, declinedDetails.findViewById(R.id.tv_track_order).getVisibility());

        // Only order_date is changed, written in the server's "yyyy-MM-dd HH:mm:ss" form; an
        // accepted order two days old loses its link, so the rule also checks that the order date
        // is today.
        JSONObject twoDaysOld = orderData(accepted).put("order_date",
                LocalDateTime.now().minusDays(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        assertEquals(View.INVISIBLE, open(twoDaysOld).findViewById(R.id.tv_track_order).getVisibility());
    }

    @Test
    public void shippingMethodDecidesTheAddressRow() throws Exception {
        OrderHistoryDetailsActivity takeAway = open(orderData(placeOrder(TAKE_AWAY, "", "101")));
        assertEquals(": Take Away", text(takeAway, R.id.textViewShippingMethodDetails));
        // Take-away hides the address, its label, delivery charges and discount with GONE, so the
        // rows take no space.
        assertEquals(View.GONE, takeAway.findViewById(R.id.tv_address).getVisibility());
        assertEquals(View.GONE, takeAway.findViewById(R.id.address_text).getVisibility());
        assertEquals(View.GONE, takeAway.findViewById(R.id.textViewdelivery_cahrges).getVisibility());
        assertEquals(View.GONE, takeAway.findViewById(R.id.tv_total_discount).getVisibility());
        // With no delivery or discount, the total equals the single item's 180.
        assertEquals("₹ 180", text(takeAway, R.id.textViewTotalAmount));

        OrderHistoryDetailsActivity onTheGo = open(orderData(placeOrder(ORDER_ON_THE_GO, "", "101")));
        // For order on the go the address row is relabelled and shows the vehicle model and plate
        // in place of an address.
        assertEquals("Vehicle Info", text(onTheGo, R.id.address_text));
        assertEquals(": Swift, MH12AB1234", text(onTheGo, R.id.tv_address));
    }

    @Test
    public void twoOpenDetailsScreensKeepTheirOwnItems() throws Exception {
        OrderHistoryDetailsActivity first = open(orderData(placeOrder(TAKE_AWAY, "", "101", "102")));
        // The second screen is opened only to check that its items do not replace the first
        // screen's list.
        open(orderData(placeOrder(TAKE_AWAY, "", "106")));
        ListView products = first.findViewById(R.id.listViewOrderHistoryDetails);
        // Index 1 still holds the first order's second item, so the lists are not shared between
        // screens.
        assertEquals("Hara Bhara Kabab", text(products.getAdapter().getView(1, null, products), R.id.textView_ProductName));
    }

    @Test
    public void pricesWithPaiseShowInALanguageWithADecimalComma() throws Exception {
        // The default locale is JVM-wide, so it is saved here and put back in finally; otherwise
        // later tests would format prices with a comma.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            JSONObject data = orderData(placeOrder(TAKE_AWAY, "", "102"));
            // A price with paise is set in the data, since the server's own prices would not show
            // the decimal separator.
            data.getJSONArray("products").getJSONObject(0).put("product_item_price", "119.50");
            ListView products = open(data).findViewById(R.id.listViewOrderHistoryDetails);
            View kabab = products.getAdapter().getView(0, null, products);
            assertEquals("₹ 119,50", text(kabab, R.id.textViewQuanItemPrice));
            // The actual price that the server sent (150) is also formatted in the locale, as
            // 150,00.
            assertEquals("₹ 150,00", text(kabab, R.id.textViewQuanPriceActualPrice));
        } finally {
            Locale.setDefault(before);
        }
    }
}
