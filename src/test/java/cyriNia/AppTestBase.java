package cyriNia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cyriNia.activity.HomeActivity;
import cyriNia.activity.RestaurantSelectionActivity;
import cyriNia.foodinn.R;
import foodinn.server.FoodInnServer;

/**
 * Starts the server replacement for each test and points the app at it (the foodinn.server setting);
 * the app's own screens do the rest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The account that the server's seed data holds. */
    protected static final String SEEDED_USER_ID = "1";

    protected FoodInnServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new FoodInnServer(0);
        server.start();
        System.setProperty("foodinn.server", "http://127.0.0.1:" + server.getPort());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty("foodinn.server");
        server.stop();
    }

    /** Robolectric's main looper is paused: runs what is posted to it until done holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest toast says text. */
    protected static void idleUntilToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Writes the account keys that a login writes, for the seeded account. */
    protected void signInSeededUser() {
        context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", 0).edit()
                .putBoolean("isLoggedIn", true)
                .putString("CurrentUserId", SEEDED_USER_ID)
                .putString("fullname", "Corporate User")
                .putString("email", "corporate@foodinn.example")
                .putString("mobile", "9876543210")
                .apply();
    }

    /** The activity that the given one started last, created and resumed as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Opens the home screen of restaurant "1" or "2" through the restaurant choice. */
    protected HomeActivity openHome(String restaurantId) {
        RestaurantSelectionActivity selection = Robolectric.buildActivity(RestaurantSelectionActivity.class).setup().get();
        selection.findViewById("2".equals(restaurantId) ? R.id.hotel2 : R.id.hotel1).performClick();
        HomeActivity home = follow(selection, HomeActivity.class);
        idleUntil(() -> true);
        return home;
    }
}
