/*
 * Shows the outcome of a placed order inside HomeActivity, using the "order_id",
 * "paymentSuccessStatus" and "message" arguments. After a successful payment it polls the order
 * status through RetroFitService every 5 seconds. Polling stops when a response reports accepted,
 * dispatched or declined, and isOrderAcceptedOrDeclined records that result. refreshHandler is the
 * shared polling handle: onPause and onStop cancel it and set it to null, and onResume starts a
 * new loop only when it is null, the order is unresolved and payment succeeded. A failed payment
 * shows the given message or a generic failure text and does not poll. The summary link fetches
 * order details with Volley and opens OrderHistoryDetailsActivity.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.activity.OrderHistoryDetailsActivity;
import cyriNia.activity.RestaurantSelectionActivity;
import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.Utility;
import cyriNia.volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantOrderConfirmationFragment extends Fragment {

    TextView textView_Order;
    View rootView;

    TextView textView_ThankYou;

    /**
     * Host activity, captured in onCreateView; it is used for preferences, toasts, hiding the
     * keyboard and finding the loader.
     */
    private Activity context;

    /**
     * Loader view found in the activity's layout, not in rootView, so it belongs to the host
     * screen while order details load.
     */
    private View gifImageCallView;
    /**
     * Client from ApiUtils.getRetrofitServiceWithLargeTimeOut(), used for the status polls and the
     * mail request.
     */
    private RetroFitService mService;
    ImageView mImgCheck, mImgCheckAccepted;
    Button orderSummary;

    /**
     * Non-null only while a polling loop is scheduled; every stop path removes its callbacks and
     * sets it to null, and onResume reads null as "not polling".
     */
    Handler refreshHandler;
    GifImageView gif_waiting;

    /**
     * Becomes true once a terminal status arrives, so onResume never restarts polling for a
     * resolved order.
     */
    boolean isOrderAcceptedOrDeclined = false;

    Button continue_shopping;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called, which hides the favourites action on this
        // screen.
        setHasOptionsMenu(true);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_favs_icon).setVisible(false);
    }

    public RestaurantOrderConfirmationFragment() {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.activity_order_confirmation, viewGroup, false);
        // Set before hideKeyboard and the loader lookup below, because both of them read context.
        this.context = getActivity();


        hideKeyboard();

        mService = ApiUtils.getRetrofitServiceWithLargeTimeOut();
        gifImageCallView = context.findViewById(R.id.gif_loader);


        ((HomeActivity) getActivity()).setToolbarTitle("      Order Confirmation");
              this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.textView_Order = this.rootView.findViewById(R.id.textView_Order);
        this.textView_ThankYou = this.rootView.findViewById(R.id.textView_ThankYou);
        this.continue_shopping = this.rootView.findViewById(R.id.btn_continue_shopping);
        this.orderSummary = this.rootView.findViewById(R.id.textView_Order_summary_text);
        this.gif_waiting = this.rootView.findViewById(R.id.gif_waiting);
        this.mImgCheck = this.rootView.findViewById(R.id.imageView_tick_mark);
        this.mImgCheckAccepted = this.rootView.findViewById(R.id.imageView_tick_mark_accepted);
        // OR-ing in the underline flag adds underlining and keeps the button's existing paint
        // flags.
        this.orderSummary.setPaintFlags(this.orderSummary.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        this.orderSummary.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The query takes the order id from the arguments and the restaurant id from
                // shared preferences; getInt returns 0 when "order_id" is absent.
                String url = "https://www.orders.example/app//api/index.php?tag=getOrderHistoryDetails" + ("&virtuemart_order_id=" + RestaurantOrderConfirmationFragment.this.getArguments().getInt("order_id")) + ("&restaurant_id=" + Utility.getSharedPreference("restaurant_id", context));
                getOrderHistoryDetails(url);

            }

        });
        // Resets the "submitPromoCodeCall" entry in the "submitPromoCodeSP" preferences to an
        // empty string every time this view is built.
        SharedPreferences.Editor edit = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE).edit();
        edit.putString("submitPromoCodeCall", "");
        edit.apply();

        // getBoolean returns false when the key is missing, so a missing flag takes the failure
        // branch.
        boolean success_status = getArguments().getBoolean("paymentSuccessStatus");


        if (success_status) {

            // Only the waiting animation shows until a poll reports a result; both tick images
            // stay invisible.
            this.gif_waiting.setVisibility(View.VISIBLE);
            this.mImgCheck.setVisibility(View.INVISIBLE);
            this.mImgCheckAccepted.setVisibility(View.INVISIBLE);

            try {
                StringBuilder sb = new StringBuilder();
                sb.append("Order placed. Waiting for confirmation");
                sb.append(" \nOrder Number : ");
                sb.append(getArguments().getInt("order_id"));
                textView_Order.setText(sb.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                refreshHandler = new Handler();
                // Polls the order status every 5 seconds
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkOrderStatus();
                        } catch (Exception e) {
                        }

                        refreshHandler.postDelayed(this, 5000);
                    }
                };

                // post runs the first check at once, and each run then reschedules itself, so the
                // loop lasts until removeCallbacksAndMessages(null) clears it; the first onResume
                // then sees a non-null handler and does not start a second loop.
                refreshHandler.post(runnable);





            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            this.gif_waiting.setVisibility(View.INVISIBLE);
            this.mImgCheck.setVisibility(View.INVISIBLE);

            this.mImgCheckAccepted.setVisibility(View.INVISIBLE);
            try {
                // The thank-you text is hidden because the order did not go through.
                this.textView_ThankYou.setVisibility(View.INVISIBLE);
                try {
                    // A server message replaces the generic failure text unless isEmptyString
                    // rejects it as null, blank or the literal word "null".
                    if (!isEmptyString(getArguments().getString("message", ""))) {
                        this.textView_Order.setText(getArguments().getString("message", "") + "\nOrder Number : " + getArguments().getInt("order_id"));
                    } else {
                        this.textView_Order.setText("Sorry. Your order has been failed \nOrder Number : " + getArguments().getInt("order_id"));
                    }
                } catch (Exception e2) {
                    this.textView_Order.setText("Sorry. Your order has been failed \nOrder Number : " + getArguments().getInt("order_id"));
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        this.continue_shopping.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    // Stops polling before leaving; if refreshHandler is null, as after a failed
                    // payment or a resolved order, the exception is caught and navigation still
                    // runs.
                    RestaurantOrderConfirmationFragment.this.refreshHandler.removeCallbacksAndMessages(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((HomeActivity) RestaurantOrderConfirmationFragment.this.getActivity()).setToolbarTitleFromFragments();
                // The host activity is finished first, then RestaurantSelectionActivity is started
                // from this fragment.
                RestaurantOrderConfirmationFragment.this.getActivity().finish();
                Intent intent = new Intent(RestaurantOrderConfirmationFragment.this.getActivity(), RestaurantSelectionActivity.class);
                RestaurantOrderConfirmationFragment.this.startActivity(intent);
            }
        });
        return this.rootView;
    }

    /**
     * Treats null, whitespace-only text and the word "null" after trimming as empty; for example "
     * null " and "   " both return true, while "ok" returns false.
     */
    private static boolean isEmptyString(String str) {
        return str == null || str.trim().equals("null") || str.trim().length() <= 0;
    }

    private void hideKeyboard() {
        try {
            // The keyboard is hidden only when some view in the activity has focus; with no
            // focused view nothing happens.
            View currentFocus = context.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call sends one asynchronous request with the order id and restaurant id; its callback
     * runs later, after run() has already scheduled the next poll.
     */
    private void checkOrderStatus() {

        mService.checkOrderStatus(getArguments().getInt("order_id"), Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body arrives as a generic Object, so Gson writes it back to JSON
                        // text and JSONObject parses that text so fields can be read by name.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        // A "success" value other than 1 changes nothing, and polling keeps going.
                        if (jsonObject.getInt("success") == 1) {

                            jsonObject = jsonObject.getJSONObject("data");
                            String orderStatus = jsonObject.getString("order_status");
                            // Status "A" shows both ticks with the accepted text, "S" does the
                            // same with the dispatched text, and "D" hides every indicator and
                            // shows the declined text; any other status leaves the screen as it
                            // is, and polling continues.
                            if (orderStatus.equals("A")) {
                                    RestaurantOrderConfirmationFragment.this.mImgCheck.setVisibility(View.VISIBLE);
                                    RestaurantOrderConfirmationFragment.this.mImgCheckAccepted.setVisibility(View.VISIBLE);
                                    // The casts below require both tick drawables to implement
                                    // Animatable; if one does not, the outer catch takes the
                                    // exception and the text update, the polling stop and the flag
                                    // that follow are skipped.
                                    RestaurantOrderConfirmationFragment.this.gif_waiting.setVisibility(View.INVISIBLE);
                                    ((Animatable) RestaurantOrderConfirmationFragment.this.mImgCheck.getDrawable()).start();
                                    ((Animatable) RestaurantOrderConfirmationFragment.this.mImgCheckAccepted.getDrawable()).start();
                                    try {
                                        RestaurantOrderConfirmationFragment.this.textView_Order.setText("Your order has been accepted \nOrder Number : " + RestaurantOrderConfirmationFragment.this.getArguments().getInt("order_id"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Removing callbacks cancels the next poll that is already
                                        // scheduled, and the null tells onResume that no loop is
                                        // running.
                                        RestaurantOrderConfirmationFragment.this.refreshHandler.removeCallbacksAndMessages(null);
                                        RestaurantOrderConfirmationFragment.this.refreshHandler = null;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    // Marks the order as resolved so that onResume will not start
                                    // polling again.
                                    RestaurantOrderConfirmationFragment.this.isOrderAcceptedOrDeclined = true;
                            } else if (orderStatus.equals("S")) {

                                    RestaurantOrderConfirmationFragment.this.mImgCheck.setVisibility(View.VISIBLE);
                                    RestaurantOrderConfirmationFragment.this.mImgCheckAccepted.setVisibility(View.VISIBLE);
                                    RestaurantOrderConfirmationFragment.this.gif_waiting.setVisibility(View.INVISIBLE);
                                    ((Animatable) RestaurantOrderConfirmationFragment.this.mImgCheck.getDrawable()).start();
                                    ((Animatable) RestaurantOrderConfirmationFragment.this.mImgCheckAccepted.getDrawable()).start();
                                    try {
                                        RestaurantOrderConfirmationFragment.this.textView_Order.setText("Your order has been dispatched \nOrder Number : " + RestaurantOrderConfirmationFragment.this.getArguments().getInt("order_id"));
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }

                                    try {
                                        RestaurantOrderConfirmationFragment.this.refreshHandler.removeCallbacksAndMessages(null);
                                        RestaurantOrderConfirmationFragment.this.refreshHandler = null;
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                    RestaurantOrderConfirmationFragment.this.isOrderAcceptedOrDeclined = true;
                            } else {
                                if (orderStatus.equals("D")) {
                                    // A declined order starts no tick animation; all three
                                    // indicators are hidden.
                                    RestaurantOrderConfirmationFragment.this.mImgCheck.setVisibility(View.INVISIBLE);
                                    RestaurantOrderConfirmationFragment.this.mImgCheckAccepted.setVisibility(View.INVISIBLE);
                                    RestaurantOrderConfirmationFragment.this.gif_waiting.setVisibility(View.INVISIBLE);
                                    try {
                                        RestaurantOrderConfirmationFragment.this.textView_Order.setText("Sorry. Your order has been declined\nOrder Number : " + RestaurantOrderConfirmationFragment.this.getArguments().getInt("order_id"));
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }

                                    try {
                                        RestaurantOrderConfirmationFragment.this.refreshHandler.removeCallbacksAndMessages(null);
                                        RestaurantOrderConfirmationFragment.this.refreshHandler = null;
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                    RestaurantOrderConfirmationFragment.this.isOrderAcceptedOrDeclined = true;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status only shows a toast; the handler is left alone,
                    // so the next poll still runs.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures are silent, and the next poll five seconds later tries again.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // When refreshHandler is already null, the resulting NullPointerException is absorbed
            // by the empty catch.
            this.refreshHandler.removeCallbacksAndMessages(null);
            this.refreshHandler = null;
        } catch (Exception e) {
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Does the same cancellation as onPause; since onPause has already nulled the handler,
            // this usually throws and the empty catch absorbs it.
            this.refreshHandler.removeCallbacksAndMessages(null);
            this.refreshHandler = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // On the first resume after onCreateView the handler created there is non-null, so no
            // second loop starts; after a pause it is null, and a fresh loop begins unless the
            // order is resolved or the payment failed.
            if (!this.isOrderAcceptedOrDeclined && this.refreshHandler == null && getArguments().getBoolean("paymentSuccessStatus")) {
                this.refreshHandler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        try {
                            RestaurantOrderConfirmationFragment.this.checkOrderStatus();
                        } catch (Exception e) {
                        }
                        // Reschedules this runnable 5000 ms later on the same handler, matching
                        // the loop started in onCreateView.
                        RestaurantOrderConfirmationFragment.this.refreshHandler.postDelayed(this, 5000);
                    }
                };
                this.refreshHandler.post(runnable);
            }
        } catch (Exception e) {
        }
    }


    private void sendMail() {

        SharedPreferences sharedPreferences = this.context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        sharedPreferences.getString("CurrentUserId", "");

        // Requests a mail for this order id; both callbacks ignore the outcome.
        mService.sendMail(getArguments().getInt("order_id")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }


        /**
         * Shows the activity loader and sends a GET request. When "success" is 1, it
         * opens OrderHistoryDetailsActivity with the raw "data" string. Otherwise it shows
         * error_msg. The loader is hidden on every outcome.
         */
        public  void getOrderHistoryDetails(String url) {

            this.gifImageCallView.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {

            public void onResponse(JSONObject jsonObject) {

                    try {
                        // The loader is hidden before any JSON is read, so it is hidden even if
                        // parsing then throws.
                        RestaurantOrderConfirmationFragment.this.gifImageCallView.setVisibility(View.GONE);

                        try {
                            // getInt and getString throw JSONException when "success" or "data" is
                            // missing or not convertible, which lands in the catch below and shows
                            // the retry toast.
                            if (jsonObject.getInt("success") == 1) {


                                Intent intent = new Intent(RestaurantOrderConfirmationFragment.this.getActivity(), OrderHistoryDetailsActivity.class);
                                intent.putExtra("OrderHistoryDetails", jsonObject.getString("data"));
                                RestaurantOrderConfirmationFragment.this.getActivity().startActivity(intent);
                            } else {
                                try {
                                    // Concatenating with "" turns the "error_msg" value, whatever
                                    // its type, into toast text; if the key is missing, get throws
                                    // inside this try and no toast appears.
                                    Toast.makeText(RestaurantOrderConfirmationFragment.this.getActivity(), "" + jsonObject.get("error_msg"), Toast.LENGTH_SHORT).show();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } catch (JSONException e3) {
                            try {
                                Toast.makeText(RestaurantOrderConfirmationFragment.this.getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                            e3.printStackTrace();
                        }
                    } catch (Exception e5) {
                        try {
                            Toast.makeText(RestaurantOrderConfirmationFragment.this.getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                        e5.printStackTrace();
                    }
            }
        }, new com.android.volley.Response.ErrorListener() {

            public void onErrorResponse(VolleyError volleyError) {

                    try {
                        RestaurantOrderConfirmationFragment.this.gifImageCallView.setVisibility(View.GONE);
                        Toast.makeText(RestaurantOrderConfirmationFragment.this.getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "getOrderHistoryDetails");
    }

}
