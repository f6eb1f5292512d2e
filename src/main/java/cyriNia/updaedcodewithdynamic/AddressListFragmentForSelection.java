/*
 * Shows the signed-in user's saved addresses so one can be picked as the delivery location at
 * checkout, and runs a chain of requests from that choice. onCreateView builds the views, fills
 * the cart count and totals from the "cartData" argument, and starts the address fetch. A tap on a
 * row sets selectedPosition and marks that Datum as clicked. Continue needs a selection and a
 * connection before updateShipmentAddress posts the address; its shipment cost goes to
 * getPaymentList, which opens RestaurantPaymentModeListFragment with the cart, payment options and
 * shipping details. The shared loader view is shown during each request and hidden when it ends.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.AddressListAdapter;
import cyriNia.foodinn.R;
import cyriNia.fragments.AddNewAddressFragment;
import cyriNia.model.address.Datum;
import cyriNia.model.address.GetAllAddress;
import cyriNia.model.get_payment_methods.GetPaymentList;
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

public class AddressListFragmentForSelection extends Fragment implements AddressListAdapter.ItemClickListener {

    RecyclerView recyclerView_address;
    AddressListAdapter adapter;
    TextView add_new_address, textView_ItemCount, textView_TotalAmount, totalAmountWithoutDiscountTextView;
    Activity context;
    /**
     * Holds the list from the last successful fetch, and adapter positions index into it, so
     * selectedPosition only has meaning against this list.
     */
    ArrayList<Datum> addressArrayListResultClasses;
    Button textViewContinue;
    private ConnectionDetector _connectionDetector;
    /**
     * Taken from the host activity's layout, not from rootView, so the loader overlays the whole
     * screen.
     */
    private View gifImageCallView;
    private RetroFitService mService;
    View rootView;
    /**
     * -1 means no address is chosen, and Continue refuses to proceed in that state.
     */
    int selectedPosition = -1;
    RadioButton address_radio_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onPrepareOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the favourites action of the host toolbar while this screen is shown.
        MenuItem items = menu.findItem(R.id.action_favs_icon);
        items.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_list_selection, container, false);
        // Consume touches so they don't reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The activity serves as the context for the loader lookup, the preferences and every
        // toast in this class.
        context = getActivity();

        gifImageCallView = context.findViewById(R.id.gif_loader);
        mService = ApiUtils.getRetrofitService();
        _connectionDetector = new ConnectionDetector(context);

        ((HomeActivity) getActivity()).setToolbarTitle("Select Address");
        add_new_address = rootView.findViewById(R.id.add_new_address);

        add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection before leaving, because coming back recreates the view and
                // refetches the list, so an old index could point at a different address.
                selectedPosition = -1;
                Fragment fragment = new AddNewAddressFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                // Tells AddNewAddressFragment which screen opened it, and passes this fragment's
                // getArea argument through unchanged.
                bundle.putString("fromWhichClass", "addressListFragmentForSelection");
                bundle.putString("getArea", getArguments().getString("getArea"));
                fragment.setArguments(bundle);
                transaction.replace(R.id.frame, fragment);
                // Back navigation from the new-address screen returns here.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        // Falls back to an empty id when none is stored, and that empty id is still sent to the
        // address request.
        String currentUserId = sharedPreferences.getString("CurrentUserId", "");

        // This has to run before getListOfAddress, because the fetch callback attaches its adapter
        // to recyclerView_address.
        initialiseAndSetViews();

        // Any failure while rendering the cart summary is only printed, which leaves the summary
        // views with their layout defaults.
        try {
            textViewContinue = rootView.findViewById(R.id.textViewContinue);
            textView_ItemCount = rootView.findViewById(R.id.textView_ItemCount);
            textView_TotalAmount = rootView.findViewById(R.id.textView_TotalAmount);
            totalAmountWithoutDiscountTextView = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscount);

            // When the argument is missing, the whole summary is skipped.
            Data cartData = getArguments().getParcelable("cartData");
            if (cartData != null) {
                int totalQuantityOfItems = 0;
                for (int i = 0; i < cartData.getProductDetails().size(); i++) {
                    // Adds up quantities across products: quantities 2 and 1 give 3, shown as "3
                    // Items in Cart".
                    totalQuantityOfItems = (totalQuantityOfItems + cartData.getProductDetails().get(i).getQty());
                    try {
                        if (!isEmptyString(String.valueOf(cartData.getProductDetails().get(i).getTotalDiscount())) &&
                                cartData.getProductDetails().get(i).getTotalDiscount() > 0) {
                            double totalAmountWithoutDiscount = cartData.getProductDetails().get(i).getSubTotal();
                            totalAmountWithoutDiscount = totalAmountWithoutDiscount * cartData.getProductDetails().get(i).getQty();
                            double totalAmountWithDiscount = cartData.getProductDetails().get(i).getSubTotal();
                        } else {
                            double totalAmountWithoutDiscount = cartData.getProductDetails().get(i).getSubTotal();
                        }
                    } catch (Exception e) {
                        double totalAmountWithoutDiscount = cartData.getProductDetails().get(i).getSubTotal();
                        e.printStackTrace();
                    }
                }
                // A count of 0 or 1 takes the singular form, as in "1 Item in Cart".
                if (totalQuantityOfItems > 1) {
                    textView_ItemCount.setText(totalQuantityOfItems + " Items in Cart");
                } else {
                    textView_ItemCount.setText(totalQuantityOfItems + " Item in Cart");
                }
                // Publishes the count in a static field, where other screens can read it.
                Utility.totalCart = totalQuantityOfItems;

                // The cart subtotal arrives as a string; a value that does not parse throws and is
                // caught below.
                double totalAmount = Double.parseDouble(cartData.getCartDetails().getSubTotal());
                // The pre-discount price is the subtotal plus the discount. A subtotal of "450"
                // with a discount of 50 gives 500, shown struck through as "₹ 500.00" beside "₹
                // 450.00". A discount of zero or less shows only the subtotal.
                double totalAmountWithoutDiscount =
                        (Double.parseDouble(cartData.getCartDetails().getSubTotal()) + cartData.getCartDetails().getTotalDiscount());

                if (totalAmountWithoutDiscount > totalAmount) {
                    totalAmountWithoutDiscountTextView.setVisibility(View.VISIBLE);
                    // ORs in the strike-through flag so the view keeps its existing paint flags.
                    totalAmountWithoutDiscountTextView.setPaintFlags(totalAmountWithoutDiscountTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    totalAmountWithoutDiscountTextView.setText("₹ " + String.format("%.2f", totalAmountWithoutDiscount));
                    textView_TotalAmount.setText("₹ " + String.format("%.2f", Float.parseFloat(cartData.getCartDetails().getSubTotal())));
                } else {
                    textView_TotalAmount.setText("₹ " + String.format("%.2f", Float.parseFloat(cartData.getCartDetails().getSubTotal())));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        textViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: no selection shows a prompt, no connection shows a warning, and
                // otherwise the address is posted.
                if (selectedPosition == -1)
                    Toast.makeText(context, "Select delivery location", Toast.LENGTH_SHORT).show();
                else if (_connectionDetector.isConnectingToInternet())
                    updateShipmentAddress();
                else
                    Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
            }
        });

        // Starts the fetch only after the views and listeners exist, since the response is applied
        // to them.
        getListOfAddress(currentUserId);

        return rootView;
    }

    /**
     * Returns true for null, blank text, or the literal "null", which is what String.valueOf
     * produces for a null reference.
     */
    private static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    /**
     * Retrofit runs the request in the background and calls back on the Android main thread, so
     * the callbacks can touch views directly. The restaurant id read from shared preferences is
     * sent with the user id.
     */
    private void getListOfAddress(String user_id) {
        gifImageCallView.setVisibility(View.VISIBLE);

        mService.getAllAddress(user_id, Utility.getSharedPreference("restaurant_id",
                context)).enqueue(new Callback<GetAllAddress>() {
            @Override
            public void onResponse(@NonNull Call<GetAllAddress> call, @NonNull Response<GetAllAddress> response) {
                gifImageCallView.setVisibility(View.GONE);

                // A successful response with a null body does nothing beyond hiding the loader.
                if (response.isSuccessful()) {
                    GetAllAddress addressResponse = response.body();
                    if (addressResponse != null) {
                        try {
                            // Only a success code of 1 with at least one address fills the list;
                            // an empty list and any other code both show the same empty view.
                            if (addressResponse.getSuccess() == 1) {
                                if (addressResponse.getData().size() > 0) {
                                    // The cast requires the parsed list to be an ArrayList, and a
                                    // ClassCastException here is caught below, so no list appears.
                                    addressArrayListResultClasses = (ArrayList<Datum>) addressResponse.getData();
                                    adapter = new AddressListAdapter(context, addressResponse.getData(),
                                            getArguments().getString("getArea"), 0);
                                    // Routes row taps to onItemClick in this fragment.
                                    adapter.setClickListener(AddressListFragmentForSelection.this);
                                    recyclerView_address.setAdapter(adapter);
                                } else {
                                    RelativeLayout emptyLay = rootView.findViewById(R.id.rl_empty_view);
                                    emptyLay.setVisibility(View.VISIBLE);
                                    TextView emptyText = rootView.findViewById(R.id.empty_title);
                                    emptyText.setText("Address list not available");
                                }
                            } else {
                                RelativeLayout emptyLay = rootView.findViewById(R.id.rl_empty_view);
                                emptyLay.setVisibility(View.VISIBLE);
                                TextView emptyText = rootView.findViewById(R.id.empty_title);
                                emptyText.setText("Address list not available");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<GetAllAddress> call, @NonNull Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initialiseAndSetViews() {
        recyclerView_address = rootView.findViewById(R.id.rv_common_gri);
        // A one-column grid lays the addresses out like a vertical list.
        recyclerView_address.setLayoutManager(new GridLayoutManager(context, 1));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every flag is cleared before the tapped one is set, so at most one address is marked.
        // Tapping row 2 after row 0 unmarks row 0.
        selectedPosition = position;
        for (int i = 0; i < addressArrayListResultClasses.size(); i++) {
            addressArrayListResultClasses.get(i).setClicked(false);
        }
        addressArrayListResultClasses.get(position).setClicked(true);
        // Rebinds every row so the adapter can redraw the radio state from the flags.
        adapter.notifyDataSetChanged();
        recyclerView_address.invalidate();
    }

    /**
     * Relies on Continue having checked that selectedPosition is not -1, and sends the fields of
     * that one address.
     */
    private void updateShipmentAddress() {
        gifImageCallView.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String current_user_id = sharedPreferences.getString("CurrentUserId", "");
        // A full URL is passed here, and Retrofit uses it in place of the base address for this
        // request.
        mService.updateShipmentAddressHome("https://www.shop.example/app//api/index.php?tag=updateShipmentAddress",
                current_user_id,
                addressArrayListResultClasses.get(selectedPosition).getAddress1(),
                addressArrayListResultClasses.get(selectedPosition).getSelectArea(),
                addressArrayListResultClasses.get(selectedPosition).getSelectLoc(),
                addressArrayListResultClasses.get(selectedPosition).getPhone1(),
                Utility.getSharedPreference("restaurant_id", context),
                addressArrayListResultClasses.get(selectedPosition).getName()
        ).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    try {
                        // The untyped body is turned back into JSON text so that fields can be
                        // read by name. A missing "success", "data" or "shipment_cost" throws, and
                        // that exception is only printed, with no toast.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getInt("success") == 1) {
                            // The cost is kept as returned, as text, and passed on to the payment
                            // step without change.
                            String shipmentCost = jsonObject.getJSONObject("data").getString("shipment_cost");
                            getPaymentList(shipmentCost);
                        } else
                            Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * shipmentCharge is the value from the shipment response, which is only carried forward into
     * the next screen's arguments.
     */
    private void getPaymentList(String shipmentCharge) {
        gifImageCallView.setVisibility(View.VISIBLE);

        // The restaurant id is appended as a query parameter to a full request URL.
        mService.getPaymentList("https://www.shop.example/app//api/index.php?tag=getPaymentList&restaurant_id=" +
                Utility.getSharedPreference("restaurant_id", context)
        ).enqueue(new Callback<GetPaymentList>() {
            @Override
            public void onResponse(@NonNull Call<GetPaymentList> call, @NonNull Response<GetPaymentList> response) {
                gifImageCallView.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    GetPaymentList list = response.body();
                    if (list != null) {
                        try {
                            if (list.getSuccess() == 1) {
                                // Reset before navigating, for the same reason as the add-address
                                // path: the list is refetched when this screen returns.
                                selectedPosition = -1;

                                Fragment fragment = new RestaurantPaymentModeListFragment();
                                FragmentTransaction transaction =
                                        ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                // Forwards the cart exactly as this fragment received it, so the
                                // payment screen sees the same summary.
                                bundle.putParcelable("cartData",
                                        getArguments().getParcelable("cartData"));
                                // The raw cast hands the payment items to putParcelableArrayList,
                                // which needs the items to be Parcelable.
                                bundle.putParcelableArrayList("paymentList", (ArrayList) list.getData());
                                bundle.putString("offline_message", list.getOfflineMessage());
                                bundle.putInt("restrict_purchase", list.getRestrictPurchase());
                                bundle.putBoolean("isFromHomeDelivery", true);
                                bundle.putString("shipping_amount", shipmentCharge);
                                // The shipping method is always "Home Delivery" from this screen,
                                // matching the isFromHomeDelivery flag.
                                bundle.putString("shipping_method", "Home Delivery");
                                fragment.setArguments(bundle);
                                transaction.replace(R.id.frame, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else
                                Toast.makeText(context,
                                        "Payment options not available. Please try again",
                                        Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<GetPaymentList> call, @NonNull Throwable t) {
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
