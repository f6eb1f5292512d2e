/*
 * Backs the product list of a menu search screen. It keeps three lists: the full product list, a
 * copy the search runs over, and the list actually drawn. The drawn list is rebuilt from search
 * text (CustomFilter) or from a veg-only toggle (data_by_product_type). Each row shows price, veg
 * icon, favourite state and cart controls, and its buttons send Retrofit requests that add or
 * remove one unit, toggle the favourite flag or save a special instruction. Only a server reply
 * with success 1 writes a change into the row's Data; other replies or failures rebind the rows so
 * they show the model again, and the hosting SearchProductFromMenu supplies the purchase
 * restriction flag and gets its cart summary refreshed after each confirmed cart change.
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
import android.widget.Filter;
import android.widget.Filterable;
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
import cyriNia.updaedcodewithdynamic.SearchProductFromMenu;
import cyriNia.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProductFromMenuAdapter extends ArrayAdapter<Data> implements Filterable {

    String url;
    /**
     * Checked before each cart or favourite request; with no connection the tap only shows a toast
     * and nothing is sent.
     */
    ConnectionDetector _connectionDetector;

    /**
     * True while the last filtered query was non-empty; it picks between "No Items Available" and
     * a blank message on the empty row.
     */
    boolean isSearchBoxIsNotEmpty;

    /**
     * Holds the dialog most recently built by dialogSpecialInstruction, so its Close and Submit
     * buttons can dismiss it.
     */
    Dialog dialogSpecialInst;

    /**
     * Copy of the constructor list that a non-empty search matches against.
     */
    private ArrayList<Data> mFilteredList;

    private Activity context;
    /**
     * The list the rows are drawn from; getCount and getView read it, while the filter replaces it
     * and data_by_product_type refills it.
     */
    private ArrayList<Data> productList;
    /**
     * Copy of the constructor list used to bring back all products: the empty search and the veg
     * toggle both start from it.
     */
    private ArrayList<Data> productOriginalList;

    /**
     * Last toast shown by showToast, kept so the next one can cancel it.
     */
    private Toast toast;

    public ArrayList<Data> selectedProductsList;

    /**
     * The single filter instance returned by getFilter, built once in the constructor.
     */
    private CustomFilter mFilter;
    /**
     * Host screen: read for getRestrictPurchase and told to refresh the cart summary after a
     * confirmed cart change.
     */
    SearchProductFromMenu searchProductFromMenu;

    /**
     * Each of the three lists gets its own ArrayList of the same Data objects, so clearing or
     * replacing productList leaves the other two lists intact, while changes to a Data object show
     * in all of them.
     */
    public SearchProductFromMenuAdapter(Activity context, ArrayList<Data> list, SearchProductFromMenu searchProductFromMenu) {
        super(context, R.layout.product_row, list);
        url = null;
        isSearchBoxIsNotEmpty = false;
        this.context = context;
        this.searchProductFromMenu = searchProductFromMenu;
        productList = new ArrayList<>();
        productList.addAll(list);
        productOriginalList = new ArrayList<>();
        productOriginalList.addAll(list);
        mFilteredList = new ArrayList<>();
        mFilteredList.addAll(list);
        mFilter = new CustomFilter(this);
        selectedProductsList = new ArrayList<>();
        _connectionDetector = new ConnectionDetector(context);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    /**
     * With 0 products getCount returns 1 and getView draws the message row; with 5 products it
     * returns 5.
     */
    @Override
    public int getCount() {
        // one row is always shown so the "not available" message can be displayed
        if (productList.size() <= 0)
            return 1;
        else
            return productList.size();
    }

    /**
     * Builds or recycles a row and binds it to productList at position. Later visibility steps
     * override earlier ones, so the restrict-purchase, downtime and category-disabled checks,
     * applied in that order, win over the quantity-based layout.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // One-element array so the click listeners below can change the row's count. It is rebuilt
        // from the model on every bind, so a rebind discards any count the server has not
        // confirmed.
        final int[] quantity = {1};
        ViewHolder viewHolder;
        // Inflating only when no recycled view is given keeps the findViewById calls to once per
        // row view; the holder is stored as the view's tag for later binds.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.product_row, parent, false);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.imgViewItemImage = view.findViewById(R.id.imgView_ProductImage);
            viewHolder.textViewProductName = view.findViewById(R.id.textView_ProductName);
            viewHolder.textViewInstruction = view.findViewById(R.id.textView_ProductDetails);
            viewHolder.textViewProductPrice = view.findViewById(R.id.textView_ProductActualPrice);
            viewHolder.textViewProductPriceActual = view.findViewById(R.id.textView_ProductPriceWithoutDiscount);
            viewHolder.textViewAnswer = view.findViewById(R.id.txtView_Answer);
            viewHolder.btnMinus = view.findViewById(R.id.btn_Minus);
            viewHolder.btnPlus = view.findViewById(R.id.btn_Plus);
            viewHolder.downTimeMessageTextView = view.findViewById(R.id.tv_down_time_message);
            viewHolder.btnSpecialInst = view.findViewById(R.id.btn_SpecialInst);
            viewHolder.btnAdd = view.findViewById(R.id.btn_Add);
            viewHolder.llCountSpinner = view.findViewById(R.id.ll_CountSpinner);
            viewHolder.rl_viewWhenAvailable = view.findViewById(R.id.rl_views);
            viewHolder.rl_viewWhenNotAvailable = view.findViewById(R.id.rl_NotAvailable);
            viewHolder.notAvailableMessageTextView = view.findViewById(R.id.tv_not_available);
            viewHolder.favouritesImageView = view.findViewById(R.id.imgView_ProductFavourite);
            view.setTag(viewHolder);
        } else {
            // recycle view holder
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any exception while binding falls to the catch at the end, which shows the not-available
        // message instead of a half-bound row; a price that Double.parseDouble rejects ends up
        // there.
        try {
            // An empty productList still gets one row from getCount, and that row is handled by
            // the else branch.
            if (productList.size() > 0) {
                final Data productInfo = productList.get(position);
                viewHolder.rl_viewWhenAvailable.setVisibility(View.VISIBLE);
                viewHolder.rl_viewWhenNotAvailable.setVisibility(View.GONE);
                final ViewHolder holder = viewHolder;

                quantity[0] = productInfo.getQuantity();

                viewHolder.textViewProductName.setText(productInfo.getProductName().trim());

                // With override 1 the override price is shown as the price and the normal price is
                // struck through beside it. The "##.##" pattern drops trailing zeros, so "120.50"
                // shows as ₹ 120.5 and "99.00" as ₹ 99.
                if (productInfo.getOverride() == 1) {
                    holder.textViewProductPriceActual.setVisibility(View.VISIBLE);
                    holder.textViewProductPriceActual.setPaintFlags(holder.textViewProductPriceActual.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.textViewProductPrice.setText("₹ " + new DecimalFormat("##.##")
                            .format(Double.parseDouble(productInfo.getProductOverridePrice())));
                    holder.textViewProductPriceActual.setText("₹ " + new DecimalFormat("##.##")
                            .format(Double.parseDouble(productInfo.getProductPrice())));
                } else {
                    holder.textViewProductPrice.setText("₹ " + new DecimalFormat("##.##")
                            .format(Double.parseDouble(productInfo.getProductPrice())));
                    holder.textViewProductPriceActual.setVisibility(View.GONE);
                }

                // A zero quantity shows only the Add button and clears the instruction held in the
                // model, so a product taken out of the cart loses its instruction.
                if (productInfo.getQuantity() == 0) {
                    viewHolder.btnAdd.setVisibility(View.VISIBLE);
                    viewHolder.btnSpecialInst.setVisibility(View.GONE);
                    viewHolder.llCountSpinner.setVisibility(View.GONE);
                    productInfo.setInstruction("");
                } else {
                    viewHolder.textViewAnswer.setText(String.valueOf(productInfo.getQuantity()));
                    viewHolder.btnAdd.setVisibility(View.GONE);
                    viewHolder.btnSpecialInst.setVisibility(View.VISIBLE);
                    viewHolder.llCountSpinner.setVisibility(View.VISIBLE);
                }

                // Only the exact strings "Veg" and "Non-Veg" set an icon.
                if (productInfo.getProductType().equals("Veg")) {
                    viewHolder.imgViewItemImage.setImageResource(R.drawable.veggreen);
                } else if (productInfo.getProductType().equals("Non-Veg")) {
                    viewHolder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
                }

                // A saved instruction is shown under the name and keeps the instruction button
                // visible; isEmptyString also counts the text "null" as no instruction.
                if (!isEmptyString(productInfo.getInstruction())) {
                    viewHolder.textViewInstruction.setText(productInfo.getInstruction());
                    viewHolder.textViewInstruction.setVisibility(View.VISIBLE);
                    viewHolder.btnSpecialInst.setVisibility(View.VISIBLE);
                } else {
                    if (productInfo.getQuantity() == 0) {
                        productInfo.setInstruction("");
                        viewHolder.btnAdd.setVisibility(View.VISIBLE);
                        viewHolder.btnSpecialInst.setVisibility(View.GONE);
                        viewHolder.llCountSpinner.setVisibility(View.GONE);
                    } else {
                        viewHolder.btnSpecialInst.setVisibility(View.VISIBLE);
                    }

                    viewHolder.textViewInstruction.setVisibility(View.GONE);
                }

                try {
                    // When the host's restrict-purchase flag is 1, every cart control is hidden.
                    // The check has its own try, so an exception from the host getter is only
                    // logged and the row stays bound.
                    if (searchProductFromMenu.getRestrictPurchase() == 1) {
                        viewHolder.btnAdd.setVisibility(View.GONE);
                        viewHolder.btnSpecialInst.setVisibility(View.GONE);
                        viewHolder.llCountSpinner.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener captures this row's Data and views and is replaced on each bind, so
                // a recycled row acts on the product it now shows.
                viewHolder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSpecialInstruction(productInfo.getInstruction(), productInfo, holder.btnSpecialInst, holder.textViewInstruction);
                    }
                });

                // The icon is set from the model on each bind, which is what undoes an optimistic
                // swap after a refused or failed request.
                if (productInfo.getIsFavourite() == 1)
                    viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                else
                    viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);

                viewHolder.favouritesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // favValue is the value being requested: a filled icon sends 0 to
                            // remove the favourite, an empty one sends 1 to add it.
                            int favValue;

                            // the currently shown icon tells whether the product is marked as favourite
                            if (holder.favouritesImageView.getDrawable().getConstantState() == context.getResources()
                                    .getDrawable(R.drawable.favs_icon_clicked).getConstantState())
                                favValue = 0;
                            else
                                favValue = 1;
                            // The icon is swapped before the request returns; the model's
                            // isFavourite is only changed in the success callback, and a refusal or
                            // failure rebinds the row, which sets the icon back from the model.
                            if (productInfo.getIsFavourite() == 1)
                                holder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                            else
                                holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);

                            // This request does not show the loader; its callbacks only hide it.
                            favouritesUpdateAPI(productInfo, holder.favouritesImageView, favValue);
                        } else {
                            showToast("Internet Not Available");
                        }
                    }
                });

                viewHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // The count never goes below 0: at 0 the tap does nothing. From 2, a
                            // tap sets the local count to 1 and asks the server to remove one
                            // unit.
                            if (quantity[0] > 0) {
                                quantity[0]--;
                                addDeleteProductToCart(2, holder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                viewHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // The count is capped at 25 locally, so at 25 the tap does nothing.
                            // From 3, a tap sets the local count to 4 and asks the server to add
                            // one unit.
                            if (quantity[0] < 25) {
                                quantity[0]++;
                                addDeleteProductToCart(1, holder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding needs the isLoggedIn flag in shared preferences; without it the
                        // current screen is finished and LoginActivity is opened instead.
                        SharedPreferences prefLogin = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT",
                                Context.MODE_PRIVATE);
                        boolean isLoggedIn = prefLogin.getBoolean("isLoggedIn", false);
                        if (!isLoggedIn) {
                            context.finish();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            if (_connectionDetector.isConnectingToInternet()) {
                                // A first add always starts the row at 1.
                                quantity[0] = 1;
                                addDeleteProductToCart(0, holder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                            } else {
                                Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                // disable_cart 1 hides the controls as INVISIBLE, so they still take up space, and
                // shows the readable downtime.
                if (productInfo.getDisable_cart() == 1) {
                    holder.downTimeMessageTextView.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.INVISIBLE);
                    holder.llCountSpinner.setVisibility(View.INVISIBLE);
                    holder.btnSpecialInst.setVisibility(View.INVISIBLE);
                    holder.downTimeMessageTextView.setText("Available after: " +
                            productInfo.getDowntimeDatetimeReadable());
                } else {
                    holder.downTimeMessageTextView.setVisibility(View.GONE);
                }

                try {
                    // A disabled category hides the controls with GONE after the downtime step, so
                    // it wins over it. It shows the server's message only when that message is not
                    // empty.
                    if (productInfo.getIsCategoryDisable() == 1) {
                        holder.btnAdd.setVisibility(View.GONE);
                        holder.btnSpecialInst.setVisibility(View.GONE);
                        holder.llCountSpinner.setVisibility(View.GONE);
                        if (!isEmptyString(productInfo.getMsg())) {
                            holder.downTimeMessageTextView.setVisibility(View.VISIBLE);
                            holder.downTimeMessageTextView.setText(productInfo.getMsg());
                        } else {
                            holder.downTimeMessageTextView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The message row reads "No Items Available" only after a non-empty search;
                // otherwise it stays blank.
                if (isSearchBoxIsNotEmpty) {
                    viewHolder.notAvailableMessageTextView.setText("No Items Available");
                } else {
                    viewHolder.notAvailableMessageTextView.setText("");
                }
                viewHolder.rl_viewWhenAvailable.setVisibility(View.GONE);
                viewHolder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            if (isSearchBoxIsNotEmpty) {
                viewHolder.notAvailableMessageTextView.setText("No Items Available");
            } else {
                viewHolder.notAvailableMessageTextView.setText("");
            }
            viewHolder.rl_viewWhenAvailable.setVisibility(View.GONE);
            viewHolder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Treats null, blank text and the literal text "null" after trimming as empty: "  null " and "
     * " both return true.
     */
    private static boolean isEmptyString(String text) {
        return text == null || text.trim().equals("null") || text.trim().length() <= 0;
    }

    /**
     * Same as isEmptyString, but " 0 " also counts as empty because the trimmed text "0" matches.
     */
    private static boolean isEmptyStringOrZero(String text) {
        return text == null || text.trim().equals("null") || text.trim().equals("0") || text.trim().length() <= 0;
    }

    /**
     * Refills productList from the full list: "ON" keeps only products whose type is "Veg", "OFF"
     * keeps all of them, and any other value leaves the list empty, which getCount turns into the
     * single message row.
     */
    public void data_by_product_type(final String IsVEG) {
        productList.clear();
        if (IsVEG.equals("ON")) {//for veg only
            for (Data data : productOriginalList) {
                if (data.getProductType().equals("Veg"))
                    productList.add(data);
            }
        } else if (IsVEG.equals("OFF")) {//for All
            productList.addAll(productOriginalList);
        }
        notifyDataSetChanged();
    }

    /**
     * action 0 is the first add, 1 an increment and 2 a decrement. Other codes send an empty tag
     * and do not show the loader.
     */
    public void addDeleteProductToCart(int action, TextView textViewAnswer, int quantity, String productID,
                                       final Data productInfo) {
        RetroFitService retroFitService = ApiUtils.getRetrofitService();
        // The loader is looked up in the hosting activity's layout, not in the row.
        View gifImageCallView = context.findViewById(R.id.gif_loader);
        String tag;
        // Actions 0 and 1 both use the add tag; only 2 uses the remove tag.
        if (action == 0) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tag = "addProductToCart";
        } else if (action == 1) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tag = "addProductToCart";
        } else if (action == 2) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tag = "removeProductFromCart";
        } else {
            tag = "";
        }
        // A missing user id or promo code is sent as an empty string.
        SharedPreferences prefUserId = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = prefUserId.getString("CurrentUserId", "");
        SharedPreferences prefPromoCode = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
        String promoCode = prefPromoCode.getString("submitPromoCodeCall", "");
        // The quantity sent is always "1", so each request adds or removes one unit. The new total
        // in quantity is written into the model only on success: with a row at 3, plus sends an
        // add with "1", and a success stores 4.
        Call<AddDeleteProduct> call = retroFitService.addProduct(
                "https://www.restaurant.example/shop//app/index.php?tag=" + tag, currentUserId, productID, "1", promoCode);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                // The loader is hidden on any response; a successful HTTP response with no body
                // changes nothing else.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProduct = response.body();
                    if (addDeleteProduct != null) {
                        try {
                            // Only success 1 updates the model, the visible count and the cart
                            // summary; any other value rebinds the rows, which puts each row's
                            // local count back to the model's.
                            if (addDeleteProduct.getSuccess() == 1) {
                                productInfo.setQuantity(quantity);
                                textViewAnswer.setText(String.valueOf(quantity));
                                // Rebinding after the model is set redraws the row with the new
                                // count, switching between Add and the stepper when the count
                                // crosses 0.
                                notifyDataSetChanged();
                                // The summary refresh has its own try, so a failure there is only
                                // logged after the row is already updated.
                                try{
                                    searchProductFromMenu.updateViewCartSummary();
                                }catch (Exception e){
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
                    // A non-2xx response rebinds the rows from the unchanged model and shows an
                    // error toast.
                    notifyDataSetChanged();
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    // The rebind puts the row's local count back to the model's.
                    notifyDataSetChanged();
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels the previous toast first, so quick repeated taps replace the message instead of
     * queuing it.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Sends favValue for the product. On success 1 it stores favValue as isFavourite without
     * rebinding, because the click already swapped the icon; any other reply rebinds so the icon
     * follows the model again.
     */
    private void favouritesUpdateAPI(final Data productInfo, final ImageView imageView, final int favValue) {
        RetroFitService retroFitService = ApiUtils.getRetrofitService();
        View gifImageCallView = context.findViewById(R.id.gif_loader);
        SharedPreferences prefUserId = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = prefUserId.getString("CurrentUserId", "");
        Call<AddDeleteProduct> call = retroFitService.updateFavourites(currentUserId, productInfo.getProductId(), favValue);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProduct = response.body();
                    if (addDeleteProduct != null) {
                        try {
                            if (addDeleteProduct.getSuccess() == 1) {
                                if (favValue == 1)
                                    productInfo.setIsFavourite(1);
                                else
                                    productInfo.setIsFavourite(0);
                            } else {
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-2xx response leaves isFavourite as it was, and the rebind restores the
                    // icon.
                    notifyDataSetChanged();
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    // The rebind sets the icon back from the unchanged model.
                    notifyDataSetChanged();
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens a non-cancelable dialog prefilled with the current instruction, so only its Close or
     * Submit buttons dismiss it. Each call builds a new dialog and stores it in dialogSpecialInst.
     */
    private void dialogSpecialInstruction(String instruction, final Data productInfo,
                                          final TextView btnSpecialInst, final TextView textViewInstruction) {
        dialogSpecialInst = new Dialog(context);
        dialogSpecialInst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSpecialInst.setCancelable(false);
        dialogSpecialInst.setContentView(R.layout.dialog_special_instruction);
        try {
            dialogSpecialInst.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final EditText editInstructionTextViewDialog = dialogSpecialInst
                .findViewById(R.id.editTextSpInstruction);
        Button btnSubmit = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
        Button btnClose = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);
        editInstructionTextViewDialog.setText(instruction);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Hides the soft keyboard from whichever view holds focus before the dialog
                    // closes.
                    View v = context.getCurrentFocus();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogSpecialInst.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Blank input, or the text "null", keeps the dialog open and puts an error on
                    // the field.
                    if (isEmptyString(editInstructionTextViewDialog.getText().toString().trim())) {
                        editInstructionTextViewDialog.setError("Enter instruction");
                    } else {
                        View v = context.getCurrentFocus();
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                                    .INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The dialog closes as soon as the request is sent; the row changes only
                        // when submitIns gets success 1.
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
     * Saves a special instruction for the product. It counts as saved only when the server answers
     * with success 1.
     */
    public void submitIns(final Data productInfo, final String strSpecialInstruction,
                          final TextView btnSpecialInst, final TextView textViewInstruction) {
        RetroFitService retroFitService = ApiUtils.getRetrofitService();
        View gifImageCallView = context.findViewById(R.id.gif_loader);
        // Shows the shared loader for this request; both callbacks hide it.
        gifImageCallView.setVisibility(View.VISIBLE);
        SharedPreferences prefUserId = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String currentUserId = prefUserId.getString("CurrentUserId", "");
        Call<AddDeleteProduct> call = retroFitService.submitSpecialInstruction(currentUserId,
                productInfo.getProductId(), strSpecialInstruction);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs a 2xx response, a body and success 1. Then the model and the row's
                // views are updated and the rows are rebound.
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
                    // Any other reply leaves the model's instruction unchanged.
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
    }

    /**
     * Search filter; the matches are built off the UI thread and replace productList in
     * publishResults, on the UI thread that draws the rows.
     */
    public class CustomFilter extends Filter {
        private SearchProductFromMenuAdapter mAdapter;

        private CustomFilter(SearchProductFromMenuAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // This runs off the UI thread, so the matches go to a new list and productList, which
            // the rows are drawn from, stays as it is until publishResults.
            final ArrayList<Data> matches = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // An empty query clears the flag and brings back every product from
            // productOriginalList. Otherwise the lowercased, trimmed query is matched as a
            // substring of each lowercased name, so "pan " finds "Paneer Tikka", and a query of
            // only spaces trims to "" and matches every name with the flag set.
            if (charSequence.length() == 0) {
                isSearchBoxIsNotEmpty = false;
                matches.addAll(productOriginalList);
            } else {
                isSearchBoxIsNotEmpty = true;
                final String filterPattern = charSequence.toString().toLowerCase().trim();
                for (Data product : mFilteredList) {
                    if (product.getProductName().toLowerCase().contains(filterPattern)) {
                        matches.add(product);
                    }
                }
            }
            results.values = matches;
            // count mirrors the number of matches, and getCount turns 0 matches into the single
            // message row.
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The filter's new list becomes productList itself, so a later data_by_product_type
            // clears and refills that list.
            productList = (ArrayList<Data>) filterResults.values;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the child views of one row so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView imgViewItemImage;
        ImageButton favouritesImageView;
        RelativeLayout rl_viewWhenAvailable, rl_viewWhenNotAvailable;
        TextView textViewProductName, textViewProductPrice, textViewProductPriceActual, btnMinus, textViewAnswer,
                btnPlus, textViewInstruction, downTimeMessageTextView, notAvailableMessageTextView;
        Button btnSpecialInst, btnAdd;
        LinearLayout llCountSpinner;
    }
}
