/*
 * Lets the user pick one of two restaurants, stores the choice as "restaurant_id" "1" or "2" in
 * shared preferences, and opens HomeActivity. A "deleteCart" flag is passed along, and it is true
 * only when the choice switches away from the other restaurant. Pressing back asks for
 * confirmation in a dialog before closing the screen.
 */
package cyriNia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cyriNia.foodinn.R;
import cyriNia.utils.Utility;

public class RestaurantSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_restaurant_selection);

        ImageButton hotel1 = findViewById(R.id.hotel1);
        ImageButton hotel2 = findViewById(R.id.hotel2);

        hotel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle=new Bundle();
                // The stored id must be read before it is overwritten below; otherwise the check
                // would always see the new id. If "2" is stored, tapping restaurant 1 sends
                // deleteCart true, while a stored "1" or any other value sends false.
                if(Utility.getSharedPreference("restaurant_id",RestaurantSelectionActivity.this).equalsIgnoreCase("2")){
                    bundle.putBoolean("deleteCart",true);
                }else{
                    bundle.putBoolean("deleteCart",false);
                }

                Utility.setSharedPrefrence("restaurant_id","1",RestaurantSelectionActivity.this);
                Intent intent = new Intent(RestaurantSelectionActivity.this, HomeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        hotel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle=new Bundle();
                // Mirrors the first button: a stored "1" means switching restaurants, so the cart
                // flag is true.
                if(Utility.getSharedPreference("restaurant_id",RestaurantSelectionActivity.this).equalsIgnoreCase("1")){
                    bundle.putBoolean("deleteCart",true);
                }else{
                    bundle.putBoolean("deleteCart",false);
                }
                Utility.setSharedPrefrence("restaurant_id","2",RestaurantSelectionActivity.this);
                Intent intent = new Intent(RestaurantSelectionActivity.this, HomeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it only opens the confirmation dialog.
        exitDialog();
    }
    private void exitDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the back key cancel the dialog, which leaves the screen open, just as "no" does.
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_exit);

        TextView textViewYes = dialog.findViewById(R.id.txtView_yes);
        TextView textViewNo = dialog.findViewById(R.id.txtView_no);

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finishing, so it is not left attached to a
                // closing activity.
                finish();
            }
        });

        // A failure to show the dialog is only logged, and the screen then stays open.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
