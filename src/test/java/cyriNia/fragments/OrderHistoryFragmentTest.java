/*
 * Opens Order history from the home drawer and checks that the seeded user's orders are listed
 * newest first with number, status and total, and that tapping a row opens that order's details.
 * With no orders, the app shows a toast and never adds the history fragment.
 */
package cyriNia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cyriNia.OrderTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.activity.OrderHistoryDetailsActivity;
import cyriNia.foodinn.R;

public class OrderHistoryFragmentTest extends OrderTestBase {

    @Test
    public void drawerListsTheOrdersAndARowOpensItsDetails() throws Exception {
        signInSeededUser();
        String delivered = placeOrder(HOME_DELIVERY, "", "101");
        // A take-away order of two products is placed second, so it must head the list.
        String takeAway = placeOrder(TAKE_AWAY, "", "104", "108");
        // Only the first order is accepted; the second stays pending, so the two rows show
        // different statuses.
        moveOrder(delivered, "A", "");
        HomeActivity home = openHome("1");

        openDrawerItem(home, R.id.order_history);
        // The history fragment is looked up by the tag it is added under; it is added only once
        // the server has returned orders.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("orderHistoryFragmentTag") != null);
        Fragment history = home.getSupportFragmentManager().findFragmentByTag("orderHistoryFragmentTag");
        RecyclerView list = history.getView().findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("Order No # " + takeAway, text(newest, R.id.tv_order_number));
        assertEquals("Pending", text(newest, R.id.tv_order_status));
        // Totals come from the server with two decimals and the rupee sign.
        assertEquals("₹ 260.00", text(newest, R.id.tv_order_total));
        View older = row(list, 1);
        assertEquals("Accept", text(older, R.id.tv_order_status));
        assertEquals("₹ 210.00", text(older, R.id.tv_order_total));

        older.performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // follow builds the started activity, and the order number proves the older row's own
        // order was opened.
        OrderHistoryDetailsActivity details = follow(home, OrderHistoryDetailsActivity.class);
        assertEquals("Order No # " + delivered, text(details, R.id.textViewOrderNumber));
    }

    @Test
    public void noOrdersSaysSo() {
        signInSeededUser();
        HomeActivity home = openHome("1");
        openDrawerItem(home, R.id.order_history);
        idleUntilToast("No orders in your account.");
        // An empty history adds no fragment at all, so the lookup by tag finds nothing.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("orderHistoryFragmentTag"));
    }
}
