package cyriNia.activity;

import android.os.Bundle;

import cyriNia.foodinn.R;

/**
 * Track Orders from an order's details: TrackOrderFragment needs a HomeActivity around it, so this
 * is a HomeActivity that opens Track Orders at once.
 */
public class TrackOrderActivity extends HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_track_order).performClick();
    }
}
