/*
 * Checks that incoming push messages become notifications and that a refreshed push token reaches
 * the server, with Robolectric standing in for Firebase. Each test gets a
 * MyFirebaseMessagingService from Robolectric.setupService and calls onMessageReceived or the
 * binder path directly. Notifications are then read back from the shadow NotificationManager.
 * Messages that name an order fetch it from the test server in the background, so those tests wait
 * with idleUntil rather than asserting at once. The server's stored token is read by reflection,
 * because the test has no other view of the server's users.
 */
package cyriNia.foodinn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cyriNia.OrderTestBase;
import cyriNia.activity.OrderHistoryDetailsActivity;
import cyriNia.activity.SplashScreen;
import foodinn.server.FoodInnServer;

/** Push messages and the push token, with the test in Firebase's place. */
public class PushTest extends OrderTestBase {

    /**
     * Every notification posted so far, read through the shadow of the system NotificationManager;
     * the list grows across calls within one test.
     */
    private List<Notification> shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Builds a data-only message with "title" and "message" keys, the payload the service reads.
     */
    private static RemoteMessage message(String title, String text, String orderId) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
                .addData("title", title).addData("message", text);
        // A null orderId leaves out "order_id", which makes a plain message that is not tied to an
        // order.
        return (orderId == null ? message : message.addData("order_id", orderId)).build();
    }

    /** The push token that the server keeps for the seeded user. */
    private String serverToken() {
        // Reads the private "users" map of FoodInnServer, keyed by Integer user ID, and then that
        // user's private "fcmToken" field.
        try {
            Field users = FoodInnServer.class.getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((Map<?, ?>) users.get(server)).get(Integer.valueOf(SEEDED_USER_ID));
            Field token = user.getClass().getDeclaredField("fcmToken");
            token.setAccessible(true);
            return (String) token.get(user);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as AssertionError, so a renamed field fails the
            // test instead of erroring out of it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMessageWithTitleAndTextShowsANotificationThatOpensTheApp() {
        // A message with no order ID is shown at once, with no server round trip, so the count can
        // be checked right away.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message("Weekend offer", "20% off all starters", null));
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("Weekend offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("20% off all starters", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent is read back from the PendingIntent's shadow; it must target
        // SplashScreen, the app's entry point.
        assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // an order message whose order can't be fetched still shows, and opens the app
        server.stop();
        // With the server stopped, the order lookup fails, and the notification must still appear
        // and fall back to opening the app.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message("Order accepted", "Order 42 is accepted", "42"));
        // The order notification is posted only after the failed fetch returns, so the test waits
        // for the second entry.
        idleUntil(() -> shown().size() == 2);
        // The shadow list gives no order guarantee, so the new notification is whichever entry is
        // not the first one.
        Notification order = shown().get(0) == notification ? shown().get(1) : shown().get(0);
        assertEquals("Order 42 is accepted", order.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashScreen.class.getName(), shadowOf(order.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void orderMessagesFetchTheirOrderAndEachOpensItsOwnDetails() throws Exception {
        // Two real orders, so each notification has an order that the server can return.
        String first = placeOrder(HOME_DELIVERY, "", "101");
        String second = placeOrder(HOME_DELIVERY, "", "104");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The order ID doubles as the message text, which lets the check below compare each
        // notification's text with the order its intent opens.
        service.onMessageReceived(message("Order accepted", first, first));
        service.onMessageReceived(message("Order accepted", second, second));
        // Both lookups run in the background; the test waits until both notifications are posted.
        idleUntil(() -> shown().size() == 2);
        for (Notification notification : shown()) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            // Each saved intent is fed to a real OrderHistoryDetailsActivity, so its extras must
            // carry a valid order.
            OrderHistoryDetailsActivity details = Robolectric.buildActivity(OrderHistoryDetailsActivity.class, opens).setup().get();
            // If both intents carried the same order, one notification's text would not match the
            // order number shown in its details.
            assertEquals("Order No # " + notification.extras.getCharSequence(Notification.EXTRA_TEXT),
                    text(details, R.id.textViewOrderNumber));
        }
    }

    @Test
    public void aNewTokenIsSentToTheServerForTheSignedInUser() {
        // The token is sent only for a signed-in user, so sign-in comes first.
        signInSeededUser();
        // firebase-messaging hands a new token on as the NEW_TOKEN intent, through the messaging service's binder
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MyFirebaseMessagingService.class), Robolectric.setupService(MyFirebaseMessagingService.class).onBind(null));
        // FcmBroadcastProcessor turns the NEW_TOKEN intent into a bind to the messaging service;
        // the shadow registration above routes that bind to the service's own binder, which then
        // calls its token callback.
        new FcmBroadcastProcessor(context).process(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-token-42"));
        // The upload is asynchronous; the test passes once the server's stored token equals the
        // new one.
        idleUntil(() -> "new-token-42".equals(serverToken()));
    }
}
