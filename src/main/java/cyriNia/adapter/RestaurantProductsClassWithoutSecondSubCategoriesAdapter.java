/*
 * Binds a list of menu products to rows that show name, price, veg icon, favourite state, quantity
 * controls and a special instruction, and sends each cart, favourite and instruction change to a
 * Retrofit service. getView wires each row's buttons to addDeleteProductToCart,
 * favouritesUpdateAPI and dialogSpecialInstruction, which leads on to submitIns. Every request
 * reads the user id from the PERSONAL_CORPORATE_ACCOUNT preferences and hides the activity's
 * gif_loader view when it answers. The shared Data objects hold the state: a server success writes
 * the new quantity, favourite flag or instruction into them, and notifyDataSetChanged rebinds the
 * rows from them, so a refused or failed call leaves the rows showing the unchanged model.
 * data_by_product_type filters the visible list from a kept full copy, and the parent
 * RestaurantMenuFragment supplies a purchase restriction and is told to refresh its cart summary.
 */
package cyriNia.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyriNia.activity.LoginActivity;
import cyriNia.foodinn.R;
import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.get_all_category.Data;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.updaedcodewithdynamic.ProductsClassWithoutSecondSubCategoriesFragment;
import cyriNia.updaedcodewithdynamic.RestaurantMenuFragment;
import cyriNia.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantProductsClassWithoutSecondSubCategoriesAdapter extends ArrayAdapter<Data> {

    /**
     * The activity is used to inflate rows, read preferences, find the gif_loader view, show
     * dialogs and toasts, and finish itself before the login screen opens.
     */
    private Activity context;
    /**
     * Holds the most recently opened instruction dialog; its close and submit listeners dismiss it
     * through this field.
     */
    Dialog dialogSpecialInst;

    /**
     * The rows actually shown: getCount and getView read only this list, and data_by_product_type
     * clears and refills it.
     */
    private ArrayList<Data> productList;
    /**
     * Full unfiltered set, kept so that turning the veg filter off can restore every product.
     */
    private ArrayList<Data> productOriginalList;
    public ArrayList<Data> selectedProductsList;
    /**
     * When 1, every row hides its cart controls and the downtime message, overriding the
     * per-product settings applied earlier in getView.
     */
    private int disable_cartIfCategoryIsDisabled;
    String url = null;
    /**
     * Last toast shown through showToast, kept so the next one can cancel it first.
     */
    private Toast toast;

    /**
     * Host fragment whose parent is cast to RestaurantMenuFragment for the purchase restriction
     * and for the cart summary refresh.
     */
    ProductsClassWithoutSecondSubCategoriesFragment productsClassWithoutSecondSubCategoriesFragment;

    public RestaurantProductsClassWithoutSecondSubCategoriesAdapter(Activity context, ArrayList<Data> productList, ProductsClassWithoutSecondSubCategoriesFragment productsClassWithoutSecondSubCategoriesFragment, int disable_cartIfCategoryIsDisabled) {
        super(context, R.layout.product_row, productList);

        this.context = context;

        this.disable_cartIfCategoryIsDisabled = disable_cartIfCategoryIsDisabled;
        this.productsClassWithoutSecondSubCategoriesFragment = productsClassWithoutSecondSubCategoriesFragment;
        // Both lists get their own copy of the element references, so filtering can clear
        // productList without losing products from productOriginalList, while the Data objects
        // stay shared and a quantity change made through one list shows in the other.
        this.productList = new ArrayList<Data>();
        this.productList.addAll(productList);

        this.productOriginalList = new ArrayList<Data>();
        this.productOriginalList.addAll(productList);

        this.selectedProductsList = new ArrayList<Data>();

        _connectionDetector = new ConnectionDetector(context);
    }

    /**
     * Checked before every cart and favourite request; without a connection only a toast is shown
     * and no request is queued.
     */
    ConnectionDetector _connectionDetector;

    /**
     * Caches a row's views in the row's tag so a recycled row is bound without repeating the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView imgViewItemImage;
        TextView textViewProductName;
        TextView textViewInstruction;
        TextView textViewProductPrice;
        TextView textViewProductPriceActual;
        TextView btnMinus;
        TextView textViewAnswer;
        TextView btnPlus;
        Button btnSpecialInst;
        Button btnAdd;
        LinearLayout llCountSpinner;
        RelativeLayout rl_viewWhenAvailable;
        RelativeLayout rl_viewWhenNotAvailable;
        ImageButton favouritesImageView;
        TextView downTimeMessageTextView;
    }

    /**
     * Treats null, blank text and the literal text "null" as empty; for example "  null " counts
     * as empty after trimming.
     */
    private static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    /**
     * Same as isEmptyString but also treats the single text "0" as empty, so " 0 " is empty while
     * "00" is not.
     */
    private static boolean isEmptyStringOrZero(String text) {
        return (text == null || text.trim().equals("null") || text.trim().equals("0") || text.trim().length() <= 0);
    }

    /**
     * Returns 1 for an empty list so the list still shows one row, which getView fills with the
     * not-available layout.
     */
    public int getCount() {
        if (productList.size() <= 0)
            return 1;
        return productList.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.product_row, parent, false);
            holder = new ViewHolder();

            holder.imgViewItemImage = view.findViewById(R.id.imgView_ProductImage);
            holder.textViewProductName = view.findViewById(R.id.textView_ProductName);
            holder.textViewInstruction = view.findViewById(R.id.textView_ProductDetails);
            holder.textViewProductPriceActual = view.findViewById(R.id.textView_ProductPriceWithoutDiscount);
            holder.textViewProductPrice = view.findViewById(R.id.textView_ProductActualPrice);
            holder.textViewAnswer = view.findViewById(R.id.txtView_Answer);
            holder.btnMinus = view.findViewById(R.id.btn_Minus);
            holder.btnPlus = view.findViewById(R.id.btn_Plus);
            holder.btnSpecialInst = view.findViewById(R.id.btn_SpecialInst);
            holder.btnAdd = view.findViewById(R.id.btn_Add);
            holder.llCountSpinner = view.findViewById(R.id.ll_CountSpinner);
            holder.rl_viewWhenAvailable = view.findViewById(R.id.rl_views);
            holder.rl_viewWhenNotAvailable = view.findViewById(R.id.rl_NotAvailable);
            holder.favouritesImageView = view.findViewById(R.id.imgView_ProductFavourite);
            holder.downTimeMessageTextView = view.findViewById(R.id.tv_down_time_message);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A one-element array so the anonymous click listeners below can change the count; a new
        // one is made on every bind, so a rebind after a failed call takes the count back from the
        // model.
        final int[] quantityRef = {1};

        // Any exception while binding, such as a price that Double.parseDouble cannot read or a
        // null name, falls to the catch below and shows the not-available layout for this row.
        try {
            if (productList.size() > 0) {
                Data productInfo = productList.get(position);
                holder.rl_viewWhenAvailable.setVisibility(View.VISIBLE);
                holder.rl_viewWhenNotAvailable.setVisibility(View.GONE);

                quantityRef[0] = productInfo.getQuantity();

                holder.textViewProductName.setText(productInfo.getProductName().trim());

                //check override here
                if (productInfo.getOverride() == 1) {
                    // With override 1 the override price becomes the shown price and the regular
                    // price appears beside it, struck through.
                    holder.textViewProductPriceActual.setVisibility(View.VISIBLE);
                    holder.textViewProductPriceActual.setPaintFlags(holder.textViewProductPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // DecimalFormat("##.##") keeps at most two decimals and drops trailing zeros:
                    // 120.50 shows as 120.5, 120.0 as 120, and 99.999 rounds to 100.
                    holder.textViewProductPrice.setText("\u20B9" + " " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductOverridePrice())));
                    holder.textViewProductPriceActual.setText("\u20B9" + " " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
                } else {
                    holder.textViewProductPrice.setText("\u20B9" + " " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
                    holder.textViewProductPriceActual.setVisibility(View.GONE);
                }

                // A zero quantity shows only the add button and wipes any instruction in the
                // model, so a product taken out of the cart loses its instruction locally.
                if (productInfo.getQuantity() == 0) {
                    holder.btnAdd.setVisibility(View.VISIBLE);
                    holder.btnSpecialInst.setVisibility(View.GONE);
                    holder.llCountSpinner.setVisibility(View.GONE);
                    productInfo.setInstruction("");
                } else {
                    holder.textViewAnswer.setText(String.valueOf(productInfo.getQuantity()));
                    holder.btnAdd.setVisibility(View.GONE);
                    holder.btnSpecialInst.setVisibility(View.VISIBLE);
                    holder.llCountSpinner.setVisibility(View.VISIBLE);
                }

                if (productInfo.getProductType().equals("Veg")) {
                    holder.imgViewItemImage.setImageResource(R.drawable.veggreen);
                } else if (productInfo.getProductType().equals("Non-Veg")) {
                    holder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
                }

                // A zero quantity has already cleared the instruction above, so this branch only
                // runs for products that are in the cart.
                if (!isEmptyString(productInfo.getInstruction())) {
                    holder.textViewInstruction.setText(productInfo.getInstruction());
                    holder.textViewInstruction.setVisibility(View.VISIBLE);
                    holder.btnSpecialInst.setVisibility(View.VISIBLE);
                } else {
                    if (productInfo.getQuantity() == 0) {
                        productInfo.setInstruction("");
                        holder.btnAdd.setVisibility(View.VISIBLE);
                        holder.btnSpecialInst.setVisibility(View.GONE);
                        holder.llCountSpinner.setVisibility(View.GONE);
                    } else {
                        holder.btnSpecialInst.setVisibility(View.VISIBLE);
                    }
                    holder.textViewInstruction.setVisibility(View.GONE);

                }

                try {
                    // A restriction flag of 1 on the parent hides all cart controls; a parent of
                    // another type makes the cast throw, which is caught so binding carries on.
                    RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) productsClassWithoutSecondSubCategoriesFragment.getParentFragment();
                    if (restaurantMenuFragment != null) {
                        if (restaurantMenuFragment.getRestrictPurchase() == 1) {
                            holder.btnAdd.setVisibility(View.GONE);
                            holder.btnSpecialInst.setVisibility(View.GONE);
                            holder.llCountSpinner.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The instruction is read from the model at click time, so the editor
                        // opens with the latest saved text.
                        dialogSpecialInstruction(productInfo.getInstruction(), productInfo, holder.btnSpecialInst, holder.textViewInstruction);
                    }
                });

                // The icon follows the model flag on every bind, which is what reverts the quick
                // flip made on click after a failed favourite call.
                if (productInfo.getIsFavourite() == 1) {
                    holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                } else {
                    holder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                }

                holder.favouritesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet() == true) {
                            int isFavToSet = 1;
                            // The value to send is taken from the icon on screen: the clicked icon
                            // sends 0, any other icon sends 1.
                            if (holder.favouritesImageView.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.favs_icon_clicked).getConstantState()) {
                                isFavToSet = 0;
                            }
                            // The icon flips at once from the model flag. The model flag itself
                            // changes only when the server reports success; otherwise the row is
                            // rebound and shows the model again.
                            if (productInfo.getIsFavourite() == 1) {
                                holder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                            } else {
                                holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                            }

                            favouritesUpdateAPI(productInfo, holder.favouritesImageView, isFavToSet);
                        } else {
                            showToast("Internet Not Available");
                        }
                    }
                });

                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // A tap at 0 does nothing. From 3 the count becomes 2 and a remove
                            // request is sent; the model is set to 2 only if the server reports
                            // success.
                            if (quantityRef[0] > 0) {
                                quantityRef[0] = quantityRef[0] - 1;
                                addDeleteProductToCart(2, holder.textViewAnswer, quantityRef[0], productInfo.getProductId(), productInfo);
                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                holder.btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // Capped at 25, so a tap at 25 sends nothing. From 4 the count becomes
                            // 5 and an add request is sent.
                            if (quantityRef[0] < 25) {
                                quantityRef[0] = quantityRef[0] + 1;
                                addDeleteProductToCart(1, holder.textViewAnswer, quantityRef[0], productInfo.getProductId(), productInfo);
                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user not marked as logged in has this activity finished and the login
                        // screen started instead of any cart request.
                        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                        boolean isLoggedIn = preferences.getBoolean("isLoggedIn", false);
                        if (!isLoggedIn) {
                            context.finish();
                            Intent intentLogin = new Intent(context, LoginActivity.class);
                            context.startActivity(intentLogin);
                        } else {
                            if (_connectionDetector.isConnectingToInternet()) {
                                // The add button is visible only when the model quantity is 0, so
                                // this starts the count at 1 and uses tag 0.
                                quantityRef[0] = 1;
                                addDeleteProductToCart(0, holder.textViewAnswer, quantityRef[0], productInfo.getProductId(), productInfo);
                            } else {
                                Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                // A product in downtime keeps its row but makes the cart controls INVISIBLE, so
                // they keep their space, and the message shows when it becomes available again.
                if (productInfo.getDisable_cart() == 1) {
                    holder.downTimeMessageTextView.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.INVISIBLE);
                    holder.llCountSpinner.setVisibility(View.INVISIBLE);
                    holder.btnSpecialInst.setVisibility(View.INVISIBLE);
                    holder.downTimeMessageTextView.setText("Available after: " + productInfo.getDowntimeDatetimeReadable());
                } else {
                    holder.downTimeMessageTextView.setVisibility(View.GONE);
                }

                // Runs last, so a disabled category wins over the product flag and also hides the
                // downtime message.
                if (disable_cartIfCategoryIsDisabled == 1) {
                    holder.downTimeMessageTextView.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.INVISIBLE);
                    holder.llCountSpinner.setVisibility(View.INVISIBLE);
                    holder.btnSpecialInst.setVisibility(View.INVISIBLE);
                }

            } else {
                // Reached only for the single placeholder row that getCount adds for an empty
                // list.
                holder.rl_viewWhenAvailable.setVisibility(View.GONE);
                holder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            holder.rl_viewWhenAvailable.setVisibility(View.GONE);
            holder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

        return view;
    }

    /**
     * "ON" keeps only products whose type is exactly "Veg" and "OFF" restores all of them; any
     * other value leaves the list empty. It always rebuilds from productOriginalList, so calling
     * it twice with "ON" gives the same rows.
     */
    public void data_by_product_type(String product_type_enable) {
        productList.clear();
        if (product_type_enable.equals("ON")) {
            for (Data productInfo : productOriginalList) {
                if (productInfo.getProductType().equals("Veg")) {
                    productList.add(productInfo);
                }
            }
        } else if (product_type_enable.equals("OFF")) {
            productList.addAll(productOriginalList);
        }
        // The list refreshes even when no product remains after filtering, which shows the one
        // "not available" row.
        notifyDataSetChanged();
    }

    /**
     * Sends the favourite state for one product and updates the model flag only on a success
     * response. Any other answer rebinds the rows, so the icon shows the model's flag again.
     */
    private void favouritesUpdateAPI(final Data productInfo, final ImageView favouritesImage, final int isFavourite) {
        RetroFitService service = ApiUtils.getRetrofitService();
        final View gifImageCallView = context.findViewById(R.id.gif_loader); //loader shown during the call
        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String CurrentUserId = preferences.getString("CurrentUserId", "");
        // Sends the user id from preferences, empty when none is stored, together with the product
        // id and the wanted flag.
        Call<AddDeleteProduct> call = service.updateFavourites(CurrentUserId, productInfo.getProductId(), isFavourite);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProduct = response.body();
                    // A successful HTTP reply with a null body changes nothing and causes no
                    // rebind, so the flipped icon stays until the next rebind.
                    if (addDeleteProduct != null) {
                        try {
                            // On success only the model flag changes and no rebind is needed,
                            // because the click listener has already flipped the icon.
                            if (addDeleteProduct.getSuccess() == 1) {
                                if (isFavourite == 1) {
                                    productInfo.setIsFavourite(1);
                                } else {
                                    productInfo.setIsFavourite(0);
                                }
                            } else {
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Cancels the previous toast first, so repeated taps replace the message instead of queuing
     * several.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Adds or removes one unit of a product in the cart and, on success, stores the new total in
     * the model and the row. A refused or failed call rebinds the rows instead, which takes the
     * local count back to the model's.
     */
    public void addDeleteProductToCart(final int tag, final TextView textViewAnswer, final int intQuantity, String productId, final Data productInfo) {
        String tagForApi = "";
        RetroFitService service = ApiUtils.getRetrofitService();
        final View gifImageCallView = context.findViewById(R.id.gif_loader); //loader shown during the call
        // Tags 0 (first add) and 1 (plus) both send the add request and tag 2 (minus) sends the
        // remove request; each of the three shows the loader until the callback hides it.
        switch (tag) {
            case 0:
                gifImageCallView.setVisibility(View.VISIBLE);
                tagForApi = "addProductToCart";
                break;

            case 1:
                gifImageCallView.setVisibility(View.VISIBLE);
                tagForApi = "addProductToCart";
                break;

            case 2:
                gifImageCallView.setVisibility(View.VISIBLE);
                tagForApi = "removeProductFromCart";
                break;
        }
        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String CurrentUserId = preferences.getString("CurrentUserId", "");

        // A promo code saved in a separate preferences file is sent with every cart change, empty
        // when none is saved.
        SharedPreferences prefs = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
        String promoCode = prefs.getString("submitPromoCodeCall", "");

        // The amount sent is always one unit; intQuantity is the new total, kept locally and
        // stored only on success.
        Call<AddDeleteProduct> call = service.addProduct("https://www.menu-service.example/app//api/index.php?tag=" + tagForApi, CurrentUserId, productId, "1", promoCode);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProduct = response.body();
                    // A null body leaves the model and the row as they are, with no rebind.
                    if (addDeleteProduct != null) {
                        try {
                            if (addDeleteProduct.getSuccess() == 1) {
                                // The model, the row text and the cart summary are updated only
                                // when the body reports success 1. An HTTP success with another
                                // flag only rebinds the rows from the unchanged model.
                                productInfo.setQuantity(intQuantity);
                                textViewAnswer.setText(String.valueOf(intQuantity));
                                notifyDataSetChanged();
                                try {
                                    // The parent menu fragment refreshes its cart summary after
                                    // each successful change; a parent of another type throws on
                                    // the cast, which is caught after the model has already been
                                    // updated.
                                    RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) productsClassWithoutSecondSubCategoriesFragment.getParentFragment();
                                    if (restaurantMenuFragment != null) {
                                        restaurantMenuFragment.updateViewCartSummary();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens a non-cancelable dialog, so back or an outside tap cannot close it and only the close
     * or submit buttons dismiss it. The edit box starts with the given instruction.
     */
    private void dialogSpecialInstruction(String special_instruction, final Data productInfo, final TextView btnSpecialInst, final TextView textViewInstruction) {
        dialogSpecialInst = new Dialog(context);
        dialogSpecialInst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSpecialInst.setCancelable(false);
        dialogSpecialInst.setContentView(R.layout.dialog_special_instruction);
        try {
            // A transparent window background lets the layout's own background show; a failure
            // here is only logged.
            dialogSpecialInst.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final EditText editInstructionTextViewDialog = dialogSpecialInst.findViewById(R.id.editTextSpInstruction);
        Button textViewSubmitSpInstruction = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
        Button closeSpecialInstr = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);

        editInstructionTextViewDialog.setText(special_instruction);

        closeSpecialInstr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the keyboard from whatever view holds the activity's focus before
                    // closing; with no focused view there is nothing to hide.
                    View viewInstruct = context.getCurrentFocus();
                    if (viewInstruct != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(viewInstruct.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogSpecialInst.dismiss();
            }
        });

        textViewSubmitSpInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Blank text or the literal text "null" is refused with an error on the field,
                    // and the dialog stays open.
                    if (isEmptyString(editInstructionTextViewDialog.getText().toString().trim())) {
                        editInstructionTextViewDialog.setError("Enter instruction");
                    } else {
                        View viewInstruct = context.getCurrentFocus();
                        if (viewInstruct != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(viewInstruct.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The dialog closes right after the request is queued; the row shows the
                        // new text only when submitIns gets a success reply.
                        submitIns(productInfo, editInstructionTextViewDialog.getText().toString(), btnSpecialInst, textViewInstruction);
                        dialogSpecialInst.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            dialogSpecialInst.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the instruction on the server and, when the server reports success, shows it on the
     * row.
     */
    public void submitIns(final Data productInfo, final String strSpecialInstruction, final TextView btnSpecialInst, final TextView textViewInstruction) {
        RetroFitService service = ApiUtils.getRetrofitService();
        final View gifImageCallView = context.findViewById(R.id.gif_loader); //loader shown during the call
        // The loader is shown before the request is queued and hidden on every reply or failure.
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String CurrentUserId = preferences.getString("CurrentUserId", "");
        Call<AddDeleteProduct> call = service.submitSpecialInstruction(CurrentUserId, productInfo.getProductId(), strSpecialInstruction);

        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success here needs both the HTTP status and the body's success flag. The
                // instruction is stored in the model and shown only in that case.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    try {
                        productInfo.setInstruction(strSpecialInstruction);
                        textViewInstruction.setText(strSpecialInstruction);
                        textViewInstruction.setVisibility(View.VISIBLE);
                        btnSpecialInst.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other reply leaves the model and the row unchanged and only shows a
                    // toast, with no rebind.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                // A network failure only hides the loader and shows a toast; the row keeps its
                // previous instruction.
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
