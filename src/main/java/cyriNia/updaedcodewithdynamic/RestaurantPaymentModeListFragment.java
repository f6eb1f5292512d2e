/*
 * Runs the payment and order-review step for a restaurant cart. onCreateView fills the cart
 * summary and totals from the arguments and lists the payment methods, and Continue sends the
 * chosen method to updatePaymentMethod. A cash order goes straight to the confirmation screen.
 * Method 11 uses the returned order_id to create a Razorpay order and open Checkout, and the
 * result comes back as a PAYMENT_RAZORPAY_RESPONSE broadcast to mNotificationReceiver. Paytm
 * callbacks and payment failures lead to covertOrderToCODDialog, then to changeOrderToCOD or
 * changeOrderStatus. These steps share orderIdToSend, totalAmountCalculated and
 * strChangeAmountText, so orderIdToSend must be set from the server reply before any payment step
 * runs.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.razorpay.Checkout;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.PaymentHistoryDetailsAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.OrderHistoryDetailsItem;
import cyriNia.model.get_payment_methods.Datum;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.model.view_cart_summary.ViewCartSummary;
import cyriNia.paytm.Checksum;
import cyriNia.paytm.Paytm;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;
import cyriNia.volley.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantPaymentModeListFragment extends Fragment  implements PaytmPaymentTransactionCallback {

    /**
     * Inflated layout kept as a field so that network callbacks can look up the rl_progress
     * overlay and its progress bar long after onCreateView has returned.
     */
    View rootView;
    private RetroFitService mService;
    /**
     * Stays -1 until a payment method is chosen. The Continue handler sets it from the selected
     * entry's method id, and closing the bring-change panel forces it to 1.
     */
    private int selectedPaymentMode = -1;
    private Activity context;
    /**
     * Loader view looked up in the activity's layout, not in rootView. It is shown while network
     * calls run and hidden in their callbacks.
     */
    private View gifImageCallView;
    ListView listViewPayments, orderDetailsListView;
    /**
     * Cart parcel taken from the "cartData" argument. viewCartSummaryCall replaces it when the
     * order is rejected and the cart is reloaded.
     */
    Data cartData;
    TextView totalAmountTextView, totalAmountWithoutDiscountTextView, textView_TotalAmountWithoutDiscountForTakeAway, deliveryChargeTextView, shipmentMethodTextView, totalDiscountTextView;
    /**
     * Sum of product quantities across the cart, not the number of distinct products. For example,
     * 2 of one dish and 1 of another give 3. It is sent to the server with the order.
     */
    int itemCount = 0;
    private int restrictPurchase;
    /**
     * strChangeAmountText holds the label of the note the cash customer will pay with (for example
     * "500"), or "" when none was chosen. It is passed to updatePaymentMethod as the change
     * parameter.
     */
    private String restrictPurchaseMessage, strChangeAmountText = "";
    private RelativeLayout ll_BringChange;
    /**
     * Payable amount in rupees, as a string with two decimals. It is sent to every order and
     * payment call, and it is multiplied by 100 and rounded wherever paise are needed.
     */
    String totalAmountCalculated;
    PaymentHistoryDetailsAdapter orderHistoryDetailsAdapter;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * Text of the checked radio button in the bring-change panel, copied when that panel is
     * closed.
     */
    private String strSelectedCash = "";
    RelativeLayout continueShoppingRelativeLayout;
    private ConnectionDetector _connectionDetector;
    ImageView cartImageView;
    /**
     * Payment methods passed in through the arguments. Each entry carries its own selected flag
     * and change text, which the adapter shows.
     */
    ArrayList<Datum> paymentList;
    Menu menu;
    Dialog dialogRestrictPurchase, dialogCovertOrderToCOD;
    /**
     * Set to true on Continue once any entry is selected. No shown code sets it back to false.
     */
    boolean paymentSelected = false;
    private Button textViewContinue;
    private PaymentModeAdapter paymentModeAdapter;
    EditText queryEditText;
    /**
     * True when the order has delivery charges. It decides which totals are shown and whether
     * shipping_amount is added to the payable amount.
     */
    boolean isFromHomeDelivery;
    ArrayList<OrderHistoryDetailsItem> orderDetailsList = new ArrayList<>();
    /**
     * Progress counter shared by the three progress-bar threads. Each thread raises it by 1 until
     * it reaches 100.
     */
    int progressStatus = 0;
    /**
     * Created when the fragment is constructed, so its posts run on that thread. The progress
     * updates and the delayed COD dialog both go through it, and removeCallbacksAndMessages(null)
     * drops every pending post at once.
     */
    Handler handler = new Handler();
    /**
     * Server order id taken from the updatePaymentMethod reply. It is reused for the Razorpay
     * receipt, the broadcast payload, the Paytm calls, the COD conversion and the status change.
     */
    int orderIdToSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering for the options menu is what makes onPrepareOptionsMenu run for this
        // fragment.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu reference and hides the favourites action while payment is in progress.
        this.menu = menu;
        menu.findItem(R.id.action_favs_icon).setVisible(false);
    }

    /**
     * Returns true for null, for blank text and for the literal word "null" after trimming,
     * because String.valueOf on a null value gives "null". The check is case-sensitive: "  null "
     * counts as empty, but "NULL" does not.
     */
    private static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_payment_mode, container, false);
        context = this.getActivity();
        // Pan mode moves the window up instead of resizing it, so the keyboard for the instruction
        // field does not squeeze the two lists.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mService = ApiUtils.getRetrofitServiceWithLargeTimeOut();
        gifImageCallView = context.findViewById(R.id.gif_loader);
        // Returning true consumes every touch that reaches the root, so taps on empty areas do not
        // fall through to the views underneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((HomeActivity) getActivity()).setToolbarTitle("Payment & Order Review");
        totalAmountTextView = rootView.findViewById(R.id.textView_totalCharge);
        totalAmountWithoutDiscountTextView = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscount);
        textView_TotalAmountWithoutDiscountForTakeAway = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscountForTakeAway);
        deliveryChargeTextView = rootView.findViewById(R.id.textView_delivery_charge);
        textViewContinue = rootView.findViewById(R.id.textViewContinue);
        queryEditText = rootView.findViewById(R.id.et_query);
        // The continue-shopping button lives in the activity's shared toolbar. It is shown here
        // and in onResume, and hidden in onPause and before leaving for another screen.
        Toolbar toolbar = context.findViewById(R.id.toolbar);
        continueShoppingRelativeLayout = toolbar.findViewById(R.id.rl_continue_shopping);
        continueShoppingRelativeLayout.setVisibility(View.VISIBLE);
        // Registered whenever the view is created and unregistered in onDestroy. It receives
        // intents with the PAYMENT_RAZORPAY_RESPONSE action and handles them in
        // mNotificationReceiver.
        IntentFilter filter = new IntentFilter("PAYMENT_RAZORPAY_RESPONSE");
        context.registerReceiver(mNotificationReceiver, filter);
        continueShoppingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the toolbar button, empties the whole back stack, detaches this fragment
                // and then asks HomeActivity to open the restaurant screen. The null check covers
                // the case where popping the stack has already taken the fragment off its
                // activity.
                continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
                ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if(getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .detach(RestaurantPaymentModeListFragment.this).commit();
                    ((HomeActivity) getActivity()).startRestaurantFragment();
                }
            }
        });
        // Pre-fills the special instruction passed in by the previous screen. The try block also
        // absorbs a missing arguments bundle.
        try {
            if (!isEmptyString(getArguments().getString("instruction", ""))) {

                queryEditText.setText(getArguments().getString("instruction", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textViewCloseView, textViewBack, textView_TotalAmount;
        textViewCloseView = rootView.findViewById(R.id.textViewCloseView);
        textViewBack = rootView.findViewById(R.id.textViewBack);
        ll_BringChange = rootView.findViewById(R.id.ll_bringChange);
        listViewPayments = rootView.findViewById(R.id.listView_PaymentMode);
        orderDetailsListView = rootView.findViewById(R.id.listView_ItemSummary);
        TextView textView_ItemCount = rootView.findViewById(R.id.textView_ItemCount);
        textView_TotalAmount = rootView.findViewById(R.id.textView_TotalAmount);
        shipmentMethodTextView = rootView.findViewById(R.id.textViewShippingMethodDetails);
        totalDiscountTextView = rootView.findViewById(R.id.textViewTotalDiscount);
        // The shipping method is shown as passed in. A missing key shows as the text "null".
        shipmentMethodTextView.setText("Shipping method selected: " + getArguments().getString("shipping_method"));
        radioGroup = rootView.findViewById(R.id.radioGroup);

        _connectionDetector = new ConnectionDetector(context);

        try {
            // Every cart-based field below depends on this parcel. When it is null, the item
            // count, totals and item list keep their layout defaults.
            cartData = getArguments().getParcelable("cartData");
            if (cartData != null) {
                for (int i = 0; i < cartData.getProductDetails().size(); i++) {
                    // Adds up quantities, not rows, so the heading and the server both get the
                    // total number of units.
                    itemCount = itemCount + cartData.getProductDetails().get(i).getQty();
                    try {
                        if (!isEmptyString(String.valueOf(cartData.getProductDetails().get(i).getTotalDiscount())) &&
                                cartData.getProductDetails().get(i).getTotalDiscount() > 0) {
                            double updated_price = cartData.getProductDetails().get(i).getSubTotal();
                        } else {
                            double updated_price = cartData.getProductDetails().get(i).getSubTotal();
                        }
                    } catch (Exception e) {
                        double updated_price = cartData.getProductDetails().get(i).getSubTotal();
                        e.printStackTrace();
                    }
                }
                // Picks the singular or plural heading: a count of 1 gives "1 Item in Cart", and 3
                // gives "3 Items in Cart".
                if (itemCount > 1) {
                    textView_ItemCount.setText(itemCount + " Items in Cart");
                } else {
                    textView_ItemCount.setText(itemCount + " Item in Cart");
                }
                // Publishes the unit count through the static Utility.totalCart.
                Utility.totalCart = itemCount;
                // The subtotal arrives as a string and is parsed to a Float before formatting. For
                // example, "249.5" is shown as "₹ 249.50".
                textView_TotalAmount.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));

                // Copies each product into an OrderHistoryDetailsItem with its numbers turned into
                // strings, so the item-summary list can reuse the order-history adapter. A null
                // instruction becomes the text "null".
                orderDetailsList = new ArrayList<>();
                for (int i = 0; i < cartData.getProductDetails().size(); i++) {
                    OrderHistoryDetailsItem orderHistoryDetailsItem = new OrderHistoryDetailsItem();
                    orderHistoryDetailsItem.setVirtuemart_product_id(cartData.getProductDetails().get(i).getProductId());
                    orderHistoryDetailsItem.setProduct_quantity(String.valueOf(cartData.getProductDetails().get(i).getQty()));
                    orderHistoryDetailsItem.setOrder_item_name(cartData.getProductDetails().get(i).getProductName());
                    orderHistoryDetailsItem.setProduct_type(cartData.getProductDetails().get(i).getType());
                    orderHistoryDetailsItem.setProduct_item_price(String.valueOf(cartData.getProductDetails().get(i).getProductPrice()));
                    orderHistoryDetailsItem.setOverridePrice(String.valueOf(cartData.getProductDetails().get(i).getProductOverridePrice()));
                    orderHistoryDetailsItem.setInstruction(String.valueOf(cartData.getProductDetails().get(i).getInstruction()));
                    orderDetailsList.add(orderHistoryDetailsItem);
                }
                orderHistoryDetailsAdapter = new PaymentHistoryDetailsAdapter(context, orderDetailsList, cartData.getCartDetails().getFreeProductName());
                orderDetailsListView.setAdapter(orderHistoryDetailsAdapter);
                try {
                    // Defaults to false, which selects the take-away layout when the key is
                    // absent.
                    isFromHomeDelivery = getArguments().getBoolean("isFromHomeDelivery", false);
                    totalDiscountTextView.setText("Total discount:  ₹ " + String.format("%.2f", cartData.getCartDetails().getTotalDiscount()));
                    // Take-away branch: no delivery rows, and the payable amount is the cart
                    // subtotal. The struck-through figure is subtotal plus discount, so subtotal
                    // "180.00" with discount 20 shows "₹ 200.00" crossed out and sets
                    // totalAmountCalculated to "180.00".
                    if (!isFromHomeDelivery) {
                        totalAmountTextView.setVisibility(View.GONE);
                        deliveryChargeTextView.setVisibility(View.GONE);
                        totalAmountCalculated = cartData.getCartDetails().getSubTotal();
                        textView_TotalAmount.setTypeface(null, Typeface.BOLD);
                        double total = Double.valueOf(cartData.getCartDetails().getTotalDiscount() + Double.parseDouble(cartData.getCartDetails().getSubTotal()));
                        totalAmountWithoutDiscountTextView.setVisibility(View.INVISIBLE);
                        textView_TotalAmountWithoutDiscountForTakeAway.setVisibility(View.VISIBLE);
                        // Adds the strike-through flag on top of the existing paint flags, which
                        // are read from the delivery-layout view.
                        textView_TotalAmountWithoutDiscountForTakeAway.setPaintFlags(totalAmountWithoutDiscountTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        textView_TotalAmountWithoutDiscountForTakeAway.setText("₹ " + String.format("%.2f", total));
                    } else {
                        // Delivery branch: shipping_amount must be a whole-number string. An empty
                        // or decimal value throws NumberFormatException, which the catch below
                        // absorbs. With subtotal "180.00", discount 20 and shipping "30", the
                        // struck total is 230.00 and the payable amount is 210.00.
                        double totalAmount = cartData.getCartDetails().getTotalDiscount() + Integer.valueOf(getArguments().getString("shipping_amount", ""));
                        double total = Double.valueOf(totalAmount + Double.parseDouble(cartData.getCartDetails().getSubTotal()));
                        totalAmountWithoutDiscountTextView.setVisibility(View.VISIBLE);
                        totalAmountWithoutDiscountTextView.setPaintFlags(totalAmountWithoutDiscountTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        totalAmountWithoutDiscountTextView.setText("₹ " + String.format("%.2f", total));
                        // Payable amount is subtotal plus shipping, without the discount. The
                        // two-decimal string saved next is what later becomes paise: "210.00"
                        // gives 21000.
                        Float calculatedAmount = Float.valueOf(cartData.getCartDetails().getSubTotal()) + Integer.valueOf(getArguments().getString("shipping_amount", ""));
                        totalAmountCalculated = String.format("%.2f", calculatedAmount);
                        totalAmountTextView.setText("Total ₹ " + String.format("%.2f", calculatedAmount));
                        // Shows the shipping charge as an integer. For example, "30" shows as "+ ₹
                        // 30 (Delivery Charges)".
                        deliveryChargeTextView.setText("+ ₹ " + Integer.valueOf(getArguments().getString("shipping_amount", "")) + " (Delivery Charges)");
                    }
                } catch (Exception e) {
                    // Any failure while reading the amounts falls back to the take-away flag.
                    // Views already set before the failure keep their values.
                    isFromHomeDelivery = false;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A flag of 1 means ordering is blocked. The dialog shown then has only a close
            // button, and that button backs out of this screen.
            restrictPurchase = getArguments().getInt("restrict_purchase", 0);
            if (restrictPurchase == 1) {
                restrictPurchaseMessage = getArguments().getString("offline_message", "");
                try {
                    restrictPurchasesDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            paymentList = getArguments().getParcelableArrayList("paymentList");
            // Every entry starts unselected, with change text "0", before it is shown. The
            // Continue handler then finds only rows the user picks in this view.
            for (int i = 0; i < paymentList.size(); i++) {
                paymentList.get(i).setChange("0");
                paymentList.get(i).setSelected(false);
            }
            try {
                // Removes the credits entry and every entry with method id 5 through the iterator,
                // which avoids a ConcurrentModificationException while the list is being walked.
                Iterator<Datum> iterator = paymentList.iterator();
                while (iterator.hasNext()) {
                    Datum data = iterator.next();
                    if (data.getPaymentName().equals("Use My Credits")) {
                        iterator.remove();
                    }
                    if (data.getVirtuemartPaymentmethodId() == 5) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starting state: the bring-change panel is hidden, and the payment list and
            // instruction field are visible.
            ll_BringChange.setVisibility(View.GONE);
            queryEditText.setVisibility(View.VISIBLE);
            listViewPayments.setVisibility(View.VISIBLE);
            try {
                paymentModeAdapter = new PaymentModeAdapter(context, paymentList);
                listViewPayments.setAdapter(paymentModeAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the method id of the selected entry. The item-click handler marks only one
                // entry as selected, so at most one id is picked.
                for (int i = 0; i < paymentList.size(); i++) {
                    if (paymentList.get(i).isSelected()) {
                        paymentSelected = true;
                        selectedPaymentMode = paymentList.get(i).getVirtuemartPaymentmethodId();
                    }
                }
                // payment mode id 1: cash, the order is placed directly
                if (selectedPaymentMode == 1 && paymentSelected) {
                    if (_connectionDetector.isConnectingToInternet()) {
                        // The button is disabled before the request goes out, so a second tap
                        // cannot submit the same cart twice.
                        textViewContinue.setEnabled(false);
                        updatePaymentMethod(selectedPaymentMode);
                    } else {
                        Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                    }
                }
                //razor pay payment mode id = 11
                else if (selectedPaymentMode == 11 && paymentSelected) {
                    textViewContinue.setEnabled(false);
                    updatePaymentMethod(selectedPaymentMode);
                }
                else {
                    // Reached when nothing is selected, and also when the selected method is
                    // neither 1 nor 11.
                    Toast.makeText(context, "Please select payment method", Toast.LENGTH_LONG).show();
                }
            }
        });
        textViewCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the bring-change panel swaps it back for the payment list and restores
                // focus on the list.
                queryEditText.setVisibility(View.VISIBLE);
                ll_BringChange.setVisibility(View.GONE);
                listViewPayments.setVisibility(View.VISIBLE);
                listViewPayments.setFocusable(true);
                listViewPayments.setFocusableInTouchMode(true);

                int selectedId = radioGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                radioButton = rootView.findViewById(selectedId);
                if (selectedId != View.NO_ID) {
                    strSelectedCash = radioButton.getText().toString();
                    strChangeAmountText = "";
                    // Writes the chosen note into each cash entry (method id 1). A checked "500"
                    // gives the change text "(₹ 500 Change)" and sets strChangeAmountText to
                    // "500". With nothing checked, the change text sent to the server stays "".
                    for (int i = 0; i < paymentList.size(); i++) {
                        if (paymentList.get(i).getVirtuemartPaymentmethodId() == 1) {
                            selectedPaymentMode = 1;
                            String change = "(₹ " + strSelectedCash + " Change)";
                            paymentList.get(i).setChange(change);
                            strChangeAmountText = strSelectedCash;
                        }
                    }
                    paymentModeAdapter.notifyDataSetChanged();
                } else {
                    selectedPaymentMode = 1;
                    strChangeAmountText = "";
                }
            }
        });
        listViewPayments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The first row opens the bring-change panel in place of the list. For take-away
                // orders it is only selected, because no change is needed there.
                if (position == 0) {
                    if (!getArguments().getBoolean("fromTakeAway", false)) {
                        paymentList.get(position).setChange("");
                        ll_BringChange.setVisibility(View.VISIBLE);
                        queryEditText.setVisibility(View.INVISIBLE);
                        listViewPayments.setVisibility(View.INVISIBLE);
                    }
                } else {
                    listViewPayments.setVisibility(View.VISIBLE);
                    // Choosing any other row clears the change text on every entry, so a note
                    // picked earlier no longer shows.
                    try {
                        for (int j = 0; j < paymentList.size(); j++) {
                            paymentList.get(j).setChange("");
                        }
                        paymentModeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Marks only the clicked row as selected, both in the adapter's selected_position
                // and in each entry's flag. The Continue handler reads the flags.
                paymentModeAdapter.selected_position = position;
                for (int i = 0; i < paymentList.size(); i++) {
                    if (i == paymentModeAdapter.selected_position) {
                        paymentList.get(i).setSelected(true);
                    } else {
                        paymentList.get(i).setSelected(false);
                    }
                }
                paymentModeAdapter.notifyDataSetChanged();
            }
        });

        RadioButton radioButton2000 = rootView.findViewById(R.id.ra_btn_2000);
        RadioButton radioButton500 = rootView.findViewById(R.id.ra_btn_500);
        RadioButton radioButton100 = rootView.findViewById(R.id.ra_btn_100);

        return rootView;
    }

    /**
     * Tells the server which payment method the cart will use and receives the order_id. Cash
     * shows the progress overlay and finishes the order here. Every other method shows the loader,
     * and the reply then creates a Razorpay order through onStartTransaction.
     */
    private void updatePaymentMethod(final int selectedPaymentMethod) {
        if (selectedPaymentMethod == 1) {
            final RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
            relativeLayout.setVisibility(View.VISIBLE);
            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_order_place);
            // Fills the progress bar by 1 every 6 ms, reaching 100 in about 600 ms. Each step is
            // posted through the handler because the bar may only be changed on the thread that
            // owns it.
            new Thread(new Runnable() {
                public void run() {
                    while (progressStatus < 100) {
                        progressStatus += 1;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progressStatus);
                            }
                        });
                        try {
                            Thread.sleep(6);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            gifImageCallView.setVisibility(View.VISIBLE);
        }
        // The user id comes from the PERSONAL_CORPORATE_ACCOUNT preferences and is "" when no one
        // is stored.
        SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String CurrentUserId = prefs.getString("CurrentUserId", "");
        // The arguments are positional and must match the order declared in RetroFitService: user,
        // method, change note, instruction, platform, cart id, unit count, restaurant id, amount.
        mService.updatePaymentMethod(CurrentUserId, selectedPaymentMethod, strChangeAmountText, queryEditText.getText().toString(), "Android", cartData.getCartDetails().getCartId(), itemCount, Utility.getSharedPreference("restaurant_id", context), totalAmountCalculated)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        gifImageCallView.setVisibility(View.GONE);
                        try {
                            // The untyped body is a Gson map, so it is turned back into a JSON
                            // string to be read with org.json. A reply without a "data" object
                            // throws and goes to the error branch.
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());
                            JSONObject obj = new JSONObject(json);
                            JSONObject objData = obj.getJSONObject("data");
                            if (selectedPaymentMethod != 1) {
                                // Stores the server order id before the Razorpay order is created,
                                // because that request and the later broadcast both read
                                // orderIdToSend.
                                orderIdToSend = objData.getInt("order_id");
                                onStartTransaction();
                            } else {
                                RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
                                relativeLayout.setVisibility(View.GONE);
                                orderIdToSend = objData.getInt("order_id");
                                Toast.makeText(context, "" + objData.getString("message"), Toast.LENGTH_SHORT).show();
                                try {
                                    continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Fragment mFragment;
                                mFragment = new RestaurantOrderConfirmationFragment();
                                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.frame, mFragment);
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("order_id", (objData.getInt("order_id")));
                                mBundle.putBoolean("paymentSuccessStatus", true);
                                mFragment.setArguments(mBundle);
                                // Allows the commit after the activity has saved its state, which
                                // can happen when the reply arrives while the app is in the
                                // background.
                                transaction.commitAllowingStateLoss();
                            }
                        } catch (Exception ex) {
                            // Rejection path: reads error_msg from the same body, shows it,
                            // empties the back stack and reloads the cart from the server through
                            // viewCartSummaryCall.
                            try {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body());
                                JSONObject obj = new JSONObject(json);
                                Toast.makeText(context, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                viewCartSummaryCall();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A failed call only hides the loaders. No navigation happens.
                        gifImageCallView.setVisibility(View.GONE);
                        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
                        relativeLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows a dialog that cannot be cancelled, with the offline message from the arguments or the
     * default string resource when that message is empty. Closing it sends a back press to the
     * activity to leave the screen.
     */
    public void restrictPurchasesDialog() {
        dialogRestrictPurchase = new Dialog(context);
        dialogRestrictPurchase.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestrictPurchase.setCancelable(false);
        dialogRestrictPurchase.setContentView(R.layout.dialog_restrict_online_ordering);
        try {
            // Transparent window background, so only the dialog layout's own shape is drawn.
            dialogRestrictPurchase.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button close_button = dialogRestrictPurchase.findViewById(R.id.btn_close);
        TextView tv_message = dialogRestrictPurchase.findViewById(R.id.tv_message);
        if (!isEmptyString(restrictPurchaseMessage)) {
            tv_message.setText(restrictPurchaseMessage);
        } else {
            tv_message.setText(getString(R.string.restrict_message));
        }
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogRestrictPurchase.dismiss();
                context.onBackPressed();
            }
        });
        try {
            dialogRestrictPurchase.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so no broadcast reaches this fragment after it
        // is destroyed.
        context.unregisterReceiver(mNotificationReceiver);
    }

    @Override
    public void onPause() {
        try {
            // The toolbar button belongs to the activity, so it is hidden whenever this fragment
            // is not in the foreground. The try block covers a view that was never created.
            continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            continueShoppingRelativeLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Handles the Razorpay result broadcast. Without an "error" extra, it sends the payment ids
     * and signature to the server with razorpayresponse. With an "error" extra, it reports the
     * failure and offers to convert the order to cash on delivery.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (!intent.hasExtra("error")) {
                SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                String CurrentUserId = prefs.getString("CurrentUserId", "");

                String inst = "";
                // The instruction is read from the arguments, not from queryEditText.
                if (!isEmptyString(getArguments().getString("instruction", ""))) {
                    inst = inst + getArguments().getString("instruction", "");
                }
                JsonObject data = new JsonObject();
                // Converts the rupee string to paise: "210.00" gives 21000, sent as a string.
                data.addProperty("amount", "" + Math.round(Float.parseFloat(totalAmountCalculated) * 100));
                data.addProperty("INDUSTRY_TYPE_ID", "Retail109");
                data.addProperty("CHANNEL_ID", "WAP");
                data.addProperty("WEBSITE", "FoodinWAP");
                data.addProperty("hidden_field", "Android");
                data.addProperty("user_id", CurrentUserId);
                data.addProperty("order_id", orderIdToSend);
                data.addProperty("razorpay_signature", intent.getStringExtra("signature"));
                data.addProperty("razorpay_order_id", intent.getStringExtra("razorpay_orderid"));
                data.addProperty("razorpay_payment_id", intent.getStringExtra("payment_id"));
                data.addProperty("userEmail", intent.getStringExtra("userEmail"));
                data.addProperty("userContact", intent.getStringExtra("userContact"));
                data.addProperty("special_instruction", inst);
                data.addProperty("restaurant_id", Utility.getSharedPreference("restaurant_id", context));
                mService.razorpayresponse(data).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response){
                        try {
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());

                            JSONObject obj = new JSONObject(json);

                            // Gson reads numbers in an untyped body as Double, so a success value
                            // of 1 comes back as "1.0". Any other success value shows the server's
                            // error_msg.
                            if (obj.has("success") && obj.get("success").toString().equalsIgnoreCase("1.0")) {

                                try {
                                    ((FragmentActivity) context).getSupportFragmentManager()
                                            .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    Fragment mFragment;
                                    mFragment = new RestaurantOrderConfirmationFragment();
                                    FragmentManager fragmentManager = ((FragmentActivity) context)
                                            .getSupportFragmentManager();
                                    FragmentTransaction transaction = fragmentManager
                                            .beginTransaction();
                                    transaction.replace(R.id.frame, mFragment);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("order_id", orderIdToSend);
                                    mBundle.putBoolean("paymentSuccessStatus", true);
                                    mFragment.setArguments(mBundle);
                                    transaction.commitAllowingStateLoss();
                                } catch (Exception ex) {
                                    ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                                    startActivity(intent);
                                }

                            }else if (obj.has("success")) {
                                Toast.makeText(context, obj.get("error_msg").toString(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }catch (Exception ex){

                        }

                    }


                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Only the loader is hidden on a failed call. The user stays on this
                        // screen.
                        gifImageCallView.setVisibility(View.GONE);
                    }
                });
            } else {
                // The broadcast carried an error: the user gets a toast, and after the dialog's
                // delay is offered cash on delivery for the same order.
                Toast.makeText(context, "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                covertOrderToCODDialog();
            }
        }
    };

    /**
     * Creates a Razorpay order through the orders API with Volley and passes the returned id to
     * startPayment. Checkout.preload loads the checkout resources early so that opening it later
     * is quicker.
     */
    private void onStartTransaction() {
        Checkout.preload(getActivity());
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.razorpay.com/v1/orders", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only the order id is read from the reply. A reply without "id" throws
                        // JSONException and Checkout is not opened.
                        Log.d("Razorpay", object.getString("id"));

                        startPayment(object.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The amount is sent in paise. For example, "210.00" becomes "21000".
                    params.put("amount", "" + Math.round(Float.parseFloat(totalAmountCalculated) * 100));
                    params.put("currency", "INR");
                    // The receipt is the server order id with a leading hash: order 1234 gives
                    // "#1234".
                    params.put("receipt", "#" + orderIdToSend);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Basic authentication over the key id and secret string resources. NO_WRAP
                    // keeps the Base64 text on one line, as a header value must be.
                    String auth = "Basic " + Base64.encodeToString(String.format("%s:%s", getString(R.string.razorpay), getString(R.string.razorpaysecret)).getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    return headers;
                }
            };


            // A new queue is built for each call on AppController's HTTP stack, and its cache is
            // cleared before the request is added.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity(), AppController.httpStack());
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Sends the Paytm result fields and the order details to the server. It then opens the
     * confirmation screen with the given success flag, whatever the server replies and even when
     * the call fails.
     */
    private void orderConfirmationForPayTM(final Bundle inResponse, final boolean paymentSuccessStatus) {
        final RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
        relativeLayout.setVisibility(View.VISIBLE);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_order_place);
        // Same 6 ms progress animation as for cash orders, sharing the progressStatus counter.
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressStatus);
                        }
                    });
                    try {
                        Thread.sleep(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        final String corporateid = prefs.getString("CurrentUserId", "");
        // Positional arguments: the STATUS value is passed twice, and the merchant fields repeat
        // the values used for the checksum. Their order must match the RetroFitService
        // declaration.
        mService.orderConfirmationForPayTM(orderIdToSend, corporateid, inResponse.getString("TXNID"),
                totalAmountCalculated, inResponse.getString("STATUS"),
                inResponse.getString("RESPCODE"), inResponse.getString("STATUS"),
                inResponse.getString("REFID"), inResponse.getString("BANKTXNID"),
                "", inResponse.getString("RESPMSG"), inResponse.getString("BANKNAME"), inResponse.getString("PAYMENTMODE"),
                inResponse.getString("CHECKSUMHASH"),
                "YOUR_PAYTM_MERCHANT_ID",
                orderIdToSend,
                corporateid,
                "Retail109",
                "WAP",
                totalAmountCalculated,
                "FoodinWAP",
                queryEditText.getText().toString(), "Android", Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                try {
                    RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
                    relativeLayout.setVisibility(View.GONE);
                    // Drops any progress updates still queued on the handler once the overlay is
                    // hidden. The same call also cancels any other pending post, such as a delayed
                    // COD dialog.
                    handler.removeCallbacksAndMessages(null);
                } catch (Exception e) {

                }
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        JSONObject obj = new JSONObject(json);
                        JSONObject objData = new JSONObject(obj.getString("data"));
                        // contains("1") accepts both "1" and the "1.0" that Gson produces for a
                        // numeric success value. Only the toast depends on this check.
                        if (obj.getString("success").contains("1")) {
                            Toast.makeText(context, "" + objData.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                }
                // Navigation runs after both successful and failed replies, carrying the
                // paymentSuccessStatus given by the caller.
                try {
                    ((FragmentActivity) context).getSupportFragmentManager()
                            .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment mFragment;
                    mFragment = new RestaurantOrderConfirmationFragment();
                    FragmentManager fragmentManager = ((FragmentActivity) context)
                            .getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction();
                    transaction.replace(R.id.frame, mFragment);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("order_id", orderIdToSend);
                    mBundle.putBoolean("paymentSuccessStatus", paymentSuccessStatus);
                    mFragment.setArguments(mBundle);
                    transaction.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On network failure the overlay is still cleared and the confirmation screen
                // still opens, so the user is not left on the payment screen.
                try {
                    RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
                    relativeLayout.setVisibility(View.GONE);
                    handler.removeCallbacksAndMessages(null);
                } catch (Exception e) {

                }
                gifImageCallView.setVisibility(View.GONE);
                try {
                    ((FragmentActivity) context).getSupportFragmentManager()
                            .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment mFragment;
                    mFragment = new RestaurantOrderConfirmationFragment();
                    FragmentManager fragmentManager = ((FragmentActivity) context)
                            .getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction();
                    transaction.replace(R.id.frame, mFragment);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("order_id", orderIdToSend);
                    mBundle.putBoolean("paymentSuccessStatus", paymentSuccessStatus);
                    mFragment.setArguments(mBundle);
                    transaction.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    // asks the server for a checksum, then starts the Paytm payment with it
    private void generateCheckSum() {
        // Builds the Paytm request fields, with a callback URL that ends in the order id. The same
        // Paytm object is reused to start the payment once the checksum arrives.
        SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        final String CurrentUserId = prefs.getString("CurrentUserId", "");
        final Paytm paytm = new Paytm("YOUR_PAYTM_MERCHANT_ID", orderIdToSend, CurrentUserId, "WAP", totalAmountCalculated, "FoodinWAP", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderIdToSend, "Retail109");
        mService.getChecksum(
                paytm.getmId(),
                paytm.getOrderId(),
                paytm.getCustId(),
                paytm.getChannelId(),
                paytm.getTxnAmount(),
                paytm.getWebsite(),
                paytm.getCallBackUrl(),
                paytm.getIndustryTypeId()
        ).enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {
                try {
                    // A body that is null or has no hash throws inside the try, and the payment is
                    // then not started.
                    initializePaytmPayment(response.body().getChecksumHash(), paytm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {

            }
        });
    }

    private void initializePaytmPayment(String checksumHash, Paytm paytm) {
        // Uses the production gateway. Each request field is copied into the map under the key
        // names the Paytm SDK expects.
        PaytmPGService Service = PaytmPGService.getProductionService();

        //creating a hashmap and adding all the values required
        Map<String, String> paytmParams = new HashMap<>();
        /** Merchant credentials**/
        paytmParams.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paytmParams.put("ORDER_ID", String.valueOf(paytm.getOrderId()));
        paytmParams.put("CUST_ID", paytm.getCustId());
        paytmParams.put("CHANNEL_ID", paytm.getChannelId());
        paytmParams.put("TXN_AMOUNT", paytm.getTxnAmount());
        paytmParams.put("WEBSITE", paytm.getWebsite());
        paytmParams.put("CALLBACK_URL", paytm.getCallBackUrl());
        paytmParams.put("CHECKSUMHASH", checksumHash);
        paytmParams.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());
        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder((HashMap<String, String>) paytmParams);

        Service.initialize(order, null);
        //finally starting the payment transaction
        Service.startPaymentTransaction(context, true, true, this);
    }


    /**
     * Opens Razorpay Checkout for the given Razorpay order id. The contact and email are
     * pre-filled from the stored profile. No result is handled in this method.
     */
    public void startPayment(String orderid) {
        final FragmentActivity activity = this.getActivity();

        final Checkout co = new Checkout();

        try {
            SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
            String mobileNo = prefs.getString("mobile", "");
            // Email lookup falls through "email", then "personal_email", then "CorporateEmail",
            // and is "" when none is stored.
            String emailD = prefs.getString("email", prefs.getString("personal_email", prefs.getString("CorporateEmail", "")));

            // Final Amount
            // The entire value must be in paise e.g for 5 Rs, it should be 500

            JSONObject options = new JSONObject();
            options.put("name", "Razorpay Corp");
            options.put("description", "Demoing Charges");
            options.put("send_sms_hash",true);
            options.put("allow_rotation", false);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("order_id",orderid);
            // Uses the same rupee-to-paise rounding as the order request, so both amounts agree.
            options.put("amount", Math.round(Float.parseFloat(totalAmountCalculated) * 100));

            JSONObject preFill = new JSONObject();
            preFill.put("email", "" + emailD);
            preFill.put("contact", "" + mobileNo);

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            // Any exception while building the options or opening Checkout is shown to the user as
            // a toast.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    @Override
    public void onTransactionResponse(Bundle response) {
        // Only TXN_SUCCESS confirms the order. TXN_FAILURE, PENDING and any other status show the
        // failure toast and offer cash on delivery.
        if (response.getString("STATUS").equals("TXN_FAILURE")) {
            Toast.makeText(context, "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            covertOrderToCODDialog();
        } else if (response.getString("STATUS").equals("TXN_SUCCESS")) {
            Toast.makeText(context, "Payment Transaction is successful ", Toast.LENGTH_LONG).show();
            orderConfirmationForPayTM(response, true);
        } else if (response.getString("STATUS").equals("PENDING")) {
            Toast.makeText(context, "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            covertOrderToCODDialog();
        } else {
            Toast.makeText(context, "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            covertOrderToCODDialog();
        }
    }

    @Override
    public void networkNotAvailable() {
        // Every Paytm error callback ends in the same COD offer for the order already created.
        // Some of them do so without a toast.
        covertOrderToCODDialog();
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {
        covertOrderToCODDialog();
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        covertOrderToCODDialog();
    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode,
                                      String inErrorMessage, String inFailingUrl) {
        covertOrderToCODDialog();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        covertOrderToCODDialog();
    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        Toast.makeText(context, "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
        covertOrderToCODDialog();
    }


    /**
     * Marks the order's payment status as "F" with the given status text. When the server answers
     * success 1, the confirmation screen opens with paymentSuccessStatus false and the message to
     * show.
     */
    private void changeOrderStatus(String orderStatus) {
        gifImageCallView.setVisibility(View.VISIBLE);
        String orderPayStatus = "F";
        mService.setOrderStatus(
                String.valueOf(orderIdToSend),
                orderPayStatus,
                orderStatus,
                Utility.getSharedPreference("restaurant_id", context)
        ).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        JSONObject obj = new JSONObject(json);
                        // getInt converts a Double success value such as 1.0 to 1, so the untyped
                        // Gson body compares correctly here.
                        if (obj.getInt("success") == 1) {
                            String message = "Payment Failed";
                            try {
                                JSONObject objData = obj.getJSONObject("data");
                                message = objData.getString("message");
                                // An empty or "null" message is replaced by "Payment Failed", so
                                // both the toast and the confirmation screen get readable text.
                                if (isEmptyString(message)) {
                                    message = "Payment Failed";
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment mFragment;
                            mFragment = new RestaurantOrderConfirmationFragment();
                            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.frame, mFragment);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("order_id", orderIdToSend);
                            mBundle.putString("message", message);
                            mBundle.putBoolean("paymentSuccessStatus", false);
                            mFragment.setArguments(mBundle);
                            transaction.commitAllowingStateLoss();



                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx reply only shows a toast. The user stays here with the COD dialog
                    // already closed.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                gifImageCallView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Reloads the cart after the server rejects an order. When a cart id is present, it opens the
     * cart summary screen. Otherwise it reports an empty cart, opens the menu and clears the
     * stored promo-code value.
     */
    private void viewCartSummaryCall() {
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String CurrentUserId = prefs.getString("CurrentUserId", "");

        mService.viewCartSumary(CurrentUserId, Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<ViewCartSummary>() {
            @Override
            public void onResponse(Call<ViewCartSummary> call,
                                   Response<ViewCartSummary> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ViewCartSummary cartSummary = response.body();

                    if (cartSummary != null) {
                        try {
                            if (cartSummary.getSuccess() == 1) {
                                try {
                                    // A null cart id is treated as an empty cart. A missing data
                                    // or cart-details object throws and goes to the same
                                    // empty-cart handling in the catch.
                                    if (cartSummary.getData().getCartDetails().getCartId() != null) {
                                        cartData = cartSummary.getData();
                                        Bundle mBundle = new Bundle();
                                        mBundle.putParcelable("cartData", cartData);
                                        // Prepends a prompt to the string form of the product list
                                        // and splits on commas. For example, "Fries,Coke" gives
                                        // ["Select your free product", "Fries", "Coke"].
                                        mBundle.putStringArrayList("freeProductList", new ArrayList<>(Arrays.asList(("Select your free product," + cartSummary.getProductList()).split(","))));
                                        mBundle.putString("offline_message", cartSummary.getOfflineMessage());
                                        mBundle.putInt("restrict_purchase", cartSummary.getRestrictPurchase());
                                        mBundle.putBoolean("fromHome", false);
                                        Fragment cartSummaryFragment = new RestaurantViewCartSummaryFragment();
                                        FragmentTransaction ft = ((FragmentActivity) context)
                                                .getSupportFragmentManager().beginTransaction();
                                        cartSummaryFragment.setArguments(mBundle);
                                        ft.replace(R.id.frame, cartSummaryFragment);
                                        // Added to the back stack, so Back returns from the
                                        // reloaded summary.
                                        ft.addToBackStack(null);
                                        ft.commit();
                                    } else {
                                        Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                                        ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        Fragment mFragment = new RestaurantMenuFragment();
                                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        transaction.replace(R.id.frame, mFragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                        // Resets the submitPromoCodeCall value to "", so no
                                        // earlier promo-code entry is carried over to the cart
                                        // that is rebuilt later.
                                        SharedPreferences sp = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("submitPromoCodeCall", "");
                                        editor.apply();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                                    ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    Fragment mFragment = new RestaurantMenuFragment();
                                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.replace(R.id.frame, mFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    SharedPreferences sp = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("submitPromoCodeCall", "");
                                    editor.apply();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Treats a non-2xx reply as an empty cart and does the same navigation and
                    // promo reset as the branches above.
                    Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                    ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment mFragment = new RestaurantMenuFragment();
                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame, mFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    SharedPreferences sp = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("submitPromoCodeCall", "");
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<ViewCartSummary> call, Throwable t) {
                gifImageCallView.setVisibility(View.GONE);
                // Also wrapped in a try, because the activity may be gone by the time a failed
                // call returns.
                try {
                    Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment mFragment = new RestaurantMenuFragment();
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame, mFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                SharedPreferences sp = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("submitPromoCodeCall", "");
                editor.apply();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled and offers two actions for the current
     * orderIdToSend. Submit converts the order to cash on delivery, and close records it as
     * cancelled by the user.
     */
    private void covertOrderToCODDialog() {
        dialogCovertOrderToCOD = new Dialog(context);
        dialogCovertOrderToCOD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCovertOrderToCOD.setCancelable(false);
        dialogCovertOrderToCOD.setContentView(R.layout.dialog_convert_order_to_cod);
        try {
            dialogCovertOrderToCOD.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button submit_button = dialogCovertOrderToCOD.findViewById(R.id.btn_submit);
        Button close_button = dialogCovertOrderToCOD.findViewById(R.id.close_button);
        TextView tv_message = dialogCovertOrderToCOD.findViewById(R.id.tv_message);
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogCovertOrderToCOD.dismiss();
                // Cancelling marks the order's payment as failed on the server through
                // changeOrderStatus.
                changeOrderStatus("User cancelled the order");
            }
        });
        submit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogCovertOrderToCOD.dismiss();
                changeOrderToCOD();
            }
        });
        // shown after 5 s, posted so that the main thread is not held meanwhile
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialogCovertOrderToCOD.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    /**
     * Asks the server to switch orderIdToSend to cash on delivery, with the same progress overlay
     * as a cash order. On success 1, the confirmation screen opens with paymentSuccessStatus true
     * and the server's message.
     */
    private void changeOrderToCOD() {
        final RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
        relativeLayout.setVisibility(View.VISIBLE);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_order_place);
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressStatus);
                        }
                    });
                    try {
                        Thread.sleep(6);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = prefs.getString("CurrentUserId", "");
        mService.changeOrderToCOD(orderIdToSend, currentUserId, Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
                    relativeLayout.setVisibility(View.GONE);
                    // Hides the overlay and drops any queued progress posts before the reply is
                    // handled.
                    handler.removeCallbacksAndMessages(null);
                } catch (Exception e) {

                }
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        JSONObject obj = new JSONObject(json);
                        if (obj.getInt("success") == 1) {

                            Toast.makeText(context, obj.getJSONObject("data").getString("message"), Toast.LENGTH_SHORT).show();
                            try {
                                continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment mFragment;
                            mFragment = new RestaurantOrderConfirmationFragment();
                            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.frame, mFragment);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("order_id", orderIdToSend);
                            // The confirmation screen gets the same server message that the toast
                            // just showed.
                            mBundle.putString("message", obj.getJSONObject("data").getString("message"));
                            mBundle.putBoolean("paymentSuccessStatus", true);
                            mFragment.setArguments(mBundle);
                            transaction.commitAllowingStateLoss();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Only the loader is hidden on a failed call.
                gifImageCallView.setVisibility(View.GONE);
            }
        });
    }
}
