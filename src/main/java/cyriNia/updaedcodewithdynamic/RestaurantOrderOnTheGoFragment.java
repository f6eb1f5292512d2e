/*
 * Collects the details for an order-on-the-go pickup and then moves to payment. onCreateView fills
 * the pickup location and vehicle fields from a JSON argument, shows the item count and totals
 * from "cartData", and sets the time to the current clock. Continue checks the vehicle name, the
 * number and the connection, then updateShipmentAddress posts the details. Only a success of 1
 * leads to getPaymentList, and only its own success of 1 replaces this screen with
 * RestaurantPaymentModeListFragment. The time strings and the server's vehicle values are fields:
 * onCreateView writes them and the post reads them.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.model.get_payment_methods.GetPaymentList;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Order on the go: the pickup location, the vehicle details (filled from the last ones the server
 * has), the pickup time and an instruction, then the payment screen.
 */
public class RestaurantOrderOnTheGoFragment extends Fragment
{
    View rootView;
    /**
     * The host activity, set in onCreateView. hideKeyboard, the toasts, the time dialog and the
     * fragment transaction all use it, so none of them may run before onCreateView.
     */
    private Activity context;
    EditText editText_Instruction, editText_VehicleType, editText_VehicleName, editText_VehicleNumber;
    TextView textView_ItemCount, textView_TotalAmount, textView_PickupLocation;
    Button textViewContinue;
    EditText timePickerText;
    ConnectionDetector _connectionDetector;
    private RetroFitService mService;
    /**
     * Found in the activity layout, not this fragment's. Each request shows it, and each response
     * or failure hides it.
     */
    private View gifImageCallView;
    /**
     * Written only by setSelectedTime and sent unchanged with the shipment request.
     */
    String strSelectedHour, strSelectedMinute, strSelectedAmPm;
    /**
     * The values read from the argument, or empty strings if it is missing or not valid JSON. The
     * three vehicle values are the baseline that updateShipmentAddress compares against.
     */
    String foodinnLocation = "", vehicleType = "", vehicleName = "", vehicleNumber = "";
    /**
     * The pre-discount total, struck through. It is changed only when the discount makes it larger
     * than the subtotal.
     */
    TextView totalAmountWithoutDiscountTextView;

    public RestaurantOrderOnTheGoFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Required for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // The menu must contain action_favs_icon, because the result is used without a null check.
        MenuItem item = menu.findItem(R.id.action_favs_icon);
        item.setVisible(false);
    }

    private void hideKeyboard()
    {
        try
        {
            // A soft keyboard is hidden only through a focused view's window token. With no focus,
            // nothing happens.
            View view = context.getCurrentFocus();

            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_on_the_go, container, false);
        context = getActivity();
        mService = ApiUtils.getRetrofitService();

        // The loader is looked up in the activity, so it belongs to the activity's layout and
        // outlives this view.
        gifImageCallView = context.findViewById(R.id.gif_loader);

        // Consume touches so they don't reach the fragment underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ((HomeActivity) getActivity()).setToolbarTitle("Order On The Go");

        textViewContinue = rootView.findViewById(R.id.textViewContinue);
        editText_Instruction = rootView.findViewById(R.id.instruction);
        editText_VehicleType = rootView.findViewById(R.id.et_vehicle_type);
        editText_VehicleName = rootView.findViewById(R.id.et_vehicle_name);
        editText_VehicleNumber = rootView.findViewById(R.id.et_vehicle_number);
        textView_PickupLocation = rootView.findViewById(R.id.tv_pickup_location);
        textView_ItemCount = rootView.findViewById(R.id.textView_ItemCount);
        textView_TotalAmount = rootView.findViewById(R.id.textView_TotalAmount);
        totalAmountWithoutDiscountTextView = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscount);

        timePickerText = rootView.findViewById(R.id.editText_Time_pick);

        // The pickup location and the vehicle last used, as updateShipmentMethod gave them.
        try {
            // A missing argument parses as "{}", and optString returns "" for an absent key, so
            // missing values become empty strings rather than errors.
            JSONObject locationVehicle = new JSONObject(getArguments().getString("foodinn_location_vehicle", "{}"));
            foodinnLocation = locationVehicle.optString("foodinn_location", "");
            vehicleType = locationVehicle.optString("vehicle_type", "");
            vehicleName = locationVehicle.optString("vehicle_name", "");
            vehicleNumber = locationVehicle.optString("vehicle_number", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pickup location is display text only. The vehicle fields start from the server
        // values, so an untouched form sends vehicle_updated 0.
        textView_PickupLocation.setText(foodinnLocation);
        editText_VehicleType.setText(vehicleType);
        editText_VehicleName.setText(vehicleName);
        editText_VehicleNumber.setText(vehicleNumber);

        final Calendar c = Calendar.getInstance();
        final int minute = c.get(Calendar.MINUTE);
        // hour and minute are fixed here. The dialog below therefore always opens at this
        // creation-time reading, not at the last picked time.
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        // Fills the time fields so a request has a time even if the picker is never opened.
        setSelectedTime(hour, minute);

        timePickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(context, R.style.TimePickerTheme,new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
                    {
                        setSelectedTime(selectedHour, selectedMinute);
                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

        _connectionDetector = new ConnectionDetector(context);

        try {
            // When cartData is absent, the count and total views keep their layout text. A parse
            // error in the block skips everything after it.
            Data cartData = getArguments().getParcelable("cartData");

            if (cartData != null)
            {
                int totalCnt = 0;

                // Sums quantities, not lines. Quantities 2 and 1 give 3 and "3 Items in Cart",
                // while a total of 0 or 1 uses "Item".
                for (int i = 0; i < cartData.getProductDetails().size(); i++)
                {
                    totalCnt = totalCnt + cartData.getProductDetails().get(i).getQty();
                }

                if (totalCnt > 1)
                {
                    textView_ItemCount.setText(totalCnt + " Items in Cart");
                }
                else
                {
                    textView_ItemCount.setText(totalCnt + " Item in Cart");
                }

                // Stores the same unit count in the shared Utility.totalCart.
                Utility.totalCart = totalCnt;

                double grandTotal = Double.parseDouble(cartData.getCartDetails().getSubTotal());
                // Adds the discount back. For example, subtotal "450" with discount 50 gives 500,
                // which beats 450, so "₹ 500.00" appears struck through above "₹ 450.00".
                double totalAmountWithoutDiscount = (cartData.getCartDetails().getTotalDiscount() + Double.parseDouble(cartData.getCartDetails().getSubTotal()));

                if (totalAmountWithoutDiscount > grandTotal)
                {
                    totalAmountWithoutDiscountTextView.setVisibility(View.VISIBLE);
                    totalAmountWithoutDiscountTextView.setPaintFlags(totalAmountWithoutDiscountTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    totalAmountWithoutDiscountTextView.setText("₹ " + String.format("%.2f", totalAmountWithoutDiscount));
                }
                // The total shown is the subtotal, parsed again and formatted to two decimals.
                textView_TotalAmount.setText("₹ " +String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        textViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only the name and number are required; the vehicle type and instruction may
                    // be empty. The checks stop at the first failure, so if both are empty only
                    // "Enter vehicle name" shows.
                    if (editText_VehicleName.getText().toString().trim().length() <= 0) {
                        Toast.makeText(context, "Enter vehicle name", Toast.LENGTH_SHORT).show();
                    } else if (editText_VehicleNumber.getText().toString().trim().length() <= 0) {
                        Toast.makeText(context, "Enter vehicle number", Toast.LENGTH_SHORT).show();
                    }
                    else
                        if (_connectionDetector.isConnectingToInternet())
                        {
                            updateShipmentAddress();
                        }
                        else
                        {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
            }
        });


        return rootView;
    }

    /**
     * Keeps the 24-hour time as RestaurantTakeAwayFragment does: hour "1".."12", minute unpadded,
     * "AM"/"PM", shown as e.g. "6: 05: PM".
     */
    private void setSelectedTime(int selectedHour, int selectedMinute)
    {
        strSelectedAmPm = selectedHour < 12 ? "AM" : "PM";
        // Maps the 24-hour value to 12-hour form: 0 gives 12 AM, 12 gives 12 PM, and 18 gives 6
        // PM.
        int hour12 = selectedHour % 12 == 0 ? 12 : selectedHour % 12;
        strSelectedHour = String.valueOf(hour12);
        // The stored minute is unpadded ("5") while the displayed one is padded ("05").
        strSelectedMinute = String.valueOf(selectedMinute);
        timePickerText.setText(hour12 + ": " + String.format("%02d", selectedMinute) + ": " + strSelectedAmPm);
    }

    /**
     * Sends the vehicle, pickup location, time and instruction. vehicle_updated is 1 when the
     * vehicle differs from the one the server gave. Only a success of 1 goes on to the payment list.
     */
    private void updateShipmentAddress()
    {
        // Stays visible until one of the callbacks below hides it.
        gifImageCallView.setVisibility(View.VISIBLE);

        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        // Read from PERSONAL_CORPORATE_ACCOUNT under CurrentUserId. It is empty when not stored.
        String customer_id = preferences.getString("CurrentUserId", "");
        String strVehicleType = editText_VehicleType.getText().toString().trim();
        String strVehicleName = editText_VehicleName.getText().toString().trim();
        String strVehicleNumber = editText_VehicleNumber.getText().toString().trim();
        // Example: the server gave "Car"/"Swift"/"KA01" and only the number was edited to "KA02",
        // so the result is 1. If all three trimmed fields match, it is 0.
        int vehicleUpdated = (strVehicleType.equals(vehicleType) && strVehicleName.equals(vehicleName) && strVehicleNumber.equals(vehicleNumber)) ? 0 : 1;

        // The instruction is sent untrimmed. The time parts are the ones setSelectedTime stored
        // last.
        mService.updateShipmentAddressForOOG(customer_id, vehicleUpdated, foodinnLocation, strVehicleType, strVehicleName, strVehicleNumber,
                "", "", strSelectedHour, strSelectedMinute, strSelectedAmPm, editText_Instruction.getText().toString()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful())
                {
                    try
                    {
                        // Gson turns the untyped body back into JSON text so its success field can
                        // be read. A success other than 1, or a body without it, leaves the screen
                        // unchanged and shows no message.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getInt("success") == 1)
                        {
                            getPaymentList();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // This path handles a non-2xx response. A network failure goes to onFailure
                    // instead.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                // Any exception from hiding the loader or showing the toast is only printed.
                try
                {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getPaymentList()
    {
        gifImageCallView.setVisibility(View.VISIBLE);

        // Read from shared preferences and appended to the query string of the full request URL.
        String restaurant_id = Utility.getSharedPreference("restaurant_id", context);

        mService.getPaymentList(ApiUtils.BASE_URL + "foodinapp/index.php?tag=getPaymentList&restaurant_id=" + restaurant_id).enqueue(new Callback<GetPaymentList>() {
            @Override
            public void onResponse(Call<GetPaymentList> call, Response<GetPaymentList> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful())
                {
                    GetPaymentList paymentList = response.body();

                    if (paymentList != null)
                    {
                        try
                        {
                            // Any success value other than 1 stays on this screen with the loader
                            // hidden and shows no message.
                            if (paymentList.getSuccess() == 1)
                            {
                                // Runs before the fragment change, while this screen's focused
                                // field still exists.
                                hideKeyboard();
                                Fragment fragment = new RestaurantPaymentModeListFragment();
                                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                Bundle mBundle = new Bundle();
                                // Forwards the cartData this fragment received, together with the
                                // payment methods, the offline message, the purchase restriction
                                // and the instruction.
                                mBundle.putParcelable("cartData", getArguments().getParcelable("cartData"));
                                mBundle.putParcelableArrayList("paymentList", (ArrayList<?extends Parcelable>) paymentList.getData());
                                mBundle.putString("offline_message", paymentList.getOfflineMessage());
                                mBundle.putInt("restrict_purchase", paymentList.getRestrictPurchase());
                                mBundle.putString("instruction", editText_Instruction.getText().toString());
                                mBundle.putBoolean("fromTakeAway", true);
                                mBundle.putString("shipping_method", "Order On The Go");
                                fragment.setArguments(mBundle);
                                // Replaces the content of R.id.frame and adds the change to the
                                // back stack, so Back returns to this form with its fields.
                                transaction.replace(R.id.frame, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetPaymentList> call, Throwable t)
            {
                try
                {
                    // Runs in the same way as the shipment failure path: the loader is hidden and
                    // a retry toast is shown.
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
