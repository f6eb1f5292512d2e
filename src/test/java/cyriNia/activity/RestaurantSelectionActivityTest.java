package cyriNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cyriNia.AppTestBase;
import cyriNia.foodinn.R;

public class RestaurantSelectionActivityTest extends AppTestBase {

    @Test
    public void choosingTheSecondRestaurantOpensItsHome() {
        HomeActivity home = openHome("2");
        idleUntil(() -> home.findViewById(R.id.rl_restaurant_timing).isShown());
        assertEquals("Royal thali weekend: free sweet on orders of ₹800 and more. Use ROYAL100 for ₹100 off.", text(home, R.id.tv_start_order));
        assertEquals("Open today", text(home, R.id.tv_rest_timing_title));
        assertEquals("12:00 PM - 11:30 PM", text(home, R.id.tv_rest_timing));
        assertEquals("Version: 19", text(home, R.id.tv_app_version));
        ImageView logo = home.findViewById(R.id.logo_fooInn);
        assertEquals(R.drawable.foodinn_royal_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backAsksWhetherToExit() {
        RestaurantSelectionActivity selection = Robolectric.buildActivity(RestaurantSelectionActivity.class).setup().get();
        selection.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtView_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(selection.isFinishing());

        selection.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtView_yes).performClick();
        assertTrue(selection.isFinishing());
    }
}
