/*
 * Shows one restaurant's menu as tabbed pager pages, with a cart bar, a special-instruction panel,
 * a category drawer and a veg-only switch. Loading runs as a chain of three calls:
 * viewCartSummaryCall(0) fetches the cart, getAllSubCategories fetches every product and copies
 * cart quantities and instructions onto it, and getParentSubCateogry fetches the categories and
 * binds the PagerAdapterMenu. The callbacks store their results in fields (fullProductsLis,
 * productsListVegList, resultDataClass, cartData, freeProductList, restrictPurchase), which the
 * switch, the drawer and the search, cart and favourites screens then read. The favourites icon
 * runs a separate chain, viewCartSummaryCallForFav then getListOfFavourites, that opens
 * FavouritesListFragment. Other classes can call updateViewCartSummary and
 * specialInstructionVisibility to refresh the cart bar or open the instruction panel.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.DialogMenuRecyclerListAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.favourite_items.DataClass;
import cyriNia.model.get_all_category.GetAllCategory;
import cyriNia.model.get_parent_sub_category.GetParentSubCateogory;
import cyriNia.model.get_parent_sub_category.Result;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.model.view_cart_summary.ProductDetail;
import cyriNia.model.view_cart_summary.ViewCartSummary;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields are shared between view listeners and network callbacks. Most of them stay empty or
 * null until the load chain has finished, so any listener that reads them before then sees the
 * initial empty lists or a null cartData.
 */
