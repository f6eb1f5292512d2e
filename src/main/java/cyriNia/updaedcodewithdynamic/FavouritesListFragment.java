/*
 * Shows a searchable list of products passed in through the "productData" argument, together with
 * a cart bar that shows the item count and totals from the server's cart summary. onCreateView
 * builds the list adapter, connects the search box and clear button to the adapter's filter, and
 * calls viewCartSummaryCall(1) to fill the bar. The Show Cart button calls viewCartSummaryCall(2),
 * which refreshes the bar and then opens RestaurantViewCartSummaryFragment. The Activity is stored
 * in context and used by all later callbacks. The toolbar title is set to "Favourites" on create
 * and resume, and reset on pause, stop and back.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.FavouritesListAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.model.view_cart_summary.ViewCartSummary;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouritesListFragment extends Fragment {
    /**
     * Assigned in onCreateView and then used by the network callbacks, the keyboard helpers and
     * the back-key handler, so none of them should run before the view is created.
     */
    Activity context;

    EditText searchProduct;
    ImageView clearSearch;
    FavouritesListAdapter favouritesListAdapter;
    RelativeLayout cartRelativeLayout;
    private ConnectionDetector _connectionDetector;
    private RetroFitService mService;
    /**
     * Holds the most recent cart data from a successful summary response and is null until the
     * first one arrives; the Show Cart button and checkCorporateAndSetTexts both read it.
     */
    Data cartData;
    ArrayList<String> freeProductList;
    private View gifImageCallView;
    private TextView textViewItemCount, textViewTotalAmount, textViewPriceWithoutDiscount;
    private int restrictPurchase;
    /**
     * Holds the sum of product totals, but checkCorporateAndSetTexts then overwrites it with the
     * cart subtotal.
     */
    Double itemTotalPrice=0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment gets no menu callbacks, so onPrepareOptionsMenu would
        // never hide the favourites icon.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host menu must contain action_favs_icon; if findItem returns null, the next call
        // throws.
        MenuItem item = menu.findItem(R.id.action_favs_icon);
        item.setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_product_from_menu, container, false);
        context = getActivity();

        // Returning true consumes every touch that no child view handles, so it does not pass
        // through to views behind this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Consume the event
                return true;
            }
        });

        mService = ApiUtils.getRetrofitService();
        _connectionDetector = new ConnectionDetector(context);

        // The loader view is found on the host Activity rather than in this fragment's layout, so
        // it is shared with the host.
        gifImageCallView = context.findViewById(R.id.gif_loader);
        ListView listView = view.findViewById(R.id.listViewSearch_result);

        clearSearch = view.findViewById(R.id.btn_clear);
        cartRelativeLayout = view.findViewById(R.id.rl_cart);
        textViewItemCount = view.findViewById(R.id.textView_ItemCount);
        textViewTotalAmount = view.findViewById(R.id.textView_TotalAmount);
        textViewPriceWithoutDiscount = view.findViewById(R.id.textView_TotalAmountWithoutDiscount);

        ((HomeActivity) getActivity()).setToolbarTitleWithBackButton("Favourites");

        // If the arguments or the list are missing, the exception is caught and
        // favouritesListAdapter stays null.
        try {
            ArrayList<cyriNia.model.get_all_category.Data> productData = new ArrayList<>();

            productData= getArguments().getParcelableArrayList("productData");

            favouritesListAdapter = new FavouritesListAdapter(getActivity(), productData,FavouritesListFragment.this);
            listView.setAdapter(favouritesListAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        searchProduct = view.findViewById(R.id.search_box);
        // Each edit filters the adapter again, using the whole current text of the box.
        searchProduct.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                favouritesListAdapter.getFilter().filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires onTextChanged, which filters with an empty string before the
                // explicit filter call below runs.
                searchProduct.setText("");
                favouritesListAdapter.getFilter().filter("");
            }
        });

        try {
            // The first call uses whichCall 1, so it only fills the cart bar and does not
            // navigate.
            viewCartSummaryCall(1);

            Button btnShowCart = view.findViewById(R.id.btn_ShowCart);
            btnShowCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_connectionDetector.isConnectingToInternet()) {
                        try {
                          // Both a null cartData (no successful response yet) and a null cart id
                          // end in the same "Cart is Empty" toast, the first through the catch
                          // below.
                          if (cartData.getCartDetails().getCartId()!=null)
                         viewCartSummaryCall(2);
                         else Toast.makeText(context, "Cart is Empty", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, "Cart is Empty", Toast.LENGTH_SHORT).show();

                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public void onPause() {
        // Keyboard and toolbar failures, such as a host that is not a HomeActivity, are caught so
        // that super.onPause() still runs.
        try {
            hideKeyboard();
            ((HomeActivity) getActivity()).setToolbarTitleOnBackPressFromSearch();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // onStop repeats what onPause did, and the catch again makes sure super.onStop() runs.
        try {
            hideKeyboard();
            ((HomeActivity) getActivity()).setToolbarTitleOnBackPressFromSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        ((HomeActivity) getActivity()).setToolbarTitleWithBackButton("Favourites");

        if (getView() == null) {
            return;
        }
        // The root view must be focusable and focused to receive key events through the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press runs the handler once and not for
                // both key down and key up; returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        hideKeyboard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((HomeActivity) getActivity()).setToolbarTitleOnBackPressFromSearch();
                    context.onBackPressed();
                    return true;
                }
                return false;
            }
        });
        super.onResume();
    }

    /**
     * Reads the argument on each call; a missing key gives 0, and null arguments throw.
     */
    public int getRestrictPurchase() {
        return getArguments().getInt("restrictPurchase");
    }

    private void hideKeyboard() {
        try {
            // With no focused view there is no window token to pass, so nothing is hidden.
            if (context.getCurrentFocus() != null) {
                // Hides the keyboard from the focused view's window; the window's soft-input mode
                // is left as it is.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKeyboard() {
        try {
            if (context.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles, so if the keyboard is already showing this call hides
                // it.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears every entry placed in outState by this save, so nothing from it comes back in
        // savedInstanceState when the fragment is recreated.
        outState.clear();
    }

    /**
     * Shows the cart bar only when cartData, its cart id and its product details are all non-null,
     * and hides the bar otherwise. The item count is the sum of each product's qty, for example
     * quantities 2 and 1 give "3 Items in Cart"; counts of 0 or 1 use the singular label. The
     * count is also stored in Utility.totalCart.
     */
    private void checkCorporateAndSetTexts() {
        Log.e("checkCorporate", "=1");
        if (cartData != null && cartData.getCartDetails().getCartId() != null && cartData.getProductDetails() != null) {
            Log.e("checkCorporate", "=2");

            {
                cartRelativeLayout.setVisibility(View.VISIBLE);
                int itemCount = 0;
                try {
                    if (cartData != null) {
                        itemTotalPrice=0.0;
                        for (int i = 0; i < cartData.getProductDetails().size(); i++) {
                            itemCount = itemCount + cartData.getProductDetails().get(i).getQty();
                            try {
                                // This inner catch lets a product without a usable total be
                                // skipped while its quantity is still counted.
                                itemTotalPrice = itemTotalPrice + cartData.getProductDetails().get(i).getTotalAmount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (itemCount > 1) {
                            textViewItemCount.setText(itemCount + " Items in Cart");
                        } else {
                            textViewItemCount.setText(itemCount + " Item in Cart");
                        }

                        Utility.totalCart = itemCount;
                        // The subtotal is parsed from text; a value that cannot be parsed throws
                        // NumberFormatException, which is caught below and leaves the bar partly
                        // updated.
                        itemTotalPrice = Double.valueOf(cartData.getCartDetails().getSubTotal());

                        // A null discount becomes the string "null", which isEmptyString treats as
                        // empty, so the > 0 comparison runs only when a discount value is present.
                        if(!isEmptyString(String.valueOf(cartData.getCartDetails().getTotalDiscount())) && cartData.getCartDetails().getTotalDiscount()>0) {
                            textViewTotalAmount.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                            textViewTotalAmount.setVisibility(View.VISIBLE);
                            textViewPriceWithoutDiscount.setVisibility(View.VISIBLE);
                            // The struck-through price is the subtotal plus the discount; for
                            // example, subtotal "180" with discount 20 shows "₹ 180.00" and a
                            // struck "₹ 200.00".
                            Double amtWithoutDiscount=Double.valueOf(cartData.getCartDetails().getTotalDiscount()+Double.valueOf(cartData.getCartDetails().getSubTotal()));
                            textViewPriceWithoutDiscount.setText("₹ " + String.format("%.2f", amtWithoutDiscount));
                            // The strike-through flag is added with OR and stays on the view; the
                            // no-discount branch hides the view rather than clearing the flag.
                            textViewPriceWithoutDiscount.setPaintFlags(textViewPriceWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }else {
                            textViewTotalAmount.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                            textViewTotalAmount.setVisibility(View.VISIBLE);
                            textViewPriceWithoutDiscount.setVisibility(View.GONE);


                        }

                      } else {
                        cartRelativeLayout.setVisibility(View.GONE);
                      }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Log.e("checkCorporate", "=3");
            cartRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Treats null, whitespace-only text and the text "null" (after trimming) as empty; for
     * example, " null " and "  " both return true.
     */
    private static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    /**
     * Public entry point for refreshing only the cart bar; it never opens the summary screen.
     */
    public void updateViewCartSummary() {
        viewCartSummaryCall(1);
    }

    /**
     * whichCall 1 refreshes the bar, and 2 also opens the cart summary. User id comes from the
     * PERSONAL_CORPORATE_ACCOUNT prefs ("" if absent), and the restaurant id from Utility's stored
     * preference.
     */
    private void viewCartSummaryCall(int whichCall) {
        SharedPreferences pref = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        final String userId = pref.getString("CurrentUserId", "");

        Call<ViewCartSummary> call;
        {
            // The loader is shown before the request is queued and is hidden in both onResponse
            // and onFailure.
            gifImageCallView.setVisibility(View.VISIBLE);
            String restaurantId = Utility.getSharedPreference("restaurant_id", context);
            call = mService.viewCartSumary(userId, restaurantId);
        }

         // enqueue runs the request in the background and delivers the result to the callback on
         // Android's main thread, so the view updates below run on the UI thread.
         call.enqueue(new Callback<ViewCartSummary>() {
            @Override
            public void onResponse(Call<ViewCartSummary> call, Response<ViewCartSummary> response) {
                // The loader is hidden before any check, so it is also hidden for error responses.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ViewCartSummary cartSummary = response.body();
                    try {
                        if (cartSummary != null) {
                            freeProductList = new ArrayList<>();
                            // Splits the server's comma-separated product list and puts a prompt
                            // at index 0; for example, "A,B" becomes ["Select your free product",
                            // "A", "B"]. A null list throws, and the catch below then leaves
                            // cartData unchanged.
                            freeProductList = new ArrayList<>(Arrays.asList(cartSummary.getProductList().split(",")));
                            freeProductList.add(0, "Select your free product");
                            cartData = cartSummary.getData();
                            // The bar is refreshed for both call types before the optional
                            // navigation.
                            checkCorporateAndSetTexts();

                            // The summary fragment replaces the content in R.id.frame and is added
                            // to the back stack, so pressing back returns to this list.
                            if (whichCall == 2) {

                                RestaurantViewCartSummaryFragment viewCartSummaryFragment = new RestaurantViewCartSummaryFragment();

                                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("cartData", cartData);
                                bundle.putStringArrayList("freeProductList", freeProductList);
                                bundle.putBoolean("showContinueShoppingButton", true);

                                        viewCartSummaryFragment.setArguments(bundle);

                                ft.replace(R.id.frame, viewCartSummaryFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            }

                        } else {
                            // A successful response with no body hides the cart bar and leaves
                            // cartData as it was.
                            cartRelativeLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ViewCartSummary> call, Throwable t) {
                try {
                    Log.e("onFailure", "onFailure called");
                    // A network failure hides both the cart bar and the loader and shows no
                    // message.
                    cartRelativeLayout.setVisibility(View.GONE);
                    gifImageCallView.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
