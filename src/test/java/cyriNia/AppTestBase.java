package cyriNia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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

    /** Asks the server replacement directly over HTTP (test set-up and checks of what it kept): a GET; its answer. */
    protected String askServer(String pathAndQuery) {
        return askServer(pathAndQuery, null);
    }

    /** The same, as a form POST when a form is given (as the restaurant's admin page or another device sends it). */
    protected String askServer(String pathAndQuery, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                    + pathAndQuery).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** While run runs, the app's requests go to a server that answers each with 503 (Service Unavailable). */
    protected static void whileServerUnavailable(Runnable run) throws Exception {
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unavailable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
        String setting = System.getProperty("foodinn.server");
        System.setProperty("foodinn.server", "http://127.0.0.1:" + unavailable.getAddress().getPort());
        try {
            run.run();
        } finally {
            System.setProperty("foodinn.server", setting);
            unavailable.stop(0);
        }
    }

    /** The fragment that the home screen shows in its frame (R.id.frame), or null. */
    protected static Fragment fragmentInFrame(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The home screen's drawer. */
    protected static NavigationView drawerOf(HomeActivity home) {
        return home.findViewById(R.id.navigation_view);
    }

    /** The drawer's header (the user's name and mail, or the login and sign-up links). */
    protected static View headerOf(HomeActivity home) {
        return drawerOf(home).getHeaderView(0);
    }

    /** Picks an entry of the home screen's drawer. */
    protected static void openDrawerItem(HomeActivity home, int itemId) {
        drawerOf(home).getMenu().performIdentifierAction(itemId, 0);
    }

    /** The row at position, once the list shows it. */
    protected static View row(RecyclerView list, int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id below parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id on the activity's screen. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types text into the field with this id below parent. */
    protected static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Types text into the field with this id on the activity's screen. */
    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** root and the views below it, in layout order; with shownOnly, only those that are visible within visible ones. */
    protected static List<View> viewsBelow(View root, boolean shownOnly) {
        List<View> views = new ArrayList<>();
        if (shownOnly && root.getVisibility() != View.VISIBLE) {
            return views;
        }
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(viewsBelow(((ViewGroup) root).getChildAt(i), shownOnly));
            }
        }
        return views;
    }

    /** The first view of viewsBelow(root, shownOnly) that holds exactly this text, or null. */
    protected static TextView viewWithText(View root, String text, boolean shownOnly) {
        for (View view : viewsBelow(root, shownOnly)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }
}
