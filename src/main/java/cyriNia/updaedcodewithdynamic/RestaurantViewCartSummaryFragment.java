/*
 * Shows a restaurant cart summary: cart data and the free-product choices come from the fragment
 * arguments, or from a later cart refetch. The fragment totals quantities, shows the subtotal
 * (with a struck-through pre-discount price), and builds a ShowCartAdapter that is handed this
 * fragment, whose public methods update totals, refetch the cart or open the special-instruction
 * panel. Special instructions, promo codes, the cart refetch and the area lookup each go through
 * the Retrofit service. Each of these calls shows the activity's shared loader view before it is
 * queued and hides it in the callbacks. Applying a promo code saves it in preferences and then
 * refetches the cart, which rebuilds the adapter. Continue looks up delivery areas and then either
 * shows the purchase-restriction dialog or opens the shipping fragment.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.view_cart_summary.Data;
import cyriNia.model.view_cart_summary.ProductDetail;
import cyriNia.model.view_cart_summary.ViewCartSummary;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;
import cyriNia.volley.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantViewCartSummaryFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance. It is reset to 0.0 in onCreateView,
     * replaced by the server subtotal in checkCorporateAndSetTexts, and overwritten by
     * updateItemTotalPrice.
     */
    static Double itemTotalPrice = 0.0;
    View rootView;
    List<ProductDetail> getProductDetails;
    ListView listViewItemSummary;
    Button btnContinue, submitPromoCode, cancelPromoCodeDialog;
    View cartViewIcon;
    ShowCartAdapter customList;
    TextView textViewItemDetails, textViewPrice, textViewPriceWithoutDiscount, promoCodeTV, amountToGetOffer;
    EditText editTextSpInstruction, promoCodeEditText;
    private Activity context;
    String strCartSummary = "";
    boolean showContinueShoppingButton;
    RelativeLayout continueShoppingRelativeLayout, promoCodeLayout;
    public RelativeLayout specialInstructionRelativeLayout;

    private Toast toast;
    private RetroFitService mService;

    /**
     * Cart model that drives the totals, labels and adapter. It comes from the "cartData"
     * argument, is replaced by each successful viewCartSummaryCall, and is passed on to the
     * shipping fragment.
     */
    Data cartData;
    /**
     * Free-product choices handed to the adapter. After a refetch, index 0 holds the "Select your
     * free product" prompt and the server's names follow.
     */
    ArrayList<String> freeProductList;
    /**
     * Loader view that lives in the host activity's layout, not in rootView, so it is looked up on
     * the activity.
     */
    private View gifImageCallView;
    private AlertDialog levelDialog;
    private static Tracker mTracker;
    Dialog dialogRestrictPurchase;
    /**
     * 1 means ordering is restricted. It starts from the "restrict_purchase" argument (default 0)
     * and is refreshed by each successful getArea response.
     */
    private int restrictPurchase;
    private String restrictPurchaseMessage;
    TextView restrictMessageTextView;

    ConnectionDetector _connectionDetector;
    /**
     * Row index and product id of the row whose instruction panel is open.
     * specialInstructionVisibility sets both.
     */
    int positionFromAdapter;

    String productIdForSpecialInstruction, productInstructionFromAdapter;

    /**
     * Counts null, empty, whitespace-only and the literal text "null" (after trimming) as empty.
     * For example, " null " is empty, which lets a String.valueOf of a null object pass the same
     * check.
     */
    private static boolean isEmptyString(String strToCheck) {
        return (strToCheck == null || strToCheck.trim().equals("null") || strToCheck.trim().length() <= 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the favourites action while the cart is shown; the item is looked up by id on each
        // menu preparation.
        MenuItem itemFav = menu.findItem(R.id.action_favs_icon);

        itemFav.setVisible(false);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_show_cart, container, false);

        // The host activity, used as the Context and cast to HomeActivity or FragmentActivity
        // throughout.
        context = getActivity();
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).changeRestaurant.setVisibility(View.GONE);
        }
        _connectionDetector = new ConnectionDetector(context);
        mService = ApiUtils.getRetrofitService();
        gifImageCallView = context.findViewById(R.id.gif_loader);
        // Consumes every touch that reaches the root, so taps on blank areas do not fall through
        // to views layered beneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((HomeActivity) getActivity()).setToolbarTitle("Cart");

        mTracker = ((AppController) context.getApplication()).getDefaultTracker();
        textViewItemDetails = rootView.findViewById(R.id.textView_ItemCount);
        amountToGetOffer = rootView.findViewById(R.id.tv_amount_to_add_to_get_offer);
        amountToGetOffer.setVisibility(View.GONE);
        // Selected state is set here and again each time the offer message is shown; a TextView
        // needs it to scroll as a marquee when its layout asks for that.
        amountToGetOffer.setSelected(true);
        textViewPrice = rootView.findViewById(R.id.textView_TotalAmount);
        textViewPriceWithoutDiscount = rootView.findViewById(R.id.textView_ProductPriceWithoutDiscount);
        promoCodeTV = rootView.findViewById(R.id.textView_have_PromoCode);
        promoCodeLayout=rootView.findViewById(R.id.rl_promo_code);
        promoCodeLayout.setVisibility(View.GONE);
        promoCodeEditText=rootView.findViewById(R.id.editTextPromo_code);
        submitPromoCode=rootView.findViewById(R.id.submitPromo_code);
        cancelPromoCodeDialog=rootView.findViewById(R.id.closePromo_code);

        specialInstructionRelativeLayout = rootView.findViewById(R.id.ll_SpecialInstruction);
        specialInstructionRelativeLayout.setVisibility(View.GONE);
        Button textViewSubmitSpInstruction = rootView.findViewById(R.id.textViewSubmitSpInstruction);
        Button closeSpInstruction = rootView.findViewById(R.id.closeSpecialInstr);
        editTextSpInstruction = rootView.findViewById(R.id.editTextSpInstruction);
        // Arguments are read only while cartData is null, so a recreated view keeps a cart already
        // replaced by a refetch. If reading fails (for example, there are no arguments), the
        // exception is printed and cartData stays null, which makes checkCorporateAndSetTexts draw
        // nothing.
        try {
            if (cartData == null) {
                cartData = getArguments().getParcelable("cartData");
                freeProductList = new ArrayList<>();
                freeProductList = getArguments().getStringArrayList("freeProductList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing hides the keyboard and the panel but keeps the typed text.
        closeSpInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View view = context.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                specialInstructionRelativeLayout.setVisibility(View.GONE);
            }
        });

        // When the view is recreated, this refills the box with the instruction from the last
        // specialInstructionVisibility call.
        if (!isEmptyString(productInstructionFromAdapter)) {
            editTextSpInstruction.setText(productInstructionFromAdapter);
        }

        textViewSubmitSpInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read once before validation, so the text that is checked is the same text that
                // is sent.
                final String finalStrSpecialInstruction = editTextSpInstruction.getText().toString();
                try {

                    // Without a connection the request is never made, and the panel stays open
                    // with its text.
                    if (!_connectionDetector.isConnectingToInternet()) {
                        Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        try {
                            View viewHideKeyboard = context.getCurrentFocus();
                            if (viewHideKeyboard != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(viewHideKeyboard.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        editTextSpInstruction.setError(null);
                        // Whitespace-only input or the word "null" is rejected with a field error,
                        // and no request is sent.
                        if (isEmptyString(finalStrSpecialInstruction)) {
                            editTextSpInstruction.requestFocus();
                            editTextSpInstruction.setError("Please write special instruction", null);
                            return;
                        }

                    }
                    // Flag 0 hides the keyboard even when it was forced open, a case that
                    // HIDE_NOT_ALWAYS above leaves alone.
                    try {
                        View view = context.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        gifImageCallView.setVisibility(View.VISIBLE);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                        // If no user id has been saved, an empty string is sent.
                        String corporateUserId = sharedPreferences.getString("CurrentUserId", "");

                        // The product id and positionFromAdapter were both set by
                        // specialInstructionVisibility. They must describe the same row, because
                        // the response writes back by position; the position is kept here, as
                        // another row may open the panel before the response.
                        final int position = positionFromAdapter;
                        mService.submitSpecialInstruction(corporateUserId, productIdForSpecialInstruction, finalStrSpecialInstruction).enqueue(new Callback<AddDeleteProduct>() {
                            @Override
                            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                                try {
                                    gifImageCallView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (response.isSuccessful()) {
                                    AddDeleteProduct addDeleteProduct = response.body();
                                    // The success code is turned into text and checked for the
                                    // character 1, so a code of 1 passes and 0 does not.
                                    String strSuccessStatus = String.valueOf(addDeleteProduct.getSuccess());

                                    try {
                                        if (strSuccessStatus.contains("1")) {

                                            // Writes the instruction into the local product list
                                            // by its saved position instead of refetching the
                                            // cart. That list is the one handed to the adapter
                                            // when it was built, so notifying the adapter redraws
                                            // the row.
                                            cartData.getProductDetails().get(position).setInstruction(finalStrSpecialInstruction);
                                            customList.notifyDataSetChanged();

                                            Toast.makeText(context, addDeleteProduct.getData().getMessage(), Toast.LENGTH_SHORT).show();

                                            editTextSpInstruction.setText("");
                                            specialInstructionRelativeLayout.setVisibility(View.GONE);
                                        } else {
                                            // On a server-side refusal, the text is still cleared
                                            // and the panel closed, the same as on success; only
                                            // the toast differs.
                                            editTextSpInstruction.setText("");
                                            specialInstructionRelativeLayout.setVisibility(View.GONE);
                                            Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On an HTTP error, the panel and its text stay as they were,
                                    // so the user can retry.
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

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnContinue = rootView.findViewById(R.id.textViewContinue);
        restrictMessageTextView = rootView.findViewById(R.id.tv_restrict_order);
        cartViewIcon = rootView.findViewById(R.id.imageView2);
        listViewItemSummary = rootView.findViewById(R.id.listView_ItemSummary);
        // Resets the shared static total before this view computes its own.
        itemTotalPrice = 0.0;

        restrictPurchase = getArguments().getInt("restrict_purchase", 0);

        Toolbar toolbarTop = context.findViewById(R.id.toolbar);
        // The continue-shopping button belongs to the activity toolbar, not to this layout.
        // onPause and the back handler hide it again so it does not stay on other screens;
        // INVISIBLE keeps its space in the toolbar.
        continueShoppingRelativeLayout = toolbarTop.findViewById(R.id.rl_continue_shopping);
        showContinueShoppingButton = getArguments().getBoolean("showContinueShoppingButton", false);
        if (showContinueShoppingButton) {
            continueShoppingRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
        }
        continueShoppingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
                // Hides the button before going back, so it is not left showing on the previous
                // screen.
                context.onBackPressed();
            }
        });
        // A restriction passed in the arguments shows both the inline banner and the blocking
        // dialog. A missing or empty "offline_message" falls back to the string resource.
        if (restrictPurchase == 1) {

            restrictPurchaseMessage = getArguments().getString("offline_message", "");

            restrictMessageTextView.setVisibility(View.VISIBLE);
            if (!isEmptyString(restrictPurchaseMessage)) {
                restrictMessageTextView.setText(restrictPurchaseMessage);
            } else {
                restrictMessageTextView.setText(getString(R.string.restrict_message));
            }
            try {
                restrictPurchasesDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Continue goes straight to the area lookup when the cart already has a free product.
        // Otherwise it first asks the adapter whether the free-product drop-down has to be shown.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmptyString(cartData.getCartDetails().getFreeProductName())) {
                    getArea();
                } else {
                    // Without a chosen free product, ask the user to pick one before continuing
                    if (!customList.ifDropDownWantToShow()) {
                        getArea();
                    } else {
                        customList.ifDropDownWantToShow();
                        customList.notifyDataSetChanged();
                        // Scrolls the list to its last row and shows the prompt through showToast,
                        // which replaces any toast still on screen.
                        listViewItemSummary.setSelection(customList.getCount() - 1);
                        showToast("Select your free product");
                    }
                }
            }
        });

        promoCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoCodeLayout.setVisibility(View.VISIBLE);
            }
        });

        cancelPromoCodeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                promoCodeLayout.setVisibility(View.GONE);
            }
        });
        // The label says "Change" only when the server reports a coupon already applied to this
        // cart.
        if (isEmptyString(cartData.getCartDetails().getCouponCode())) {
            promoCodeTV.setText("Have a Promo Code?");
        } else {
            promoCodeTV.setText("Change Promo Code");

        }
        submitPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked, but the untrimmed text is submitted; the panel
                // closes as soon as the request is made.
                if (isEmptyString(promoCodeEditText.getText().toString().trim())) {
                    promoCodeEditText.setError("Enter promo code");
                } else {
                    promoCodeEditText.setError(null);
                    submitPromoCodeAPICall(promoCodeEditText.getText().toString());
                    promoCodeLayout.setVisibility(View.GONE);
                }
            }
        });

        // Mode 0 builds the adapter for the first time.
        checkCorporateAndSetTexts(0);

        return rootView;
    }

    /**
     * Cancels the previous toast first, so repeated taps replace the message instead of queueing
     * several.
     */
    public void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onPause() {
        try {
            // Hides the toolbar button whenever the fragment stops being in front; any exception
            // is printed.
            continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Sends a screen-view hit on every resume, not only the first.
        mTracker.setScreenName("Eatery Cart Summary");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getView() == null) {
            return;
        }
        // The root has to be focusable and focused to receive key events; otherwise the back key
        // bypasses this listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // getBoolean returns false when "fromHome" is absent, so only an explicit true
                    // restores the toolbar title and performs a normal back.
                    if (getArguments().getBoolean("fromHome")) {
                        ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                        context.onBackPressed();
                    } else {
                        continueShoppingRelativeLayout.setVisibility(View.INVISIBLE);
                        ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().beginTransaction().detach(RestaurantViewCartSummaryFragment.this).commit();
                            ((HomeActivity) getActivity()).startRestaurantFragment();
                        }
                    }
                    // Returning true consumes the back key, so the activity does not handle it a
                    // second time.
                    return true;
                }
                return false;
            }
        });
        super.onResume();
    }

    /**
     * Builds a title-less dialog that cannot be cancelled, so only its close button dismisses it.
     * Its message uses the same fallback as the inline banner.
     */
    public void restrictPurchasesDialog() {
        dialogRestrictPurchase = new Dialog(context);
        dialogRestrictPurchase.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestrictPurchase.setCancelable(false);
        dialogRestrictPurchase.setContentView(R.layout.dialog_restrict_online_ordering);
        try {
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialogRestrictPurchase.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button cancelActionDialog = dialogRestrictPurchase.findViewById(R.id.btn_close);
        TextView messageTextView = dialogRestrictPurchase.findViewById(R.id.tv_message);
        if (!isEmptyString(restrictPurchaseMessage)) {
            messageTextView.setText(restrictPurchaseMessage);
        } else {
            messageTextView.setText(getString(R.string.restrict_message));
        }
        cancelActionDialog.setOnClickListener(new View.OnClickListener() {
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
     * Looks up delivery areas for the restaurant id held in shared preferences. Besides the area
     * data, the same response decides whether ordering is now restricted, so this check runs each
     * time Continue succeeds.
     */
    private void getArea() {
        gifImageCallView.setVisibility(View.VISIBLE);
        mService.getArea("https://www.orders.example/shop//app/index.php?tag=getselectArea&restaurant_id=" + Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // The body arrives as a generic Object, is written back to JSON with Gson,
                        // and is parsed as a JSONObject. Gson turns numbers into doubles (1
                        // becomes 1.0), which getInt still reads as 1.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // When success is not 1, nothing is shown and the user stays on the cart.
                        if (jsonObject.getInt("success") == 1) {
                            // A missing "restrict_purchase" or "offline_message" key throws
                            // JSONException, which ends in the error toast below.
                            restrictPurchase = jsonObject.getInt("restrict_purchase");
                            restrictPurchaseMessage = jsonObject.getString("offline_message");
                            if (restrictPurchase == 1) {
                                restrictMessageTextView.setVisibility(View.VISIBLE);
                                if (!isEmptyString(restrictPurchaseMessage)) {
                                    restrictMessageTextView.setText(restrictPurchaseMessage);
                                } else {
                                    restrictMessageTextView.setText(getString(R.string.restrict_message));
                                }
                                try {
                                    restrictPurchasesDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                RestaurantShippingMethodFragment fragment = new RestaurantShippingMethodFragment();
                                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                Bundle args = new Bundle();
                                args.putString("strFromWhichActivity", getArguments().getString("strFromWhichActivity", ""));
                                // The area list is passed on as JSON array text, together with the
                                // current cart and the caller tag received by this fragment.
                                args.putString("getArea", "" + jsonObject.getJSONArray("data"));
                                args.putParcelable("cartData", cartData);
                                fragment.setArguments(args);
                                transaction.replace(R.id.frame, fragment);
                                // Added to the back stack, so back from shipping returns to this
                                // cart.
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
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
     * Applies a promo code for the current user. On success the code is saved under
     * "submitPromoCodeSP" and the cart is refetched, so the totals and discount come from the
     * server rather than being computed here.
     */
    private void submitPromoCodeAPICall(final String promoCode) {
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String corporateUserId = sharedPreferences.getString("CurrentUserId", "");
        mService.submitPromoCodeAPICall("https://www.orders.example/shop//app/index.php?tag=applyCouponCode", promoCode, corporateUserId).enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                hideKeyboard();
                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProduct = response.body();
                    // A successful HTTP response with no body ends silently, apart from the loader
                    // and keyboard being hidden.
                    if (addDeleteProduct != null) {
                        try {
                            if (addDeleteProduct.getSuccess() == 1) {
                                Toast.makeText(context, addDeleteProduct.getData().getMessage(), Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE).edit();
                                editor.putString("submitPromoCodeCall", "" + promoCode);
                                editor.apply();
                                viewCartSummaryCall(1);
                            } else {
                                // When the code is refused, the server's message is shown and
                                // nothing is saved or refetched.
                                Toast.makeText(context, addDeleteProduct.getData().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                hideKeyboard();
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void hideKeyboard() {
        try {
            View view = context.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches the cart for the saved user and restaurant, and replaces cartData and
     * freeProductList when it succeeds. Callers pass 1 after a promo code is applied and 2 from
     * updateViewCartSummary.
     */
    private void viewCartSummaryCall(final int callApiFromAdapter) {
        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String corporateId = preferences.getString("CurrentUserId", "");

        gifImageCallView.setVisibility(View.VISIBLE);

        mService.viewCartSumary(corporateId, Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<ViewCartSummary>() {
            @Override
            public void onResponse(Call<ViewCartSummary> call, Response<ViewCartSummary> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ViewCartSummary cartSummary = response.body();

                    if (cartSummary != null) {
                        try {
                            if (cartSummary.getSuccess() == 1) {
                                // A success with no cart id is treated as an empty cart: the
                                // failure handler is called directly with a null Throwable, which
                                // leaves the cart screen.
                                if (cartSummary.getData().getCartDetails().getCartId() == null) {
                                    onFailure(call, null);
                                    return;
                                }
                                freeProductList = new ArrayList<>();
                                // Splits the comma-separated product names and puts the prompt
                                // first; for example, "Cake,Juice" becomes the prompt, Cake,
                                // Juice.
                                freeProductList = new ArrayList<>(Arrays.asList(cartSummary.getProductList().split(",")));
                                freeProductList.add(0, "Select your free product");
                                cartData = cartSummary.getData();

                                if (isEmptyString(cartData.getCartDetails().getCouponCode())) {
                                    promoCodeTV.setText("Have a Promo Code?");
                                } else {
                                    promoCodeTV.setText("Change Promo Code");
                                }
                                try {
                                    // Mode 1 rebuilds the adapter from the new cartData and
                                    // invalidates the list.
                                    checkCorporateAndSetTexts(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // An HTTP error keeps the old cart on screen but clears the saved promo code.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE).edit();
                    editor.putString("submitPromoCodeCall", "");
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<ViewCartSummary> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);

                    ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    RestaurantMenuFragment fragment = new RestaurantMenuFragment();
                    FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, fragment);
                    Bundle args = new Bundle();
                    args.putString("strFromWhichActivity", getArguments().getString("strFromWhichActivity", ""));
                    fragment.setArguments(args);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE).edit();
                    editor.putString("submitPromoCodeCall", "");
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Totals the quantities, shows the prices, rebuilds the adapter and shows the offer message.
     * It does nothing when cartData is null, and every step sits inside the outer try, so an
     * exception skips all the steps after it.
     */
    private void checkCorporateAndSetTexts(int dropDownChange) {
        try {
            if (cartData != null) {
                // Quantities 2 and 1 give "3 Items in Cart"; 1 or 0 gives the singular form, for
                // example "0 Item in Cart".
                int itemCount = 0;
                itemTotalPrice = 0.0;
                for (int i = 0; i < cartData.getProductDetails().size(); i++) {
                    itemCount = itemCount + cartData.getProductDetails().get(i).getQty();
                    try {
                        itemTotalPrice = itemTotalPrice + cartData.getProductDetails().get(i).getTotalAmount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (itemCount > 1) {
                    textViewItemDetails.setText(itemCount + " Items in Cart");
                } else {
                    textViewItemDetails.setText(itemCount + " Item in Cart");
                }
                // Publishes the quantity count through the shared Utility field.
                Utility.totalCart = itemCount;
                // The per-row sum computed above is replaced by the server subtotal, so the server
                // value is what itemTotalPrice holds afterwards.
                itemTotalPrice = Double.valueOf(cartData.getCartDetails().getSubTotal());
                // A subtotal of "180" with a discount of 20 shows "₹ 180.00" and a struck-through
                // "₹ 200.00". A subtotal that is not numeric throws here, skipping the adapter and
                // offer-message steps.
                if (!isEmptyString(String.valueOf(cartData.getCartDetails().getTotalDiscount())) && cartData.getCartDetails().getTotalDiscount() > 0) {
                    textViewPrice.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                    textViewPrice.setVisibility(View.VISIBLE);
                    textViewPriceWithoutDiscount.setVisibility(View.VISIBLE);
                    Double totalPriceWithoutDiscount = cartData.getCartDetails().getTotalDiscount() + Double.valueOf(cartData.getCartDetails().getSubTotal());
                    textViewPriceWithoutDiscount.setText("₹ " + String.format("%.2f", totalPriceWithoutDiscount));
                    // The strike-through flag is added to the existing paint flags and is not
                    // removed later; the view is only hidden when there is no discount.
                    textViewPriceWithoutDiscount.setPaintFlags(textViewPriceWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    textViewPrice.setText("₹ " + String.format("%.2f", Float.valueOf(cartData.getCartDetails().getSubTotal())));
                    textViewPrice.setVisibility(View.VISIBLE);
                    textViewPriceWithoutDiscount.setVisibility(View.GONE);
                }
                try {
                    // Both modes build a new adapter over the current product list, free-product
                    // choices, chosen free product and cart id; mode 1 also invalidates the list.
                    if (dropDownChange == 0) {
                        customList = new ShowCartAdapter(context, cartData.getProductDetails(), this, freeProductList, cartData.getCartDetails().getFreeProductName(), cartData.getCartDetails().getCartId());
                        listViewItemSummary.setAdapter(customList);
                        customList.notifyDataSetChanged();
                    } else {
                        customList = new ShowCartAdapter(context, cartData.getProductDetails(), this, freeProductList, cartData.getCartDetails().getFreeProductName(), cartData.getCartDetails().getCartId());
                        listViewItemSummary.setAdapter(customList);
                        customList.notifyDataSetChanged();
                        listViewItemSummary.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A missing or empty cart message hides the banner, and so does any exception
                    // while reading it.
                    if (!isEmptyString(cartData.getCartMessage())) {
                        amountToGetOffer.setText(cartData.getCartMessage());
                        amountToGetOffer.setSelected(true);
                        amountToGetOffer.setVisibility(View.VISIBLE);
                    } else {
                        amountToGetOffer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    amountToGetOffer.setVisibility(View.GONE);
                }
                // Repeats the same message check 600 ms later on the calling thread's looper,
                // reading cartData as it is at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!isEmptyString(cartData.getCartMessage())) {
                                amountToGetOffer.setText(cartData.getCartMessage());
                                amountToGetOffer.setSelected(true);
                                amountToGetOffer.setVisibility(View.VISIBLE);
                            } else {
                                amountToGetOffer.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            amountToGetOffer.setVisibility(View.GONE);
                        }
                    }
                }, 600);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shown total directly without two-decimal formatting, so 250.5 shows "₹ 250.5". The
     * struck-through price and the Utility count are left as they were.
     */
    public void updateItemTotalPrice(double priceTotal, int itemCount) {

        itemTotalPrice = priceTotal;
        textViewPrice.setText("₹ " + itemTotalPrice);
        if (itemCount > 1) {
            textViewItemDetails.setText(itemCount + " Items in Cart");
        } else {
            textViewItemDetails.setText(itemCount + " Item in Cart");
        }
    }

    /**
     * Refetches the whole cart through viewCartSummaryCall; the totals, labels and adapter are
     * rebuilt only if that call succeeds.
     */
    public void updateViewCartSummary() {
        viewCartSummaryCall(2);
    }

    /**
     * Reports the current restriction flag, which getArea may have changed since the fragment
     * opened.
     */
    public int getRestrictPurchase() {
        return restrictPurchase;
    }

    /**
     * Saves the row's product id, instruction and position for the submit handler, then opens the
     * panel. When the row has no instruction, the box is not cleared, so it keeps whatever text it
     * held before.
     */
    public void specialInstructionVisibility(String productId, String productInstruction, int productPosition) {
        productIdForSpecialInstruction = productId;
        productInstructionFromAdapter = productInstruction;
        positionFromAdapter = productPosition;
        specialInstructionRelativeLayout.setVisibility(View.VISIBLE);
        if (!isEmptyString(productInstructionFromAdapter)) {
            editTextSpInstruction.setText(productInstructionFromAdapter);
        }
    }

}
