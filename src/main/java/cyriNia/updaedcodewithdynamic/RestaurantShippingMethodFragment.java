/*
 * Shows the cart's item count and totals, offers three fixed delivery options in a list, and sends
 * the chosen one to the server before opening the next checkout screen. onCreateView reads the
 * "cartData" parcelable from the arguments, fills the summary views, builds the option list, and
 * wires list taps and the continue button. Both the continue button and an automatic preselection
 * driven by the "strFromWhichActivity" argument end in updateShipmentMethod. That method posts the
 * stored user id with the id "1", "2" or "3", and on a success reply replaces the frame with the
 * address, take-away or on-the-go fragment, passing on the area and cart arguments. The adapter's
 * selected_position and each ShippingMethod's selected flag are kept in step, because the continue
 * button reads only the flags.
 */
package cyriNia.updaedcodewithdynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.model.ShippingMethod;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A replaced fragment kept on the back stack keeps its instance, so fields such as
 * strSelectedShipmentId and isShippingMethodPreselected survive when the user comes back and
 * onCreateView runs again.
 */
public class RestaurantShippingMethodFragment extends Fragment {
    View rootView;
    Activity context;
    int lastPosition;
    private ArrayList<ShippingMethod> shipMethodList;
    private RestaurantShippingMethodAdapter shipMethodAdapter;
    private ConnectionDetector _connectionDetector;

    private String url = null, urlShipmentMethod = null;

