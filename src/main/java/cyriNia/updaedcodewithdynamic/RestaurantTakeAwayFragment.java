/*
 * Runs the take-away checkout step: it sums up the cart passed in as the "cartData" argument, lets
 * the user pick a pickup time in 12-hour form and type instructions, and on Continue sends these
 * to the server. The hour, minute and AM/PM strings are shared state, filled first from the
 * current clock, overwritten by the time picker and read when the request is built. The calls are
 * chained: a shipment update that reports success triggers the payment-method request, and a
 * successful payment-method reply opens RestaurantPaymentModeListFragment with the cart, the
 * payment list and take-away flags. The activity's loader overlay is shown before each request and
 * hidden when its callback returns.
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

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.get_payment_methods.GetPaymentList;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class RestaurantTakeAwayFragment extends Fragment
{
    View rootView;
    /**
     * Set in onCreateView from getActivity(), so every helper and callback below depends on
     * onCreateView having run first.
     */
    private Activity context;
    EditText editText_Instruction;
    TextView textView_ItemCount, textView_TotalAmount;
    JSONArray jsonArrShowCart;
    Button textViewContinue;
    EditText timePickerText;
    String currentTimeToDisplay;
    ConnectionDetector _connectionDetector;
    private RetroFitService mService;
    /**
     * Loader overlay looked up in the hosting activity rather than in rootView, so the same
     * overlay covers this screen and is shared with whatever else the activity shows.
     */
    private View gifImageCallView;
    /**
     * These placeholder texts double as "not chosen" markers: the Continue handler compares
     * against them and shows the text itself as a toast. They stay in place only if the clock
     * setup in onCreateView throws before overwriting them.
     */
    String strSelectedHour = "Select Hour", strSelectedMinute  = "Select Minute", strSelectedAmPm = "Am";
    TextView totalAmountWithoutDiscountTextView;

    public RestaurantTakeAwayFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the fragment receives no options-menu callbacks, so
        // onPrepareOptionsMenu would never hide the favourites icon.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Hides the activity's favourites action while this screen is shown. The menu is prepared
        // again on each invalidation, so the item is hidden every time.
        MenuItem item = menu.findItem(R.id.action_favs_icon);
        item.setVisible(false);
    }

    private void hideKeyboard()
    {
        try
        {
            // The keyboard is closed through the window token of whichever view currently has
            // focus; with no focused view there is nothing to hide, and the method does nothing.
            View view = context.getCurrentFocus();

            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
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
        rootView = inflater.inflate(R.layout.activity_take_away, container, false);
        context = getActivity();
        mService = ApiUtils.getRetrofitService();

        // This lookup needs the activity's content view to be present already; rootView is not
        // attached yet at this point.
        gifImageCallView = context.findViewById(R.id.gif_loader);

        // Consume touches so they don't reach the fragment underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch, so taps on empty areas of this screen do not
            // fall through to views stacked beneath it.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ((HomeActivity) getActivity()).setToolbarTitle("Take Away");

        textViewContinue = rootView.findViewById(R.id.textViewContinue);
        editText_Instruction = rootView.findViewById(R.id.instruction);
        textView_ItemCount = rootView.findViewById(R.id.textView_ItemCount);
        textView_TotalAmount = rootView.findViewById(R.id.textView_TotalAmount);
        totalAmountWithoutDiscountTextView = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscount);

        timePickerText = rootView.findViewById(R.id.editText_Time_pick);

        // Seeds the pickup time with the current wall-clock time, and the same hour and minute
        // become the picker's starting values further down.
        final Calendar c = Calendar.getInstance();
        final int minute = c.get(Calendar.MINUTE);
        final int hour = c.get(Calendar.HOUR_OF_DAY);

        try {
            // Converts the 24-hour clock to 12-hour form: hour 0 becomes "12" AM, 1 to 11 stay AM,
            // 12 stays "12" PM, and 13 to 23 lose 12 and become PM. For example, 18:05 is shown as
            // "6: 05: PM" and stored as hour "6", minute "5".
            if (hour == 0)
            {
                strSelectedAmPm = "AM";
                currentTimeToDisplay = "12" + ": " + String.format("%02d", minute) + ": " + strSelectedAmPm;
                strSelectedHour = "12";
            }
            else if (hour < 12)
            {
                strSelectedAmPm = "AM";
                currentTimeToDisplay = hour + ": " + String.format("%02d", minute) + ": " + strSelectedAmPm;
                strSelectedHour = String.valueOf(hour);
            }
            else if (hour == 12)
            {
                currentTimeToDisplay = hour + ": " + String.format("%02d", minute) + ": " + "PM";
                strSelectedAmPm = "PM";
                strSelectedHour = String.valueOf(hour);
            }
            else
            {
                strSelectedAmPm = "PM";
                currentTimeToDisplay = (hour - 12) + ": " + String.format("%02d", minute) + ": " + strSelectedAmPm;
                strSelectedHour = String.valueOf((hour - 12));
            }

            // The stored minute is not zero-padded, unlike the displayed one: minute 5 is sent as
            // "5" but shown as "05".
            strSelectedMinute = String.valueOf(minute);
            timePickerText.setText(currentTimeToDisplay);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        timePickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                // The picker's last argument, false, puts it in 12-hour mode, but it still reports
                // selectedHour on the 0 to 23 scale. That is why the same conversion as above is
                // repeated here before the shared fields and the text box are updated.
                mTimePicker = new TimePickerDialog(context, R.style.TimePickerTheme,new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
                    {
                        if (selectedHour == 0)
                        {
                            strSelectedAmPm = "AM";
                            currentTimeToDisplay = "12" + ": " + String.format("%02d", selectedMinute) + ": " + strSelectedAmPm;
                            strSelectedHour = "12";
                        }
                        else if (selectedHour < 12)
                        {
                            strSelectedAmPm = "AM";
                            currentTimeToDisplay = selectedHour + ": " + String.format("%02d", selectedMinute) + ": " + strSelectedAmPm;
                            strSelectedHour = String.valueOf(selectedHour);
                        }
                        else if (selectedHour == 12)
                        {
                            currentTimeToDisplay = selectedHour + ": " + String.format("%02d", selectedMinute) + ": " + "PM";
                            strSelectedAmPm = "PM";
                            strSelectedHour = String.valueOf(selectedHour);
                        }
                        else
                        {
                            strSelectedAmPm = "PM";
                            currentTimeToDisplay = (selectedHour - 12) + ": " + String.format("%02d", selectedMinute) + ": " + strSelectedAmPm;
                            strSelectedHour = String.valueOf((selectedHour - 12));
                        }

                        strSelectedMinute = String.valueOf(selectedMinute);
                        timePickerText.setText(currentTimeToDisplay);
                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

        _connectionDetector = new ConnectionDetector(context);

        try {
            // If there are no arguments or no cart, an exception or the null check skips the whole
            // summary, and the count and total views keep their layout defaults.
            Data cartData = getArguments().getParcelable("cartData");

            if (cartData != null)
            {
                int totalCnt = 0;

                // The badge counts units, not lines: two products with quantities 2 and 1 give 3,
                // shown as "3 Items in Cart".
                for (int i = 0; i < cartData.getProductDetails().size(); i++)
                {
                    totalCnt = totalCnt + cartData.getProductDetails().get(i).getQty();
                }

                // Only totals above one take the plural, so an empty cart reads "0 Item in Cart".
                if (totalCnt > 1)
                {
                    textView_ItemCount.setText(totalCnt + " Items in Cart");
                }
                else
                {
                    textView_ItemCount.setText(totalCnt + " Item in Cart");
                }

                // Publishes the unit count in a static field on Utility so that other screens can
                // read the same cart size.
                Utility.totalCart = totalCnt;

                double grandTotal = Double.parseDouble(cartData.getCartDetails().getSubTotal());
                // The pre-discount price is rebuilt as the discount plus the subtotal. With
                // subtotal "450.00" and discount 50 it is 500.0, which is greater than 450.0, so
                // "₹ 500.00" is shown struck through next to "₹ 450.00".
                double totalAmountWithoutDiscount = (cartData.getCartDetails().getTotalDiscount() + Double.parseDouble(cartData.getCartDetails().getSubTotal()));

                if (totalAmountWithoutDiscount > grandTotal)
                {
                    totalAmountWithoutDiscountTextView.setVisibility(View.VISIBLE);
                    totalAmountWithoutDiscountTextView.setPaintFlags(totalAmountWithoutDiscountTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    totalAmountWithoutDiscountTextView.setText("₹ " + String.format("%.2f", totalAmountWithoutDiscount));
                    textView_TotalAmount.setText("₹ " +String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                }
                else
                {
                    // With no positive discount the struck-through view is left in its layout
                    // state and only the subtotal is written.
                    textView_TotalAmount.setText("₹ " +String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        textViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Validation runs in order: hour, then minute, then connectivity. The request
                    // is sent only when both time parts have left their placeholder values and the
                    // detector reports a connection.
                    if (strSelectedHour.equals("Select Hour")) {
                        Toast.makeText(context, "" + strSelectedHour, Toast.LENGTH_SHORT).show();
                    } else if (strSelectedMinute.equals("Select Minute")) {
                        Toast.makeText(context, "" + strSelectedMinute, Toast.LENGTH_SHORT).show();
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

    private static boolean isEmptyString(String text) {
        // Treats null, blank text and the literal word "null" (ignoring surrounding spaces) as
        // empty, which covers servers that serialise missing values as that word.
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    private void updateShipmentAddress()
    {
        gifImageCallView.setVisibility(View.VISIBLE);

        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        // Falls back to an empty customer id when no user id is stored, and the request is still
        // sent with that empty value.
        String customer_id = preferences.getString("CurrentUserId", "");
        // The instruction text is read at send time, so edits made after Continue is pressed are
        // not included. getPaymentList reads it again when it builds the next screen's arguments.
        mService.updateShipmentAddressForTakeAway("https://www.shop-server.example/app//api/index.php?tag=updateShipmentAddress",
                customer_id, strSelectedHour, strSelectedMinute, strSelectedAmPm, editText_Instruction.getText().toString()).enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful())
                {
                    AddDeleteProduct addDeleteProduct = response.body();

                    if (addDeleteProduct != null)
                    {
                        try
                        {
                            // Only a success flag of 1 moves on to the payment-method request. Any
                            // other value hides the loader and leaves the user on this screen
                            // without a message.
                            if (addDeleteProduct.getSuccess() == 1)
                            {
                                getPaymentList();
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
                    // Reached for HTTP error statuses. A successful status with an empty body
                    // falls through silently, with the loader already hidden.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t)
            {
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

        // The restaurant id comes from shared preferences and is appended unencoded to the query
        // string of the payment-list URL.
        String restaurant_id = Utility.getSharedPreference("restaurant_id", context);

        mService.getPaymentList("https://www.shop-server.example/app//api/index.php?tag=getPaymentList&restaurant_id=" + restaurant_id).enqueue(new Callback<GetPaymentList>() {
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
                            // Navigation happens only when the server reports success 1. Any other
                            // value, or an exception thrown while the arguments are built, leaves
                            // this screen in place with no message.
                            if (paymentList.getSuccess() == 1)
                            {
                                // Closes the keyboard before the fragment swap, so it does not
                                // stay open over the payment screen.
                                hideKeyboard();
                                Fragment fragment = new RestaurantPaymentModeListFragment();
                                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                Bundle mBundle = new Bundle();
                                // Forwards the same cart object this fragment received, so the
                                // payment screen works from the cart snapshot taken when checkout
                                // began, not a fresh fetch.
                                mBundle.putParcelable("cartData", getArguments().getParcelable("cartData"));
                                // The cast requires getData() to return an ArrayList whose
                                // elements are Parcelable. If it does not, the exception is caught
                                // below and no navigation occurs.
                                mBundle.putParcelableArrayList("paymentList", (ArrayList<?extends Parcelable>) paymentList.getData());
                                mBundle.putString("offline_message", paymentList.getOfflineMessage());
                                // Passes the restaurant's purchase-restriction flag and offline
                                // message through unchanged, together with "fromTakeAway" true and
                                // the "Take Away" shipping method, for the payment screen to act
                                // on.
                                mBundle.putInt("restrict_purchase", paymentList.getRestrictPurchase());
                                mBundle.putString("instruction", editText_Instruction.getText().toString());
                                mBundle.putBoolean("fromTakeAway", true);
                                mBundle.putString("shipping_method", "Take Away");
                                fragment.setArguments(mBundle);
                                transaction.replace(R.id.frame, fragment);
                                // Adding the replace to the back stack lets the back button return
                                // to this time-selection screen, with its fields rebuilt by
                                // onCreateView.
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        catch (Exception e)
                        {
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
                    // The loader is hidden on network failure as well, so the screen does not stay
                    // blocked after a dropped request.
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
