/*
 * Shows a searchable list of products passed in through the fragment arguments, with a cart bar
 * that sums the user's cart. Typing in the search box filters the list adapter by the current
 * text. The cart bar comes from a Retrofit cart-summary request: onCreateView starts it, and
 * updateViewCartSummary or the Show Cart button start it again. Each successful response stores
 * cartData and freeProductList and redraws the bar through checkCorporateAndSetTexts. When the
 * request comes from Show Cart, the response also opens RestaurantViewCartSummaryFragment with
 * those values. Lifecycle callbacks manage the soft keyboard, the toolbar title and the back key;
 * these steps cast the host activity to HomeActivity.
 */
package cyriNia.updaedcodewithdynamic;

import android.annotation.SuppressLint;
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
import cyriNia.adapter.SearchProductFromMenuAdapter;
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

/**
 * Must be hosted by HomeActivity: onCreateView, onResume, onPause, onStop and the back-key handler
 * all cast getActivity() to it.
 */
public class SearchProductFromMenu extends Fragment {

    private TextView textViewTotalAmount, textViewPriceWithoutDiscount, textViewItemCount;
    private View gifImageCallView;
    Activity context;
    EditText searchProduct;

    /**
     * Built from the comma-separated product list in each successful cart summary, with a prompt
     * entry at index 0. It is handed on to the cart summary screen.
     */
    ArrayList<String> freeProductList;
    SearchProductFromMenuAdapter searchProductFromMenuAdapter;
    ImageView clearSearch;
    private int restrictPurchase;
    /**
     * Null until the first successful summary response arrives, so the bar stays hidden and Show
     * Cart reports an empty cart before then.
     */
    Data cartData;
    RelativeLayout cartRelativeLayout;
    private RetroFitService mService;
    private ConnectionDetector _connectionDetector;
    /**
     * Reset and summed in checkCorporateAndSetTexts, then overwritten with the cart subtotal, so
     * it ends up holding the subtotal.
     */
    Double itemTotalPrice = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the favourites action while search is open; the host's menu must contain this
        // item, since the result is used without a null check.
        menu.findItem(R.id.action_favs_icon).setVisible(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_product_from_menu, container, false);
        // Cached because the Retrofit callbacks, preferences lookup and toasts later use this
        // activity reference.
        context = getActivity();

        // Runs before the search box exists or has focus, so it only acts if some view in the
        // activity already holds focus.
        showKeyboard();
        // Consume touches so they don't reach the fragment underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mService = ApiUtils.getRetrofitService();
        _connectionDetector = new ConnectionDetector(context);

        // Looked up in the activity, not this layout: the loader is shared with the host screen.
        gifImageCallView = context.findViewById(R.id.gif_loader);
        ListView listView = rootView.findViewById(R.id.listViewSearch_result);

