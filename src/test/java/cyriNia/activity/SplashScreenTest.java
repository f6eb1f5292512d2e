package cyriNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cyriNia.AppTestBase;
import cyriNia.foodinn.R;

/**
 * The start command (README): starts the server replacement and the app in Robolectric, opens the
 * launcher activity from the manifest as the system does, follows each activity that the app
 * starts and prints the visible texts of each screen. The restaurant is chosen with the system
 * property foodinn.restaurant ("1" by default):
 * mvn -B test -Dtest=SplashScreenTest -Dfoodinn.restaurant=2
 */
public class SplashScreenTest extends AppTestBase {

    @Test
    public void startShowsTheRestaurantChoiceThenTheHomeScreen() throws Exception {
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity selection = start(shadowOf(splash).getNextStartedActivity());
        print(selection);
        String restaurant = System.getProperty("foodinn.restaurant", "1");
        System.out.println("-- choosing restaurant " + restaurant);
        selection.findViewById("2".equals(restaurant) ? R.id.hotel2 : R.id.hotel1).performClick();

        Activity home = start(shadowOf(selection).getNextStartedActivity());
        idleUntil(() -> home.findViewById(R.id.rl_restaurant_timing).isShown());
        print(home);

        assertTrue(selection instanceof RestaurantSelectionActivity);
        assertTrue(home instanceof HomeActivity);
        assertEquals("Version: 19", text(home, R.id.tv_app_version));
    }

    /** Creates and resumes the activity that the intent names, as the system would. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /** Each shown view's text, or its description in brackets when it has no text. */
    private static void print(View root) {
        for (View view : viewsBelow(root, true)) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            } else if (view.getContentDescription() != null) {
                System.out.println("   [" + view.getContentDescription() + "]");
            }
        }
    }
}
