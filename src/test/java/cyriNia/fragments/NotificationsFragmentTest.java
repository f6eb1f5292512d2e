/*
 * Opens the Notifications page from the home drawer and checks that it lists the seeded user's
 * order notifications, newest first, and that tapping one opens that order's details. A second
 * test checks the empty message when the user has none.
 */
package cyriNia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cyriNia.OrderTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.activity.OrderHistoryDetailsActivity;
import cyriNia.foodinn.R;

public class NotificationsFragmentTest extends OrderTestBase {

    @Test
    public void drawerListsTheUsersNotificationsAndOneOpensItsOrder() throws Exception {
        signInSeededUser();
        // Placing and then accepting an order gives two notifications: "Order placed", then "Order
        // accepted".
        String orderId = placeOrder(HOME_DELIVERY, "", "101");
        moveOrder(orderId, "A", "");
        HomeActivity home = openHome("1");

        openDrawerItem(home, R.id.notifications);
        idleUntil(() -> home.findViewById(R.id.rv_list) != null);
        RecyclerView list = home.findViewById(R.id.rv_list);
        // Row 0 is the newest, so it holds the acceptance, and row 1 holds the placement.
        View accepted = row(list, 0);
        assertEquals("Order accepted", text(accepted, R.id.tv_notification_title));
        assertEquals("Your order " + orderId + " has been accepted.", text(accepted, R.id.tv_notification_description));
        // The time is shown as a four-digit year, two-digit month and day, hours and minutes, and
        // a two-letter suffix such as AM or PM.
        assertTrue(text(accepted, R.id.tv_notification_date_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\w\\w"));
        assertEquals("Order placed", text(row(list, 1), R.id.tv_notification_title));

        accepted.performClick();
        // The tap starts the activity asynchronously; follow then builds the started activity from
        // that intent.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        OrderHistoryDetailsActivity details = follow(home, OrderHistoryDetailsActivity.class);
        // The details of the accepted order show its server status as ": Accept".
        assertEquals(": Accept", text(details, R.id.textViewOrderStatusDetails));
    }

    @Test
    public void noNotificationsSaysSo() {
        signInSeededUser();
        HomeActivity home = openHome("1");
        openDrawerItem(home, R.id.notifications);
        // The empty view may exist before the server answers, so the wait also checks its text.
        idleUntil(() -> home.findViewById(R.id.empty_title) != null
                && "No notifications".equals(text(home, R.id.empty_title)));
    }
}
