package cyriNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import cyriNia.AppTestBase;
import cyriNia.foodinn.R;

public class StartTest extends AppTestBase {

    @Test
    public void homeShowsTheRestaurantsOffer() {
        HomeActivity home = openHome("1");
        TextView offer = home.findViewById(R.id.tv_start_order);
        idleUntil(() -> offer.getText().toString().startsWith("Free dessert"));
        assertEquals("Version: 19", ((TextView) home.findViewById(R.id.tv_app_version)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_rest_timing)).getText().toString().contains("11:00"));
    }
}