        clearSearch = rootView.findViewById(R.id.btn_clear);
        cartRelativeLayout = rootView.findViewById(R.id.rl_cart);
        textViewItemCount = rootView.findViewById(R.id.textView_ItemCount);
        textViewTotalAmount = rootView.findViewById(R.id.textView_TotalAmount);
        textViewPriceWithoutDiscount = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscount);

        ((HomeActivity) getActivity()).setToolbarTitleWithBackButton("Search Product");

        try {
            ArrayList productData = new ArrayList<>();
            // If the arguments or the list are missing, the exception is caught and the adapter
            // stays unset.
            productData = getArguments().getParcelableArrayList("productData");

            // The fragment itself is passed so the adapter can call back into its public methods.
            searchProductFromMenuAdapter = new SearchProductFromMenuAdapter(getActivity(), productData, this);
            listView.setAdapter(searchProductFromMenuAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchProduct = rootView.findViewById(R.id.search_box);
        searchProduct.setFocusableInTouchMode(true);
        searchProduct.requestFocus();

        searchProduct.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on the whole current text at every change, not on the inserted
                // characters; Android's Filter does the work off the UI thread and publishes
                // results later.
                searchProductFromMenuAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProduct.setText("");
                // setText("") already triggers onTextChanged with an empty string, so the list is
                // filtered to empty text twice.
                searchProductFromMenuAdapter.getFilter().filter("");
            }
        });

        try {
            // Mode 1 only refreshes the bar. checkCorporateAndSetTexts then runs at once while
            // cartData is still null, so the bar starts hidden until the response redraws it.
            viewCartSummaryCall(1);
            checkCorporateAndSetTexts();

            Button btnShowCart = rootView.findViewById(R.id.btn_ShowCart);
            btnShowCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_connectionDetector.isConnectingToInternet()) {
                        try {
                            // A null cartData or null cart details throws here and is caught
                            // below, so every path without a cart id shows the same "Cart is
                            // Empty" toast.
                            if (cartData.getCartDetails().getCartId() != null) {
                                // Fetches a fresh summary instead of using cartData, so the
                                // summary screen gets current data.
                                viewCartSummaryCall(2);
                            } else {
                                Toast.makeText(context, "Cart is Empty", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Cart is Empty", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).changeRestaurant.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        // onPause and onStop run the same steps, so the keyboard and toolbar title are restored
        // whichever callback comes first.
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
        ((HomeActivity) getActivity()).setToolbarTitleWithBackButton("Search Product");

        // The view is null when onCreateView has not produced one. Returning here skips
        // super.onResume as well.
        if (getView() == null) {
            return;
        }

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        searchProduct.setFocusableInTouchMode(true);
        searchProduct.requestFocus();

        // Replaced on every resume. It only receives keys while the root view or a child
        // forwarding to it has focus.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Ignores ACTION_DOWN so one back press is handled once, on release.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        hideKeyboard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((HomeActivity) getActivity()).setToolbarTitleOnBackPressFromSearch();
                    // Delegates to the activity's back handling, which pops this fragment when it
                    // was added to the back stack.
                    context.onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });
        super.onResume();
    }

    public int getRestrictPurchase() {
        // Reads the argument on each call instead of the restrictPurchase field. Bundle.getInt
        // returns 0 when the key is absent.
        return this.getArguments().getInt("restrictPurchase");
    }

    private void hideKeyboard() {
        try {
            if (context.getCurrentFocus() != null) {
                // Hides the keyboard from the focused view's window; the window's soft input mode
                // is left as it is.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKeyboard() {
        try {
            if (context.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
                // hideKeyboard does on pause, stop and back.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the fragment's and its views' saved state, so nothing of this
        // screen is restored on recreation.
        outState.clear();
    }

    private void checkCorporateAndSetTexts() {
        Log.e("checkCorporate", "=1");
        // The bar is shown only when the cart has an id and a product list. A null
        // getCartDetails() throws here, outside the try.
        if (cartData != null && cartData.getCartDetails().getCartId() != null && cartData.getProductDetails() != null) {
            Log.e("checkCorporate", "=2");
            cartRelativeLayout.setVisibility(View.VISIBLE);
            try {
                if (cartData != null) {

                    itemTotalPrice = 0.0;
                    int itemCount = 0;
                    // Sums quantities, not line items. Quantities 2 and 1 give itemCount 3 and "3
                    // Items in Cart"; a single quantity of 1 gives "1 Item in Cart"; an empty list
                    // gives "0 Item in Cart".
                    for (int i = 0; i < cartData.getProductDetails().size(); i++) {
                        itemCount += cartData.getProductDetails().get(i).getQty();

                        try {
                            // A line whose amount fails to convert is skipped without stopping the
                            // count.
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

                    // Published in a static field so other screens can read the cart count.
                    Utility.totalCart = itemCount;
                    // The server subtotal replaces the summed line amounts, so the loop only
                    // affects itemCount.
                    itemTotalPrice = Double.valueOf(cartData.getCartDetails().getSubTotal());
                    // The text check treats the literal "null" as empty; only a discount above
                    // zero shows the struck-through original price.
                    if (!isEmptyString(String.valueOf(cartData.getCartDetails().getTotalDiscount())) && cartData.getCartDetails().getTotalDiscount() > 0) {
                        textViewTotalAmount.setText("\u20B9 " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                        textViewTotalAmount.setVisibility(View.VISIBLE);

                        textViewPriceWithoutDiscount.setVisibility(View.VISIBLE);
                        // The original price is rebuilt as discount plus subtotal: subtotal "450"
                        // and discount 50 show ₹ 450.00 and a struck-through ₹ 500.00.
                        Double priceWithoutDiscount = cartData.getCartDetails().getTotalDiscount() + Double.valueOf(cartData.getCartDetails().getSubTotal());
                        textViewPriceWithoutDiscount.setText("\u20B9 " + String.format("%.2f", priceWithoutDiscount));
                        // The strike flag is OR'd into the existing flags and never removed; the
                        // else branch hides this view instead.
                        textViewPriceWithoutDiscount.setPaintFlags(textViewPriceWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        textViewTotalAmount.setText("\u20B9 " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                        textViewTotalAmount.setVisibility(View.VISIBLE);
                        textViewPriceWithoutDiscount.setVisibility(View.GONE);
                    }
                } else {
                    cartRelativeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("checkCorporate", "=3");
            cartRelativeLayout.setVisibility(View.GONE);
        }
    }

    private static boolean isEmptyString(String text) {
        // True for null, for blank text, and for the text "null" after trimming, which
        // String.valueOf produces from a null object.
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);

    }

    /**
     * Public entry point that refreshes the cart bar without opening the summary screen.
     */
    public void updateViewCartSummary() {
        Log.e("updateView", "method called");
        viewCartSummaryCall(1);
    }

    /**
     * whichCall 1 only refreshes the cart bar; 2 also opens the cart summary screen. A missing
     * user id is sent as "".
     */
    private void viewCartSummaryCall(final int whichCall) {
        // A missing user id still sends the request, with an empty string.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        final String userId = sharedPreferences.getString("CurrentUserId", "");
        // Shown before the request; both callbacks hide it, onResponse for success and error codes
        // alike.
        gifImageCallView.setVisibility(View.VISIBLE);
        mService.viewCartSumary(userId, Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<ViewCartSummary>() {
            @Override
            public void onResponse(Call<ViewCartSummary> call, Response<ViewCartSummary> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ViewCartSummary cartSummary = response.body();
                    try {

                        if (cartSummary != null) {
                            freeProductList = new ArrayList<>();
                            // "A,B" becomes ["Select your free product", "A", "B"] after the
                            // insert below. A null product list throws and is caught, leaving
                            // cartData and the bar unchanged.
                            freeProductList = new ArrayList<String>(Arrays.asList((cartSummary.getProductList().split(","))));
                            freeProductList.add(0, "Select your free product");
                            cartData = cartSummary.getData();
                            // Redraws the bar from the new cartData before any navigation, so it
                            // is current when the user returns.
                            checkCorporateAndSetTexts();
                            if (whichCall == 2) {
                                RestaurantViewCartSummaryFragment fragment = new RestaurantViewCartSummaryFragment();
                                FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("cartData", cartData);
                                bundle.putStringArrayList("freeProductList", freeProductList);
                                bundle.putBoolean("showContinueShoppingButton", true);
                                fragment.setArguments(bundle);
                                // Added to the back stack, so back returns to this search screen.
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        } else {
                            cartRelativeLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached for non-2xx responses; cartData and the bar keep their previous
                    // state.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ViewCartSummary> call, Throwable t) {
                try {
                    Log.e("onFailure", "onFailure called");
                    // A network failure hides the cart bar even if it showed an earlier summary.
                    cartRelativeLayout.setVisibility(View.GONE);
                    gifImageCallView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
