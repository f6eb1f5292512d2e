/*
 * Checks that Track order shows an order's progress as the restaurant moves it on, both through
 * the fragment's own timed refresh and through a pull-to-refresh. firstState reads the first row's
 * state from its progress bar's content description. pullDown drives a swipe by raw touch events
 * and then ends the refresh spinner's animation by hand. moveOrder changes the status on the
 * server between steps, and the test then advances the main looper's clock or pulls, and waits for
 * the new state. The last step checks that an unchanged answer keeps the same adapter.
 */
package cyriNia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.lang.reflect.Method;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import cyriNia.OrderTestBase;
import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetrofitClient;

public class TrackOrderFragmentTest extends OrderTestBase {

    /** The state that the first row's progress bar names, or null while the list shows no row. */
    private static CharSequence firstState(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Returns null while the first row is not yet bound, which keeps idleUntil polling.
        return row == null ? null : row.itemView.findViewById(R.id.state_progress_bar_id).getContentDescription();
    }

    /** A finger pulls the list down; the spinner's animation then ends, as the frames that Robolectric doesn't draw would end it. */
    private static void pullDown(ViewGroup swipeLayout) throws Exception {
        // Every event reuses one time, so the gesture is treated as a single drag.
        long time = SystemClock.uptimeMillis();
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // Moves in 40 px steps from y 120 to 1000 (23 moves), far enough past the start at y 100
        // to trigger a refresh.
        for (int y = 120; y <= 1000; y += 40) {
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 200, 1000, 0));
        for (int i = 0; i < swipeLayout.getChildCount(); i++) {
            if (swipeLayout.getChildAt(i).getAnimation() != null) {
                // onAnimationEnd is protected on View, so it is reached by reflection. Without it
                // the refresh never starts, because Robolectric draws no frames to finish the
                // animation.
                Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
                animationEnd.setAccessible(true);
                animationEnd.invoke(swipeLayout.getChildAt(i));
            }
        }
    }

    @Test
    public void trackOrdersFollowTheRestaurantByThemselvesAndOnPull() throws Exception {
        signInSeededUser();
        String orderId = placeOrder(HOME_DELIVERY, "", "101");
        HomeActivity home = openHome("1");
        home.findViewById(R.id.btn_track_order).performClick();
        // A pending order is not listed yet, so the screen first shows "Order not found".
        idleUntil(() -> home.findViewById(R.id.empty_title) != null
                && "Order not found".equals(text(home, R.id.empty_title)));
        RecyclerView list = home.findViewById(R.id.rv_tracking_list);

        moveOrder(orderId, "A", "");
        // Advancing the main looper's clock by 8 s lets the fragment's own timer fire a refresh,
        // without any user action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // "A" is shown as "In Kitchen"; the refresh is asynchronous, so the test waits for it.
        idleUntil(() -> "In Kitchen".equals(firstState(list)));
        assertEquals("Order Id: " + orderId, text(row(list, 0), R.id.txtView_order_id));
        assertEquals(View.GONE, home.findViewById(R.id.rl_empty_view).getVisibility());

        moveOrder(orderId, "S", "");
        // This time the pull alone must bring in "S", shown for home delivery as "Out for
        // delivery".
        pullDown(home.findViewById(R.id.swipe_container));
        idleUntil(() -> "Out for delivery".equals(firstState(list)));

        // "Y" is shown as "Delivered".
        moveOrder(orderId, "Y", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        idleUntil(() -> "Delivered".equals(firstState(list)));

        // an answer like the last keeps the list as it is (and where it was scrolled to)
        RecyclerView.Adapter<?> shown = list.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The shared Retrofit client's OkHttp dispatcher is used to see when the refresh request
        // has finished.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient(ApiUtils.BASE_URL).callFactory()).dispatcher();
        // Waiting for no running calls makes sure the refresh's answer has been handled before the
        // adapter is compared.
        idleUntil(() -> calls.runningCallsCount() == 0);
        // The same adapter instance means the unchanged answer did not rebuild the list.
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void aDispatchedTakeAwayOrderIsReadyFromTheDrawer() throws Exception {
        signInSeededUser();
        String orderId = placeOrder(TAKE_AWAY, "", "101");
        // Accepted and then dispatched: for take away, "S" reads "Food is ready", not "Out for
        // delivery".
        moveOrder(orderId, "A", "");
        moveOrder(orderId, "S", "");
        HomeActivity home = openHome("1");
        // Here the page is opened from the drawer rather than from the home button.
        openDrawerItem(home, R.id.order_track);
        idleUntil(() -> home.findViewById(R.id.rv_tracking_list) != null);
        RecyclerView list = home.findViewById(R.id.rv_tracking_list);
        idleUntil(() -> "Food is ready".equals(firstState(list)));
    }
}
