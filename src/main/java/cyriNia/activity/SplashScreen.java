package cyriNia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import cyriNia.foodinn.R;

/**
 * The launcher, also opened by a notification tap ("fromNotification"): shows the logo briefly,
 * then opens RestaurantSelectionActivity. Guests go through too.
 */
public class SplashScreen extends AppCompatActivity {

    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finished, so Back on the restaurant screen leaves the app through its exit dialog.
                Intent intent = new Intent(SplashScreen.this, RestaurantSelectionActivity.class);
                startActivity(intent);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