public class RestaurantMenuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * This is the host activity, stored in onCreateView. The toolbar controls below are looked up
     * on it rather than on rootView, because they belong to the activity's layout and are shared
     * with other screens.
     */
    Activity context;
    RecyclerView recyclerViewMenuItemsCount;
    RelativeLayout relativeLayoutMenuItemsCount;
    PagerAdapterMenu adapter;
    ViewPager pager;
    View rootView, cartViewIcon;
    /**
     * This switch lives in the activity, so onResume shows it and onPause hides it again. Each
     * time it is toggled, the pager is rebuilt from either the veg list or the full list.
     */
    public SwitchCompat switchVegNonVeg;
    public RelativeLayout specialInstructionRelativeLayout;
    /**
     * Set by specialInstructionVisibility and read only when the submit button sends the
     * instruction, so it always refers to the product that last opened the panel.
     */
    String productIdForSpecialInstruction;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private TabLayout tabLayout;
    private RetroFitService mService;
    private View gifImageCallView;
    /**
     * Retry flag for viewCartSummaryCall. The first unsuccessful HTTP response sets it and
     * retries, the second clears it, and any successful response also clears it.
     */
    boolean isNotFirstTime;
    private ConnectionDetector _connectionDetector;
    View includeView;
    Button retryButton,menuImageView;
    TextView amountToGetOffer;
    EditText editTextSpInstruction;
    private RelativeLayout ll_ShowCart;
    private TextView textViewItemCount;
    private TextView textViewTotalAmount,textViewTotalAmountWithoutDiscount;
    Button btnShowCart;
    ImageView searchIconImageView,favIconImageView;
    TextView vegTextView;
    int vegSelection = 0; //0 -> default mode,non filter    1 -> filter  mode
    /**
     * Filled by getAllSubCategories from the full list. A product goes here only when its
     * productType equals "Veg" exactly, and the switch hands this list to the pager.
     */
    ArrayList<cyriNia.model.get_all_category.Data> productsListVegList = new ArrayList<>();
    ArrayList<cyriNia.model.get_all_category.Data> productsListNonVegList = new ArrayList<>();
    /**
     * Holds every product for the restaurant, with cart quantities and instructions merged in. It
     * feeds the pager when the veg filter is off, the search screen, and the local update after an
     * instruction is saved.
     */
    ArrayList<cyriNia.model.get_all_category.Data> fullProductsLis = new ArrayList<>();
    /**
     * Categories from getParentSubCateogry. They become the pager's pages and the drawer's rows,
     * and a tapped drawer row position is used directly as the pager position.
     */
    ArrayList<Result> resultDataClass = new ArrayList<>();
    Dialog dialogCategoryMenus, dialogRestrictPurchase;
    /**
     * Copied from the product-list response. A value of 1 hides the cart controls and shows the
     * restriction dialog and message, and the value is also handed to the search screen and
     * returned by getRestrictPurchase.
     */
    private int restrictPurchase;
    TextView restrictMessageTextView;
    private String restrictPurchaseMessage;
    /**
     * Treats null, blank text and the literal word "null" as empty. For example "  null " and ""
     * give true, while " 0" gives false. Because String.valueOf on a null object yields "null",
     * this check also catches null numbers that have been turned into text.
     */
    private static boolean isEmptyString(final String s) {
        return s == null || s.trim().equals("null") || s.trim().length() <= 0;
    }
    /**
     * Mirrors the veg switch as "ON" or "OFF", and is passed to every PagerAdapterMenu this
     * fragment builds.
     */
    private String strVegFilter= "OFF";
    //Favourite
    ArrayList<cyriNia.model.get_all_category.Data> favProductsLis = new ArrayList<>();
    /**
     * The data from the last cart summary that had a cart id. It stays null until such a response
     * arrives, and it is passed to the search, cart-summary and offer-message code.
     */
    Data cartData;
    /**
     * Built from the comma-separated product list in the cart summary, with a placeholder prompt
     * inserted at index 0. For example "a,b" becomes the prompt followed by "a" and "b".
     */
    ArrayList<String> freeProductList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment, which is where the
        // favourites menu item is hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads nothing. It only lets the spinner run and then stops it after
        // 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires every listener, and then starts the load chain with
        // viewCartSummaryCall(0) when the device is online.
        rootView = inflater.inflate(R.layout.restaurant_fragment_menu, container, false);
        context = getActivity();
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutId);
        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        ((HomeActivity) getActivity()).setToolbarTitle("");
        // This service has a larger timeout, and every request made by this fragment goes through
        // it.
        mService = ApiUtils.getRetrofitServiceWithLargeTimeOut();
        // These views are found on the activity and not on rootView, because they are part of the
        // activity's toolbar. They are made visible here for this screen.
        switchVegNonVeg = context.findViewById(R.id.switch_Veg_OnOff);
        searchIconImageView = context.findViewById(R.id.iv_search_icon);
        favIconImageView = context.findViewById(R.id.iv_fav_icon);
        vegTextView = context.findViewById(R.id.textViewVeg);
        switchVegNonVeg.setVisibility(View.VISIBLE);
        vegTextView.setVisibility(View.VISIBLE);
        gifImageCallView = context.findViewById(R.id.gif_loader);
        amountToGetOffer = rootView.findViewById(R.id.tv_amount_to_add_to_get_offer);
        // Every action that needs the network checks this detector first and shows a toast or the
        // offline view instead of sending a request.
        _connectionDetector = new ConnectionDetector(context);
        amountToGetOffer.setVisibility(View.GONE);
        amountToGetOffer.setSelected(true);
        specialInstructionRelativeLayout = rootView.findViewById(R.id.ll_SpecialInstruction);
        specialInstructionRelativeLayout.setVisibility(View.GONE);
        Button textViewSubmitSpInstruction = rootView.findViewById(R.id.textViewSubmitSpInstruction);
        Button closeSpecialInstr = rootView.findViewById(R.id.closeSpecialInstr);
        editTextSpInstruction = rootView.findViewById(R.id.editTextSpInstruction);
        restrictMessageTextView = rootView.findViewById(R.id.tv_restrict_order);
        cartViewIcon = rootView.findViewById(R.id.view_show_cart);
        btnShowCart = rootView.findViewById(R.id.btn_ShowCart);
        // Before any cart summary has arrived, cartData is null and the id lookup throws. The
        // catch turns that case into the same "Cart is Empty" toast as a summary without a cart
        // id.
        btnShowCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_connectionDetector.isConnectingToInternet()) {
                    try {
                        if (cartData.getCartDetails().getCartId() != null) {
                            // whichCall 2 fetches the summary again, so the cart screen receives
                            // current data, and then opens RestaurantViewCartSummaryFragment.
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
        textViewItemCount = rootView.findViewById(R.id.textView_ItemCount);
        textViewTotalAmount = rootView.findViewById(R.id.textView_TotalAmount);
        textViewTotalAmountWithoutDiscount = rootView.findViewById(R.id.textView_TotalAmountWithoutDiscount);
        ll_ShowCart = rootView.findViewById(R.id.rl_cart);
        ll_ShowCart.setVisibility(View.GONE);
        // Resets the shared cart count until the cart summary reports the real number of items.
        Utility.totalCart = 0;
        // Closing the panel hides the keyboard first and leaves the typed text in place, so
        // reopening the panel shows the previous draft.
        closeSpecialInstr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View view1 = context.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                specialInstructionRelativeLayout.setVisibility(View.GONE);
            }
        });
        textViewSubmitSpInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read once here, and that same value is both sent to the server and
                // copied into the local product on success.
                final String strSpecialInstruction = editTextSpInstruction.getText().toString();
                try {
                    if (_connectionDetector.isConnectingToInternet()) {
                        try {
                            View view1 = context.getCurrentFocus();
                            if (view1 != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        editTextSpInstruction.setError(null);
                        // A blank entry, or the text "null", shows an error on the field and keeps
                        // the panel open without sending anything.
                        if (isEmptyString(strSpecialInstruction)) {
                            editTextSpInstruction.requestFocus();
                            editTextSpInstruction.setError("Please write special instruction", null);
                        } else {
                            try {
                                View view = context.getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                gifImageCallView.setVisibility(View.VISIBLE);
                                SharedPreferences settings = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                                String currentUserId = settings.getString("CurrentUserId", "");
                                // Sends the stored user id, the product chosen through
                                // specialInstructionVisibility, and the trimmed-or-not text
                                // exactly as typed.
                                Call<AddDeleteProduct> productsCall = mService.submitSpecialInstruction(currentUserId, productIdForSpecialInstruction, strSpecialInstruction);
                                productsCall.enqueue(new Callback<AddDeleteProduct>() {
                                    @Override
                                    public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                                        try {
                                            gifImageCallView.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (response.isSuccessful()) {
                                            AddDeleteProduct instructionResponse = response.body();
                                            // The success value is turned into text and checked
                                            // for the digit 1. For example, a success of 1 gives
                                            // "1", which takes the saved branch.
                                            String instructionStatus = String.valueOf(instructionResponse.getSuccess());
                                            try {
                                                if (instructionStatus.contains("1")) {
                                                    Toast.makeText(context, instructionResponse.getData().getMessage(), Toast.LENGTH_SHORT).show();
                                                    editTextSpInstruction.setText("");
                                                    specialInstructionRelativeLayout.setVisibility(View.GONE);
                                                    // The local product copy keeps the saved
                                                    // instruction. Screens opened later from this
                                                    // fragment get that list.
                                                    for (int i = 0; i < fullProductsLis.size(); i++) {
                                                        // Stops at the first product whose id matches. Only
                                                        // fullProductsLis is updated, and
                                                        // productsListVegList holds the same objects, so it
                                                        // sees the change too.
                                                        if (fullProductsLis.get(i).getProductId().equals(productIdForSpecialInstruction)) {
                                                            fullProductsLis.get(i).setInstruction(strSpecialInstruction);
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    // On a failed save the panel is still cleared and
                                                    // closed, so the user has to reopen it from the
                                                    // product to try again.
                                                    editTextSpInstruction.setText("");
                                                    specialInstructionRelativeLayout.setVisibility(View.GONE);
                                                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                                        try {
                                            gifImageCallView.setVisibility(View.GONE);
                                            Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            includeView = rootView.findViewById(R.id.include_internet_check);
            retryButton = rootView.findViewById(R.id.retry_button);
            // Returning true consumes every touch that reaches the root, so touches on empty areas
            // do not fall through to views behind this fragment.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            pager = rootView.findViewById(R.id.menu_view_pager);
            tabLayout = rootView.findViewById(R.id.menu_tab_layout);
            // Unchecking before the listener is attached means this reset does not trigger a pager
            // rebuild.
            switchVegNonVeg.setChecked(false);
// attach listener to check for changes in state
            switchVegNonVeg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The filter text follows isChecked, while vegSelection simply alternates on
                    // every change. Both start in the off state and flip together.
                    if (isChecked) {
                        strVegFilter= "ON";
                    } else {
                        strVegFilter= "OFF";
                    }
                    try {
                        // Setting a new adapter resets the pager to its first page, so the current
                        // index is saved here and restored afterwards. For example, page 3 with
                        // the switch turned on rebuilds the pager from productsListVegList and
                        // returns to page 3.
                        int currentPagerCount = pager.getCurrentItem();
                        if (vegSelection == 0) {
                            vegSelection = 1;
                            adapter = new PagerAdapterMenu(context, getChildFragmentManager(),strVegFilter, productsListVegList, resultDataClass);
                            pager.setAdapter(adapter);
                        } else if (vegSelection == 1) {
                            adapter = new PagerAdapterMenu(context, getChildFragmentManager(),strVegFilter, fullProductsLis, resultDataClass);
                            pager.setAdapter(adapter);
                            vegSelection = 0;
                        }
                        pager.setCurrentItem(currentPagerCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // Keeps the selected tab in step when the user swipes between pages.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // While a finger drags across the pager, swipe-to-refresh is turned off so that a
            // sideways swipe is not taken as a pull. It is turned back on when the finger lifts or
            // the gesture is cancelled. Returning false lets the pager still handle the event.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            mSwipeRefreshLayout.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mSwipeRefreshLayout.setEnabled(true);
                            break;
                    }
                    return false;
                }
            });
            tabLayout.setTabTextColors(ContextCompat.getColor(context, com.paytm.pgsdk.R.color.black), ContextCompat.getColor(context, R.color.color_orange));
            tabLayout.setSelectedTabIndicatorHeight(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is where the load chain starts. Without a network, the offline view is shown, and
        // its retry button checks again and starts the same chain once a connection is available.
        if (_connectionDetector.isConnectingToInternet()) {
            includeView.setVisibility(View.GONE);
            viewCartSummaryCall(0);
        } else {
            includeView.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_connectionDetector.isConnectingToInternet()) {
                        includeView.setVisibility(View.GONE);
                        viewCartSummaryCall(0);
                    } else {
                        includeView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        recyclerViewMenuItemsCount = rootView.findViewById(R.id.rv_tracking_list);
        relativeLayoutMenuItemsCount = rootView.findViewById(R.id.rl_menu_to_show_with_count);
        // The menu button stays hidden until getParentSubCateogry succeeds, so the drawer can only
        // be opened after the pager adapter and categories are in place.
        menuImageView = rootView.findViewById(R.id.iv_menu);
        View viewBackgroundMenu = rootView.findViewById(R.id.view_background_menu);
        menuImageView.setVisibility(View.GONE);
        // The button toggles the drawer. Each time the drawer opens, its list is rebuilt from the
        // current resultDataClass.
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relativeLayoutMenuItemsCount.getVisibility() == View.VISIBLE) {
                    relativeLayoutMenuItemsCount.setVisibility(View.GONE);
                    menuImageView.setVisibility(View.VISIBLE);
                } else {
                    relativeLayoutMenuItemsCount.setVisibility(View.VISIBLE);
                    menuImageView.setVisibility(View.GONE);
                    dialogCategoryMenuList();
                }
            }
        });
        // Tapping the dimmed background closes the drawer and brings back the menu button.
        viewBackgroundMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relativeLayoutMenuItemsCount.setVisibility(View.GONE);
                menuImageView.setVisibility(View.VISIBLE);
            }
        });
        // The search screen receives the fields as they currently stand. Before loading has
        // finished, that means an empty product list, a null cartData and a null freeProductList.
        searchIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchProductFromMenu fragment = new SearchProductFromMenu();
                FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                Bundle data = new Bundle();
                data.putParcelableArrayList("productData", fullProductsLis);
                data.putInt("restrictPurchase",restrictPurchase);
                data.putParcelable("cartData", cartData);
                data.putStringArrayList("freeProductList",freeProductList);
                fragment.setArguments(data);
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // When online, this starts the favourites chain. When offline, it only shows the offline
        // view.
        favIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_connectionDetector.isConnectingToInternet()) {
                    viewCartSummaryCallForFav();
                } else {
                    includeView.setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }
    //Dialog Category Menus
    private void dialogCategoryMenuList() {
        recyclerViewMenuItemsCount.setLayoutManager(new GridLayoutManager(context, 1));
        final DialogMenuRecyclerListAdapter adapter;
        adapter = new DialogMenuRecyclerListAdapter(context, resultDataClass);
        // The local adapter hides the pager adapter field, which is why the outer one is reached
        // through RestaurantMenuFragment.this.
        adapter.setClickListener(new DialogMenuRecyclerListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                relativeLayoutMenuItemsCount.setVisibility(View.GONE);
                menuImageView.setVisibility(View.VISIBLE);
                // The outer pager adapter must have at least one page. Both branches of the title
                // comparison jump to the tapped row's position, which relies on the drawer rows
                // and the pager pages being in the same order.
                if (RestaurantMenuFragment.this.adapter.getCount() > 0) {
                    CharSequence selectedFromList = RestaurantMenuFragment.this.adapter.getPageTitle(0);
                    String strFromResult = resultDataClass.get(position).getCategoryName();
                    if (!selectedFromList.equals(strFromResult)) {
                        pager.setCurrentItem(position);
                    } else {
                        pager.setCurrentItem(position);
                    }
                }
            }
        });
        recyclerViewMenuItemsCount.setAdapter(adapter);
        // Applies the slide-from-bottom animation to the rows as they are laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        recyclerViewMenuItemsCount.setLayoutAnimation(controller);
    }

    /**
     * Shows the activity toolbar controls again that onPause hid, and takes over the back key for
     * this screen.
     */
    @Override
    public void onResume() {
        ((HomeActivity) getActivity()).setToolbarTitle("");
        // Everything below works on the fragment's own view, so nothing is done if that view is
        // not there.
        if (getView() == null) {
            return;
        }

        try {
            switchVegNonVeg.setVisibility(View.VISIBLE);
            vegTextView.setVisibility(View.VISIBLE);
            searchIconImageView.setVisibility(View.VISIBLE);
            favIconImageView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The root view has to hold focus in touch mode, otherwise the key listener below never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key release is handled, so each press acts once. An open drawer is
                // closed first, and only when it is already closed is the back press passed to the
                // activity.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (relativeLayoutMenuItemsCount.getVisibility() == View.VISIBLE) { relativeLayoutMenuItemsCount.setVisibility(View.GONE);
                        menuImageView.setVisibility(View.VISIBLE);
                    } else {
                        ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                        context.onBackPressed();


                    }
                    return true;
                }
                return false;
            }
        });
        super.onResume();
    }

    /**
     * Hides the shared toolbar controls so that the screens shown after this one do not display
     * the veg switch, search icon or favourites icon.
     */
    @Override
    public void onPause() {
        try {
            switchVegNonVeg.setVisibility(View.GONE);
            vegTextView.setVisibility(View.GONE);
            searchIconImageView.setVisibility(View.GONE);
            favIconImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the activity's favourites menu item while this screen is showing.
        MenuItem itemFav = menu.findItem(R.id.action_favs_icon);
        itemFav.setVisible(false);

    }

    /**
     * Fetches the product list for the restaurant id stored in shared preferences. It rebuilds the
     * full and veg lists, copies the cart quantities and instructions from dataDetails onto the
     * matching products, and then calls getParentSubCateogry. dataDetails may be null.
     */
    private void getAllSubCategories(final List<ProductDetail> dataDetails) {
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences settings = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = settings.getString("CurrentUserId", "");
        Call<GetAllCategory> getAllCategoryCall = mService.getAllCategory(currentUserId, Utility.getSharedPreference("restaurant_id", getActivity()));
        getAllCategoryCall.enqueue(new Callback<GetAllCategory>() {
            @Override
            public void onResponse(Call<GetAllCategory> call, Response<GetAllCategory> response) {
                // The loader is hidden when the response arrives. If success is not 1, or the body
                // is null, the chain stops here with the pager left unbound.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    GetAllCategory getAllCategoryObjectResponse = response.body();
                    if (getAllCategoryObjectResponse != null) {
                        try {
                            if (getAllCategoryObjectResponse.getSuccess().intValue() == 1) {
                                // Stored for later use by the restriction handling in
                                // getParentSubCateogry, by the search screen and by
                                // getRestrictPurchase.
                                restrictPurchase = getAllCategoryObjectResponse.getRestrictPurchase();
                                restrictPurchaseMessage = getAllCategoryObjectResponse.getOfflineMessage();
                                try {
                                        fullProductsLis = new ArrayList<>();
                                        productsListVegList = new ArrayList<>();
                                        productsListNonVegList = new ArrayList<>();
                                        // The response list is cast and used directly as
                                        // fullProductsLis. An exception during this block is only
                                        // printed, so the lists are left as far as they got.
                                        fullProductsLis = (ArrayList<cyriNia.model.get_all_category.Data>) getAllCategoryObjectResponse.getData();
                                        for (int i = 0; i < fullProductsLis.size(); i++) {
                                            // The comparison is exact and case-sensitive, so any
                                            // other productType value, such as "Non-Veg", goes to
                                            // the non-veg list.
                                            if (fullProductsLis.get(i).getProductType().equals("Veg")) {
                                                productsListVegList.add(fullProductsLis.get(i));
                                            } else {
                                                productsListNonVegList.add(fullProductsLis.get(i));
                                            }
                                        }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Every cart line is matched against every product by id. When
                                    // dataDetails is null, the first size() call throws and the
                                    // empty catch skips the whole merge, so the products keep
                                    // their server values. For example, a cart line for product 12
                                    // with quantity 2 and a blank instruction sets product 12 to
                                    // quantity 2 with instruction "".
                                    for (int p = 0; p < dataDetails.size(); p++) {
                                        for (int q = 0; q < fullProductsLis.size(); q++) {
                                            if (fullProductsLis.get(q).getProductId().equals(dataDetails.get(p).getProductId())) {
                                                fullProductsLis.get(q).setQuantity(dataDetails.get(p).getQty());
                                                if (!isEmptyString(dataDetails.get(p).getInstruction())) {
                                                    fullProductsLis.get(q).setInstruction(dataDetails.get(p).getInstruction());
                                                } else {
                                                    fullProductsLis.get(q).setInstruction("");
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // The loader is shown again, and it is hidden when
                                // getParentSubCateogry returns.
                                gifImageCallView.setVisibility(View.VISIBLE);
                                // The full list with merged cart data becomes the pager's product
                                // source, whatever the current veg switch state is.
                                getParentSubCateogry( fullProductsLis);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure takes the user back out of the menu screen, because the pager can
            // never be built without products.
            @Override
            public void onFailure(Call<GetAllCategory> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    context.onBackPressed();
                    Toast.makeText(context, "Failed, Please check your connection and try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No call to super()
        setTargetFragment(null,-1);
    }
    /**
     * Fetches the categories for the restaurant and binds the pager. It also applies the purchase
     * restriction, shows the menu button, and refreshes the offer message from cartData.
     */
    private void getParentSubCateogry(final ArrayList<cyriNia.model.get_all_category.Data> productsData) {
        mService.getParentSubCateogry(Utility.getSharedPreference("restaurant_id", getActivity())).enqueue(new Callback<GetParentSubCateogory>() {
            @Override
            public void onResponse(Call<GetParentSubCateogory> call, Response<GetParentSubCateogory> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    GetParentSubCateogory subCategory = response.body();
                    if (subCategory != null) {
                        try {
                            if (subCategory.getSuccess().intValue() == 1) {
                                FragmentManager fm = getChildFragmentManager();
                                // Stored in the field so that the drawer and the veg-switch
                                // rebuilds use the same categories as the pager.
                                resultDataClass = (ArrayList<Result>) subCategory.getData().getResults();
                                // The pager is first bound with an empty category list and then
                                // rebound with the fetched one. setupWithViewPager runs after each
                                // bind, so the tabs end up following the second adapter.
                                adapter = new PagerAdapterMenu(context, fm,strVegFilter, productsData, new ArrayList<Result>());
                                pager.setAdapter(adapter);
                                tabLayout.setupWithViewPager(pager);
                                adapter = new PagerAdapterMenu(context, fm,strVegFilter, productsData, resultDataClass);
                                pager.setAdapter(adapter);
                                tabLayout.setupWithViewPager(pager);
                                // Hides the activity's changeRestaurant view once the menu is on
                                // screen, as long as the fragment is still attached.
                                if (getActivity() != null) {
                                    ((HomeActivity) getActivity()).changeRestaurant.setVisibility(View.GONE);
                                }
                                // INVISIBLE hides the cart button and icon but keeps their space
                                // in the layout. The server message is used when it is present,
                                // otherwise the default string resource.
                                if (restrictPurchase==1) {
                                    btnShowCart.setVisibility(View.INVISIBLE);
                                    cartViewIcon.setVisibility(View.INVISIBLE);
                                    restrictMessageTextView.setVisibility(View.VISIBLE);
                                    if (!isEmptyString(restrictPurchaseMessage)){
                                        restrictMessageTextView.setText(restrictPurchaseMessage);
                                    }else {
                                        restrictMessageTextView.setText(getString(R.string.restrict_message));
                                    }
                                    try {
                                        restrictPurchasesDialog();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // Reveals the button that opens the category drawer, now that the
                                // pager adapter exists.
                                menuImageView.setVisibility(View.VISIBLE);
                                try {
                                    // The cart summary ran earlier in the chain, so its offer
                                    // message is shown again here in case the menu build reset it.
                                    if (cartData != null && !isEmptyString(cartData.getCartMessage())) {
                                        amountToGetOffer.setText(cartData.getCartMessage());
                                        amountToGetOffer.setSelected(true);
                                        amountToGetOffer.setVisibility(View.VISIBLE);
                                        amountToGetOffer.setFocusable(true);
                                        amountToGetOffer.setFocusableInTouchMode(true);
                                        amountToGetOffer.setSelected(true);
                                    } else {
                                        amountToGetOffer.setVisibility(View.GONE);
                                    }
                                }catch (Exception e){
                                    amountToGetOffer.setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetParentSubCateogory> call, Throwable t) {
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
     * Builds a new dialog each time it is called. Because it cannot be cancelled, back presses and
     * outside taps do nothing, and only the close button dismisses it. The transparent window
     * background lets the layout's own shape show through.
     */
    private void restrictPurchasesDialog() {
        dialogRestrictPurchase = new Dialog(context);
        dialogRestrictPurchase.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestrictPurchase.setCancelable(false);
        dialogRestrictPurchase.setContentView(R.layout.dialog_restrict_online_ordering);
        try {
            dialogRestrictPurchase.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button btnClose = dialogRestrictPurchase.findViewById(R.id.btn_close);
        TextView messageTextView = dialogRestrictPurchase.findViewById(R.id.tv_message);
        // Uses the same server-message-or-default rule as the banner in getParentSubCateogry.
        if (!isEmptyString(restrictPurchaseMessage)){
            messageTextView.setText(restrictPurchaseMessage);
        }else {
            messageTextView.setText(getString(R.string.restrict_message));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRestrictPurchase.dismiss();
            }
        });

        try {
            dialogRestrictPurchase.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the cart summary and updates the cart bar, cartData, freeProductList and
     * Utility.totalCart. whichCall 0 then goes on to load the menu through getAllSubCategories, 2
     * opens the cart summary screen, and 1, from updateViewCartSummary, only refreshes the bar.
     */
    private void viewCartSummaryCall(final int whichCall) {
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences settings = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = settings.getString("CurrentUserId", "");
        // Records this screen's name on the activity before the request is sent.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).currentFragment = "RestaurantMenu";
        }
        Call<ViewCartSummary> cartProductsCall = mService.viewCartSumary(currentUserId, Utility.getSharedPreference("restaurant_id", context));
        cartProductsCall.enqueue(new Callback<ViewCartSummary>() {
            @Override
            public void onResponse(Call<ViewCartSummary> call, Response<ViewCartSummary> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // A successful response resets the retry flag, so a later failure is retried
                    // once again.
                    isNotFirstTime = false;
                    ViewCartSummary viewCartSummary = response.body();
                    if (viewCartSummary != null) {
                        try {
                            if (viewCartSummary.getSuccess().intValue() == 1) {
                                try {
                                    // A non-null cart id means there is an active cart. Otherwise
                                    // the else branch clears the bar, the shared count and the
                                    // stored promo code value.
                                    if (viewCartSummary.getData().getCartDetails().getCartId() != null) {
                                        freeProductList = new ArrayList<>();
                                        // Splits the server list on commas and puts the prompt
                                        // first. A null product list throws here, before cartData
                                        // is assigned, and the catch below then hides the bar.
                                        freeProductList = new ArrayList<>(Arrays.asList(viewCartSummary.getProductList().split("\\,")));
                                        freeProductList.add(0, "Select your free product");
                                        cartData = viewCartSummary.getData();
                                        // Adds up the quantities of all the lines. For example,
                                        // lines with quantities 2 and 1 give 3, which shows "3
                                        // Items in Cart". A count of 1 or 0 uses the singular
                                        // "Item".
                                        int count = 0;
                                        for (int i = 0; i < viewCartSummary.getData().getProductDetails().size(); i++) {
                                            count = viewCartSummary.getData().getProductDetails().get(i).getQty() + count;
                                        }
                                        ll_ShowCart.setVisibility(View.VISIBLE);
                                        if (count > 1) {
                                            textViewItemCount.setText(count + " Items in Cart");
                                        } else {
                                            textViewItemCount.setText(count + " Item in Cart");
                                        }
                                        Utility.totalCart = count;
                                        try {
                                            if (!isEmptyString(cartData.getCartMessage())) {
                                                amountToGetOffer.setText(cartData.getCartMessage());
                                                amountToGetOffer.setSelected(true);
                                                amountToGetOffer.setVisibility(View.VISIBLE);
                                                amountToGetOffer.setFocusable(true);
                                                amountToGetOffer.setFocusableInTouchMode(true);
                                                amountToGetOffer.setSelected(true);
                                            } else {
                                                amountToGetOffer.setVisibility(View.GONE);
                                            }
                                        }catch (Exception e){
                                            amountToGetOffer.setVisibility(View.GONE);
                                        }
                                        // A null discount becomes "null", which counts as empty
                                        // and leads to the else branch without unboxing. With a
                                        // subtotal of "180" and a discount of 20.0, the bar shows
                                        // "₹ 180.00" and a struck-through "₹ 200.00". The else
                                        // branch shows the subtotal text unformatted.
                                        if (!isEmptyString(String.valueOf(viewCartSummary.getData().getCartDetails().getTotalDiscount())) && viewCartSummary.getData().getCartDetails().getTotalDiscount() > 0.0) {
                                            textViewTotalAmountWithoutDiscount.setVisibility(View.VISIBLE);
                                            textViewTotalAmountWithoutDiscount.setPaintFlags(textViewTotalAmountWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            textViewTotalAmount.setText("₹ "+String.format("%.2f", Float.valueOf(viewCartSummary.getData().getCartDetails().getSubTotal())));
                                            Double totalWithoutDiscount =  viewCartSummary.getData().getCartDetails().getTotalDiscount()+Double.valueOf(viewCartSummary.getData().getCartDetails().getSubTotal());
                                            textViewTotalAmountWithoutDiscount.setText("₹ "+String.format("%.2f", totalWithoutDiscount));
                                        } else {
                                            textViewTotalAmountWithoutDiscount.setVisibility(View.GONE);
                                            textViewTotalAmount.setText("₹ "+viewCartSummary.getData().getCartDetails().getSubTotal());
                                        }
                                    } else {
                                        // Without a cart the offer banner and the bar are hidden.
                                        // The count becomes 0 and the stored promo code value is
                                        // cleared, so a later cart does not reuse it.
                                        amountToGetOffer.setVisibility(View.GONE);
                                        ll_ShowCart.setVisibility(View.GONE);
                                        Utility.totalCart = 0;
                                        // Clear the stored submit promo code call
                                        SharedPreferences.Editor editor = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE).edit();
                                        editor.putString("submitPromoCodeCall", "");
                                        editor.apply();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    amountToGetOffer.setVisibility(View.GONE);
                                    ll_ShowCart.setVisibility(View.GONE);
                                    // Clear the stored submit promo code call
                                    SharedPreferences.Editor editor = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE).edit();
                                    editor.putString("submitPromoCodeCall", "");
                                    editor.apply();
                                }
                                // Runs after the cart block, whatever happened inside it, so the
                                // menu still loads after an empty cart or a caught exception. A
                                // null product-details list is passed on as null.
                                if (whichCall == 0) {
                                    if (viewCartSummary.getData().getProductDetails() != null) {
                                        getAllSubCategories(viewCartSummary.getData().getProductDetails());
                                    } else {
                                        getAllSubCategories(null);
                                    }
                                }
                                // The cart screen receives the cartData just stored, the
                                // free-product list, a flag to show the continue-shopping button,
                                // and this fragment's own strFromWhichActivity argument when there
                                // is one.
                                if (whichCall == 2) {
                                    //Call View to CartSummary
                                    RestaurantViewCartSummaryFragment fragment = new RestaurantViewCartSummaryFragment();
                                    FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("cartData", cartData);
                                    bundle.putStringArrayList("freeProductList",freeProductList);
                                    bundle.putBoolean("showContinueShoppingButton",true);
                                    if (getArguments()!=null) {
                                        bundle.putString("strFromWhichActivity",getArguments().getString("strFromWhichActivity",""));
                                    }
                                    fragment.setArguments(bundle);
                                    transaction.replace(R.id.frame, fragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            } else if (whichCall == 0) {
                                getAllSubCategories(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();

                    // An unsuccessful HTTP response is retried once with the same whichCall. A
                    // second failure loads the menu without cart data when the menu was loading,
                    // and lets the next call retry again.
                    if (!isNotFirstTime) {
                        isNotFirstTime = true;
                        viewCartSummaryCall(whichCall);
                    } else {
                        isNotFirstTime = false;
                        if (whichCall == 0) {
                            getAllSubCategories(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ViewCartSummary> call, Throwable t) {
                try {
                    amountToGetOffer.setVisibility(View.GONE);
                    ll_ShowCart.setVisibility(View.GONE);
                    gifImageCallView.setVisibility(View.GONE);
                    // A network failure hides the cart bar and, when the menu was loading, loads
                    // it without cart data.
                    if (whichCall == 0) {
                        getAllSubCategories(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records which product the next submit applies to and opens the panel. The text field keeps
     * its content, because only a completed save clears it.
     */
    public void specialInstructionVisibility(String productId) {
        productIdForSpecialInstruction = productId;
        specialInstructionRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * whichCall 1 refreshes the cart bar, cartData and the free-product list without reloading the
     * menu or changing screens.
     */
    public void updateViewCartSummary() {
        viewCartSummaryCall(1);

    }

    /**
     * Passing true turns swipe-to-refresh back on. Passing false stops any running spinner first
     * and then disables the gesture.
     */
    public void isRefreshNeedToCallMethod(boolean isNeedToCall) {
        if (isNeedToCall) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
        }
    }
    /**
     * Returns 0 until the product list has loaded, and afterwards the value from that response.
     */
    public int getRestrictPurchase(){
        return restrictPurchase;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fetches the cart summary so that the favourites screen can show cart quantities. Each
     * response or failure leads to getListOfFavourites, with the cart data and restriction flag
     * when they are available, and with nulls and 0 otherwise.
     */
    private void viewCartSummaryCallForFav() {
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences settings = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = settings.getString("CurrentUserId", "");
        Call<ViewCartSummary> cartProductsCall = mService.viewCartSumary(currentUserId, Utility.getSharedPreference("restaurant_id", context));
        cartProductsCall.enqueue(new Callback<ViewCartSummary>() {
            @Override
            public void onResponse(Call<ViewCartSummary> call, Response<ViewCartSummary> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ViewCartSummary viewCartSummary = response.body();
                    if (viewCartSummary != null) {
                        try {
                            if (viewCartSummary.getSuccess().intValue() == 1) {
                                try {
                                    if (viewCartSummary.getData().getProductDetails() != null) {
                                        // The restriction flag passed on comes from this cart
                                        // response, not from the restrictPurchase field that the
                                        // menu load set.
                                        getListOfFavourites(viewCartSummary.getData(), viewCartSummary.getData().getProductDetails(),viewCartSummary.getRestrictPurchase());
                                    } else {
                                        getListOfFavourites(null, null,viewCartSummary.getRestrictPurchase());
                                    }
                                } catch (Exception e) {
                                    getListOfFavourites(null, null,viewCartSummary.getRestrictPurchase());
                                }
                            } else {
                                getListOfFavourites(null, null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An unsuccessful HTTP response still opens the favourites list, just without
                    // cart data or restriction.
                    getListOfFavourites(null, null, 0);
                }
            }

            @Override
            public void onFailure(Call<ViewCartSummary> call, Throwable t) {
                try {
                    getListOfFavourites(null, null, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the favourites for the user and restaurant, marks each one as a favourite, copies
     * cart quantities and instructions onto them, and opens FavouritesListFragment. If there are
     * no favourites or any step fails, only a toast is shown.
     */
    private void getListOfFavourites(final Data cartDataToSend,final List<ProductDetail> dataDetails,final int restrictPurchase) {
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences settings = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = settings.getString("CurrentUserId", "");
        Call<Object> favouriteCall = mService.getFavouriteItems(currentUserId, Utility.getSharedPreference("restaurant_id", getActivity()));
        favouriteCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        Object responseObject = response.body();
                        // The untyped body goes through Gson to text, then to a Gson JsonObject,
                        // then to an org.json JSONObject, so that the "data" object can be taken
                        // out and parsed into DataClass.
                        String jsonString = new Gson().toJson(responseObject);
                        JsonObject jobj = new Gson().fromJson(jsonString, JsonObject.class);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(jobj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the JSONObject could not be built, json is null and this line throws.
                        // That exception, or a missing "data" key, ends in the outer catch with
                        // the "No items" toast.
                        JSONObject dataObject = json.getJSONObject("data");
                        DataClass favouritesList = new Gson().fromJson(dataObject+"", DataClass.class);

                        favProductsLis = new ArrayList<>();
                        favProductsLis = (ArrayList<cyriNia.model.get_all_category.Data>) favouritesList.getData();

                        if (favProductsLis.size() > 0) {
                            try {
                                for (int i = 0; i < favProductsLis.size(); i++) {
                                    // The favourites response is not relied on to set the flag, so
                                    // every entry is marked here before being shown.
                                    favProductsLis.get(i).setIsFavourite(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // On the failure paths dataDetails is null, and the loop throws at
                                // once. The favourites are then shown without cart quantities.
                                // Matching works in the same way as the merge in
                                // getAllSubCategories.
                                for (int p = 0; p < dataDetails.size(); p++) {
                                    for (int q = 0; q < favProductsLis.size(); q++) {
                                        if (favProductsLis.get(q).getProductId().equals(dataDetails.get(p).getProductId())) {
                                            favProductsLis.get(q).setQuantity(dataDetails.get(p).getQty());
                                            if (!isEmptyString(dataDetails.get(p).getInstruction())) {
                                                favProductsLis.get(q).setInstruction(dataDetails.get(p).getInstruction());
                                            } else {
                                                favProductsLis.get(q).setInstruction("");
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (favProductsLis.size() > 0) {
                                // Records the new screen name on the activity before the
                                // transaction, as long as the fragment is still attached.
                                if (getActivity() != null) {
                                    ((HomeActivity) getActivity()).currentFragment = "FavouritesList";
                                }
                                FavouritesListFragment favListFragment = new FavouritesListFragment();
                                FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                // cartDataToSend may be null when the cart fetch failed. fromHome
                                // is always true from this screen.
                                bundle.putParcelableArrayList("productData", favProductsLis);
                                bundle.putParcelable("cartData", cartDataToSend);
                                bundle.putInt("restrictPurchase",restrictPurchase);
                                bundle.putBoolean("fromHome",true);
                                // FAVOURITE_ID tag name fragment
                                favListFragment.setArguments(bundle);
                                transaction.replace(R.id.frame, favListFragment, "FAVOURITE_ID");
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                Toast.makeText(context, "No items in your favorites list", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "No items in your favorites list", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "No items in your favorites list", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No items in your favorites list", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please check your connection and try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