    /**
     * Loader view that belongs to the hosting activity's layout, not to this fragment; it is shown
     * for the whole network call and hidden again in both callbacks.
     */
    private View gifImageCallView;
    /**
     * Last toast shown by showToast, kept so the next message can cancel it first.
     */
    private Toast toast;
    private RetroFitService mService;
    private SharedPreferences.Editor editor;
    /**
     * Shipment id sent to the server: "1" home delivery, "2" take away, "3" order on the go, which
     * is the list index plus one; empty until a choice has been sent.
     */
    private String strSelectedShipmentId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onPrepareOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the host's favourites action while this screen is shown; the host menu must
        // contain this item, since findItem returns null otherwise.
        menu.findItem(R.id.action_favs_icon).setVisible(false);
    }

    /**
     * Set once the automatic selection has fired, so returning to this instance from the back
     * stack does not forward the user again.
     */
    boolean isShippingMethodPreselected=false;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Kept in a field because the network callbacks and click listeners use it after this
        // method returns.
        context = getActivity();

        mService = ApiUtils.getRetrofitService();
        gifImageCallView=context.findViewById(R.id.gif_loader);

        ((HomeActivity) getActivity())
                .setToolbarTitleWithBlueToolBar("Select Shipping Method");

        rootView = inflater.inflate(R.layout.activity_shipping_method, container, false);


        final Button btnContinue = rootView.findViewById(R.id.textViewContinue);

        TextView txtitemCount = rootView.findViewById(R.id.textView_ItemCount);

        TextView txtTotalAmount = rootView.findViewById(R.id.textView_TotalAmount);
        TextView txtTotalAmountWithoutDiscount = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscount);
        ListView listView_shipping = rootView.findViewById(R.id.listView_ShippingMethod);

        // Consume touches so they don't fall through to the view underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        _connectionDetector = new ConnectionDetector(context);

            // A missing arguments bundle, missing cartData or an unparsable subtotal string is
            // caught here, leaving the summary views with their layout defaults.
            try {
                Data cartData = getArguments().getParcelable("cartData");
                if (cartData != null) {

                    // Quantities are summed over every product line, e.g. lines with 2 and 1 give
                    // 3.
                    int totalQty = 0;
                    double subTotalSum = 0;
                    for (int i = 0; i < cartData.getProductDetails().size(); i++) {
                        totalQty = totalQty + cartData.getProductDetails().get(i).getQty();
                        try {
                            if (isEmptyString(String.valueOf(cartData.getProductDetails().get(i).getTotalDiscount())) || !(cartData.getProductDetails().get(i).getTotalDiscount() > 0)) {
                                subTotalSum = subTotalSum + cartData.getProductDetails().get(i).getSubTotal();
                            } else {
                                subTotalSum = subTotalSum + cartData.getProductDetails().get(i).getSubTotal();
                            }
                        }catch (Exception e){
                            subTotalSum = subTotalSum + cartData.getProductDetails().get(i).getSubTotal();
                            e.printStackTrace();
                        }
                    }

                    // Only counts above one get the plural, so 0 and 1 both read "Item", e.g. "3
                    // Items in Cart" and "1 Item in Cart".
                    if (totalQty > 1) {
                        txtitemCount.setText(totalQty + " Items in Cart");
                    } else {
                        txtitemCount.setText(totalQty + " Item in Cart");
                    }

                    // Shared static cart count that other screens can read.
                    Utility.totalCart = totalQty;

                    double total = Double.parseDouble(cartData.getCartDetails().getSubTotal());

                    // Price before discount is discount plus the discounted subtotal, e.g.
                    // subtotal "450.00" and discount 50 give 500.0.
                    Double totalWithoutDiscount = cartData.getCartDetails().getTotalDiscount() + Double.parseDouble(cartData.getCartDetails().getSubTotal());
                    // The struck-through original price is shown only when a positive discount
                    // raises it above the total, e.g. "₹ 500.00" crossed out beside "₹ 450.00";
                    // otherwise that view keeps its layout visibility.
                    if (totalWithoutDiscount > total) {
                        txtTotalAmountWithoutDiscount.setVisibility(View.VISIBLE);
                        txtTotalAmountWithoutDiscount.setPaintFlags(txtTotalAmountWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        txtTotalAmountWithoutDiscount.setText("₹ " + String.format("%.2f", totalWithoutDiscount));
                        txtTotalAmount.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                    } else {
                        txtTotalAmount.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                    }
                    txtTotalAmount.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The order of these three entries matters, because list position plus one becomes the
            // shipment id.
            shipMethodList = new ArrayList<>();

            // These names are compared by exact string in the continue handler, so renaming one
            // here breaks that match.
            ShippingMethod shippingLocal = new ShippingMethod("HOME DELIVERY", "Get your food delivered at your doorstep", false);
            shipMethodList.add(shippingLocal);

            shippingLocal = new ShippingMethod("TAKE AWAY", "You can take away your order from restaurant", false);
            shipMethodList.add(shippingLocal);

            shippingLocal = new ShippingMethod("ORDER ON THE GO", "Collect your order from our pickup point on the go", false);
            shipMethodList.add(shippingLocal);

            shipMethodAdapter = new RestaurantShippingMethodAdapter(context, shipMethodList);
            listView_shipping.setAdapter(shipMethodAdapter);

            // On a return from the back stack the view is rebuilt, and the last id sent from this
            // instance re-highlights its row; an empty id leaves selected_position at the
            // adapter's own starting value.
            try {
                if (strSelectedShipmentId.equals("1")) {
                    shipMethodAdapter.selected_position = 0;
                    shipMethodAdapter.notifyDataSetChanged();
                } else if (strSelectedShipmentId.equals("2")) {
                    shipMethodAdapter.selected_position = 1;
                    shipMethodAdapter.notifyDataSetChanged();
                } else if (strSelectedShipmentId.equals("3")) {
                    shipMethodAdapter.selected_position = 2;
                    shipMethodAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                shipMethodAdapter.selected_position = 0;
                shipMethodAdapter.notifyDataSetChanged();
                e.printStackTrace();
            }

            // Copies the adapter position into every item's selected flag; a position outside 0 to
            // 2 leaves all flags false, and continue then shows "Select shipping method".
            for (int i = 0; i < shipMethodList.size(); i++) {
                ShippingMethod shippingMethod = shipMethodList.get(i);
                if (i == shipMethodAdapter.selected_position) {
                    shippingMethod.setSelected(true);
                    shipMethodList.get(i).setSelected(true);
                } else {
                    shipMethodList.get(i).setSelected(false);
                    shippingMethod.setSelected(false);
                }
            }

            // A tap moves the highlight and resets the flags so that exactly the tapped item is
            // selected.
            listView_shipping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    shipMethodAdapter.selected_position = position;
                    shipMethodAdapter.notifyDataSetChanged();

                    for (int i = 0; i < shipMethodList.size(); i++) {
                        ShippingMethod shippingMethod = shipMethodList.get(i);
                        if (i == shipMethodAdapter.selected_position) {
                            shippingMethod.setSelected(true);
                        } else {
                            shippingMethod.setSelected(false);
                        }
                    }
                }
            });

        // Preselect the method matching the calling screen and proceed right away
        if (!isShippingMethodPreselected) {
            // A missing key yields "", which matches no case, so the screen waits for the user;
            // the arguments bundle itself must be present.
            switch (getArguments().getString("strFromWhichActivity", "")) {
                case "HomeDelivery":
                    isShippingMethodPreselected=true;
                    strSelectedShipmentId = "1";
                    shipMethodAdapter.selected_position = 0;
                    shipMethodAdapter.notifyDataSetChanged();
                    // Sends the choice at once, so the next screen opens as soon as the server
                    // answers, without a tap on continue.
                    updateShipmentMethod(strSelectedShipmentId);
                    break;
                case "TakeAway":
                    isShippingMethodPreselected=true;
                    strSelectedShipmentId = "2";
                    shipMethodAdapter.selected_position = 1;
                    shipMethodAdapter.notifyDataSetChanged();
                    updateShipmentMethod(strSelectedShipmentId);
                    break;
                case "OrderOnTheGo":
                    isShippingMethodPreselected=true;
                    strSelectedShipmentId = "3";
                    shipMethodAdapter.selected_position = 2;
                    shipMethodAdapter.notifyDataSetChanged();
                    updateShipmentMethod(strSelectedShipmentId);
                    break;
            }

        }

            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks the flags first so that no request is made when nothing is chosen.
                    boolean isSelected = false;
                    for (int k = 0; k < shipMethodList.size(); k++) {
                        if (shipMethodList.get(k).isSelected()) {
                            isSelected = true;
                            break;
                        }
                    }
                    if (!isSelected) {
                        showToast("Select shipping method");
                    } else {

                        // Only the flagged item triggers a request; without a connection a long
                        // toast is shown instead and no request is sent.
                        for (int i = 0; i < shipMethodList.size(); i++) {
                            if (shipMethodList.get(i).getName().equals("HOME DELIVERY") && shipMethodList.get(i).isSelected()) {
                                if (_connectionDetector.isConnectingToInternet()) {
                                    strSelectedShipmentId = "1";
                                    updateShipmentMethod(strSelectedShipmentId);
                                } else {
                                    Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                                }
                            } else if (shipMethodList.get(i).getName().equals("TAKE AWAY") && shipMethodList.get(i).isSelected()) {
                                if (_connectionDetector.isConnectingToInternet()) {
                                    strSelectedShipmentId = "2";
                                    updateShipmentMethod(strSelectedShipmentId);
                                } else {
                                    Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                                }
                            } else if (shipMethodList.get(i).getName().equals("ORDER ON THE GO") && shipMethodList.get(i).isSelected()) {
                                if (_connectionDetector.isConnectingToInternet()) {
                                    strSelectedShipmentId = "3";
                                    updateShipmentMethod(strSelectedShipmentId);
                                } else {
                                    Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                                }
                            }


                        }

                    }
                }
            });

        return rootView;
    }

    /**
     * Cancelling the previous toast keeps repeated taps from queueing identical messages.
     */
    private void showToast(String msg) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * True for null, blank text, or the literal text "null" that String.valueOf produces for a
     * null object, e.g. "  null " gives true.
     */
    private static boolean isEmptyString(String data) {
        if (data == null || data.trim().equals("null") || data.trim().length() <= 0)
            return true;
        else
            return false;
    }

    /**
     * The parameter shadows the field of the same name, and the callbacks below switch on this
     * parameter value.
     */
    private void updateShipmentMethod(final String strSelectedShipmentId) {
        gifImageCallView.setVisibility(View.VISIBLE);
        // The user id comes from shared preferences and is "" when none has been stored.
        SharedPreferences prefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String strCurrentUserId = prefs.getString("CurrentUserId", "");

        // The full endpoint is passed per call, together with the user id and shipment id.
        Call<Object> call = mService.updateShipmentMethod("https://www.sample-eatery.example/appserver//mobileapp/index.php?tag=updateShipmentMethod",strCurrentUserId,strSelectedShipmentId);
        // Retrofit runs the request in the background and delivers both callbacks on the Android
        // main thread, so views can be touched there.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // The body arrives as a generic Gson object graph; it is written back to
                        // JSON text with Gson and parsed into a JSONObject to read its fields.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        // Any success value that contains the character "1" counts as success;
                        // other replies change nothing on screen.
                        if (jsonObject.getString("success").contains("1")) {

                            switch (strSelectedShipmentId) {
                                case "1":
                                    AddressListFragmentForSelection addressListFragmentForSelection = new AddressListFragmentForSelection();
                                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                    Bundle bundle = new Bundle();
                                    // The next screen receives the same area and cart data this
                                    // fragment was given.
                                    bundle.putString("getArea", getArguments().getString("getArea"));
                                    bundle.putParcelable("cartData", getArguments().getParcelable("cartData"));
                                    // A missing "data" field throws to the outer catch and skips
                                    // navigation, while a missing "shipment_cost" only omits
                                    // "shipping_amount" from the bundle.
                                    JSONObject jsonObj = new JSONObject(jsonObject.getString("data"));
                                    try {
                                        bundle.putString("shipping_amount", jsonObj.getString("shipment_cost"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    addressListFragmentForSelection.setArguments(bundle);
                                    fragmentTransaction.replace(R.id.frame, addressListFragmentForSelection);
                                    // Back returns to this fragment, and the preselection flag
                                    // stops it from forwarding again.
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                    break;
                                case "2":
                                    RestaurantTakeAwayFragment restaurantTakeAwayFragment = new RestaurantTakeAwayFragment();
                                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("getArea", getArguments().getString("getArea"));
                                    bundle1.putParcelable("cartData", getArguments().getParcelable("cartData"));
                                    restaurantTakeAwayFragment.setArguments(bundle1);
                                    fragmentTransaction1.replace(R.id.frame, restaurantTakeAwayFragment);
                                    fragmentTransaction1.addToBackStack(null);
                                    fragmentTransaction1.commit();
                                    break;
                                case "3":
                                    RestaurantOrderOnTheGoFragment restaurantOrderOnTheGoFragment = new RestaurantOrderOnTheGoFragment();
                                    FragmentManager fragmentManager1 = ((FragmentActivity) context).getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction2 = fragmentManager1.beginTransaction();
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("getArea", getArguments().getString("getArea"));
                                    // The whole "data" object is handed on as JSON text; if "data"
                                    // is not an object, getJSONObject throws and no navigation
                                    // happens.
                                    bundle2.putString("foodinn_location_vehicle", jsonObject.getJSONObject("data")+"");
                                    bundle2.putParcelable("cartData", getArguments().getParcelable("cartData"));
                                    restaurantOrderOnTheGoFragment.setArguments(bundle2);
                                    fragmentTransaction2.replace(R.id.frame, restaurantOrderOnTheGoFragment);
                                    fragmentTransaction2.addToBackStack(null);
                                    fragmentTransaction2.commit();
                                    break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Non-2xx HTTP replies only show a short retry message.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network errors and conversion failures hide the loader and show a retry message.
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
