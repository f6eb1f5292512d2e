/*
 * Binds a list of product records to rows of a favourites screen and turns row taps into server
 * calls that change the cart quantity, the favourite flag or a product's special instruction. The
 * constructor copies the incoming list into three lists that share the same Data objects:
 * productList is what the rows draw from, productOriginalList restores the full set, and
 * mFilteredList is what the name search scans. getView fills each row and attaches listeners that
 * call addDeleteProductToCart, favouritesUpdateAPI or dialogSpecialInstruction, which leads to
 * submitIns. Each of these sends an asynchronous Retrofit request and, on success, writes the
 * result back into the Data object and calls notifyDataSetChanged so the rows rebind from it. The
 * hosting activity must contain a view with id gif_loader, which is used as a loading indicator,
 * and removedFromFavourites carries collapsed-row state across rebinds.
 */
package cyriNia.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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

import com.google.android.material.snackbar.Snackbar;

import cyriNia.activity.LoginActivity;
import cyriNia.foodinn.R;
import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.get_all_category.Data;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.updaedcodewithdynamic.FavouritesListFragment;
import cyriNia.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouritesListAdapter extends ArrayAdapter<Data> implements Filterable {

    /**
     * The single filter returned by getFilter, built in the constructor around this adapter so
     * publishResults can notify it.
     */
    private final CustomFilter mFilter;
    /**
     * Holds the most recently opened instruction dialog; its close and submit listeners dismiss
     * whatever dialog this field refers to when they are clicked.
     */
    Dialog dialogSpecialInst;
    private Activity context;
    /**
     * productList is swapped for a new list by the filter and refilled by data_by_product_type,
     * while productOriginalList is never changed after construction and is the source for both
     * resets.
     */
    private ArrayList<Data> productList, productOriginalList;
    Data lastItemRemovedFromFavourites;
    // Products whose row is collapsed after a removal from favourites, until UNDO.
    private ArrayList<Data> removedFromFavourites = new ArrayList<>();
    public ArrayList<Data> selectedProductsList;
    /**
     * The last toast from showToast, kept so it can be cancelled before the next one and messages
     * do not queue up.
     */
    private Toast toast;
    String url = null;
    /**
     * Written by the filter and read only when productList is empty, to choose between the text
     * "No Items Available" and a blank placeholder.
     */
    boolean isSearchBoxIsNotEmpty = false;
    /**
     * Queried for the purchase restriction during binding and asked to refresh the cart summary
     * after a confirmed cart change.
     */
    FavouritesListFragment favouritesListFragment;
    /**
     * Checked before each favourite, plus, minus and add request, so no request is sent while the
     * device reports no connection.
     */
    ConnectionDetector _connectionDetector;

    /**
     * The list the name search scans. data_by_product_type does not touch it, so a search matches
     * names across all products even while only "Veg" items are shown.
     */
    private ArrayList<Data> mFilteredList;


    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView imgViewItemImage;
        TextView textViewProductName, textViewProductPrice, textViewProductPriceActual,
                btnMinus, btnPlus, textViewAnswer, textViewInstruction,
                downTimeMessageTextView, notAvailableMessageTextView;
        ImageButton favouritesImageView;
        RelativeLayout rl_viewWhenAvailable, rl_viewWhenNotAvailable, rl_fav_main_row;
        LinearLayout llCountSpinner;
        Button btnSpecialInst, btnAdd;

    }

    // Constructor
    public FavouritesListAdapter(Activity context, ArrayList<Data> arrayList, FavouritesListFragment favouritesListFragment) {
        // The base class receives arrayList, but getCount and getView are overridden to read
        // productList, so the base class copy is not what the rows show.
        super(context, R.layout.product_row, arrayList);
        this.context = context;
        this.favouritesListFragment = favouritesListFragment;
        productList = new ArrayList<>();
        // addAll copies only references, so setQuantity, setIsFavourite and setInstruction on a
        // product show up through all three lists.
        productList.addAll(arrayList);
        productOriginalList = new ArrayList<>();
        productOriginalList.addAll(arrayList);

        mFilteredList = new ArrayList<>();
        mFilteredList.addAll(arrayList);

        // Created after the lists are filled, because performFiltering reads productOriginalList
        // and mFilteredList.
        mFilter = new CustomFilter(FavouritesListAdapter.this);

        selectedProductsList = new ArrayList<>();


        _connectionDetector = new ConnectionDetector(context);


    }


    @Override
    public int getCount() {
        // With no products, for example after a search with no match, the count is still 1 and
        // position 0 becomes the placeholder row.
        if (productList.size() > 0) {
            return productList.size();
        } else {
            // one row is still shown to display the "not available" message
            return 1;
        }
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder viewHolder;
        // A one-element array so the anonymous listeners can change it. Each bind seeds it from
        // the product and attaches new listeners, so a rebind drops any step the server did not
        // confirm.
        final int[] quantity = {1};
        // The row view that the favourite listener collapses on removal and restores on UNDO.
        final View convertViewFinal;
        if (rowView == null) {
            // Get a new instance of the row layout view

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view adds the row itself; the parent is
            // passed only so the layout parameters are resolved.
            rowView = inflater.inflate(R.layout.product_row, parent, false);
            convertViewFinal = rowView;
            // Hold the view objects in an object
            // so they don't need to be re-fetched
            viewHolder = new ViewHolder();


            viewHolder.imgViewItemImage = rowView.findViewById(R.id.imgView_ProductImage);
            viewHolder.textViewProductName = rowView.findViewById(R.id.textView_ProductName);
            viewHolder.textViewInstruction = rowView.findViewById(R.id.textView_ProductDetails);
            viewHolder.textViewProductPrice = rowView.findViewById(R.id.textView_ProductActualPrice);
            viewHolder.textViewProductPriceActual = rowView.findViewById(R.id.textView_ProductPriceWithoutDiscount);
            viewHolder.textViewAnswer = rowView.findViewById(R.id.txtView_Answer);
            viewHolder.btnMinus = rowView.findViewById(R.id.btn_Minus);
            viewHolder.btnPlus = rowView.findViewById(R.id.btn_Plus);
            viewHolder.downTimeMessageTextView = rowView.findViewById(R.id.tv_down_time_message);
            viewHolder.btnSpecialInst = rowView.findViewById(R.id.btn_SpecialInst);
            viewHolder.btnAdd = rowView.findViewById(R.id.btn_Add);
            viewHolder.llCountSpinner = rowView.findViewById(R.id.ll_CountSpinner);

            viewHolder.rl_viewWhenAvailable = rowView.findViewById(R.id.rl_views);
            viewHolder.rl_viewWhenNotAvailable = rowView.findViewById(R.id.rl_NotAvailable);
            viewHolder.rl_fav_main_row = rowView.findViewById(R.id.rl_fav_main_row);
            viewHolder.notAvailableMessageTextView = rowView.findViewById(R.id.tv_not_available);

            viewHolder.favouritesImageView = rowView.findViewById(R.id.imgView_ProductFavourite);

            rowView.setTag(viewHolder);

        } else {
            // A recycled row already carries its holder from an earlier inflation.
            viewHolder = (ViewHolder) convertView.getTag();
            convertViewFinal = convertView;
        }

        // A row view collapsed for a removed favourite can be handed back for any row, so each bind
        // sets its height and visibility: collapsed only for a removed product.
        boolean removedRow = productList.size() > 0 && removedFromFavourites.contains(productList.get(position));
        // The size check protects the placeholder row: when productList is empty, position 0 has
        // no product to look up.
        convertViewFinal.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, removedRow ? 1 : ViewGroup.LayoutParams.WRAP_CONTENT));
        convertViewFinal.setVisibility(removedRow ? View.GONE : View.VISIBLE);

        // Any exception while binding a product, such as a price string that Double.parseDouble
        // cannot parse or a null name, falls into the outer catch, which shows the placeholder
        // layout instead of a broken row.
        try {
            if (productList.size() > 0) {
                final Data productInfo = productList.get(position);
                viewHolder.rl_viewWhenAvailable.setVisibility(View.VISIBLE);
                viewHolder.rl_viewWhenNotAvailable.setVisibility(View.GONE);


                // The counter starts from the stored quantity, so plus and minus step from the
                // value the server last confirmed.
                quantity[0] = productInfo.getQuantity();


                viewHolder.textViewProductName.setText((productInfo.getProductName().trim()));

                // With the override flag set, the override price is the main price and the list
                // price is shown struck through. With price "120" and override "99.50", the format
                // "##.##" shows "99.5" and "120", because it keeps at most two decimals and drops
                // trailing zeros.
                if (productInfo.getOverride() == 1) {
                    viewHolder.textViewProductPriceActual.setVisibility(View.VISIBLE);
                    viewHolder.textViewProductPriceActual.setPaintFlags(viewHolder.textViewProductPriceActual.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.textViewProductPrice.setText("\u20B9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductOverridePrice())));
                    viewHolder.textViewProductPriceActual.setText("\u20B9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
                } else {
                    viewHolder.textViewProductPrice.setText("\u20B9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
                    viewHolder.textViewProductPriceActual.setVisibility(View.GONE);

                }

                // A product not in the cart shows only the Add button, and its instruction is
                // cleared locally. A product in the cart shows the counter and the instruction
                // button instead.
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



                // The match is case-sensitive. Any other type sets no image, so a recycled view
                // keeps the icon it last showed.
                if (productInfo.getProductType().equals("Veg")) {
                    viewHolder.imgViewItemImage.setImageResource(R.drawable.veggreen);
                } else if (productInfo.getProductType().equals("Non-Veg")) {
                    viewHolder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
                }



                // isEmptyString treats null, the text "null" and whitespace as empty, so such an
                // instruction hides the instruction line.
                if (!isEmptyString(productInfo.getInstruction())) {
                    viewHolder.textViewInstruction.setText(productInfo.getInstruction());
                    viewHolder.textViewInstruction.setVisibility(View.VISIBLE);
                    viewHolder.btnSpecialInst.setVisibility(View.VISIBLE);
                } else {
                    // Repeats the zero-quantity layout, so an empty instruction never leaves the
                    // instruction button visible on a product that is not in the cart.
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

                try{
                   // Runs after the quantity and instruction blocks, so it hides the cart controls
                   // whatever they set. It has its own catch, so a failure here does not turn the
                   // row into the placeholder. The down-time and category checks below can change
                   // these visibilities again.
                   if(favouritesListFragment.getRestrictPurchase()==1){
                       viewHolder.btnAdd.setVisibility(View.GONE);
                       viewHolder.btnSpecialInst.setVisibility(View.GONE);
                       viewHolder.llCountSpinner.setVisibility(View.GONE);

                   }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }



                // Set Instruction
                viewHolder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                         // The dialog is prefilled with the instruction the product holds at click
                         // time, not at bind time.
                         dialogSpecialInstruction(productInfo.getInstruction(), productInfo, viewHolder.btnSpecialInst, viewHolder.textViewInstruction);
                    }
                });


                // Favourites
                if (productInfo.getIsFavourite() == 1) {
                    viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                } else {
                    viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                }
                viewHolder.favouritesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {


                            int isFavToSet = 0;

                            // The value to send comes from the icon currently shown: if its
                            // ConstantState equals that of the filled icon loaded from resources,
                            // the product is being unfavourited (0); otherwise it is being
                            // favourited (1).
                            Drawable.ConstantState shownIconState = viewHolder.favouritesImageView.getDrawable().getConstantState();
                            Drawable clickedIcon = context.getResources().getDrawable(R.drawable.favs_icon_clicked);
                            if (shownIconState == clickedIcon.getConstantState()) {
                                isFavToSet = 0;
                            } else {
                                isFavToSet = 1;
                            }
                            // For a current favourite, the item stays in productList and only its
                            // row is collapsed to 1 pixel and hidden. UNDO restores the
                            // wrap-content height and sends value 1 to favourite the product
                            // again.
                            if (productInfo.getIsFavourite() == 1) {

                                // The Snackbar is anchored on the row. If UNDO is tapped, a second
                                // request with value 1 follows the removal request sent below, so
                                // the server receives 0 and then 1.
                                Snackbar.make(viewHolder.rl_fav_main_row, productInfo.getProductName() + " removed from favourites", Snackbar.LENGTH_LONG)
                                        .setAction("UNDO", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                removedFromFavourites.remove(productInfo);
                                                convertViewFinal.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                convertViewFinal.setVisibility(View.VISIBLE);
                                                viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                                                favouritesUpdateAPI(productInfo, viewHolder.favouritesImageView, 1);
                                            }
                                        }).show();
                                // The product is recorded before notifyDataSetChanged, so the
                                // rebind in getView keeps this row collapsed even when its view is
                                // recycled for another position.
                                removedFromFavourites.add(productInfo);
                                convertViewFinal.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                convertViewFinal.setVisibility(View.GONE);

                                viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                                notifyDataSetChanged();
                            } else {
                                // For a product that is not a favourite, only the icon changes
                                // now. isFavourite changes only when favouritesUpdateAPI gets a
                                // successful response.
                                viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                            }
                            // Both branches reach this call, so each tap sends exactly one request
                            // carrying the value derived from the icon.
                            favouritesUpdateAPI(productInfo, viewHolder.favouritesImageView, isFavToSet);


                        } else {
                            showToast("Internet Not Available");
                        }
                    }

                });

                //Button Minus
                viewHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {

                            // The counter stops at zero. From 1, a tap sends action 2 with
                            // quantity 0, and on success the rebind shows the Add button again.
                            if (quantity[0] > 0) {
                                quantity[0]--;

                                addDeleteProductToCart(2, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);

                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                //Button Plus
                viewHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // The counter is capped at 25. At 25 the tap does nothing and sends no
                            // request.
                            if (quantity[0] < 25) {
                                quantity[0]++;

                                addDeleteProductToCart(1, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);

                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                //Button Add
                viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {




                        // check login
                        SharedPreferences myPrefs = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                        // A missing flag counts as logged out.
                        boolean isLoggedIn = myPrefs.getBoolean("isLoggedIn", false);

                        if (!isLoggedIn) {

                            // The current activity is finished and LoginActivity is started, so
                            // the user is taken to the login screen instead of returning here.
                            context.finish();
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(loginIntent);


                        } else {
                            if (_connectionDetector.isConnectingToInternet()) {

                                // Add always starts from one unit and uses action 0.
                                quantity[0] = 1;
                                addDeleteProductToCart(0, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);


                            } else {
                                Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                // INVISIBLE rather than GONE keeps the space of the hidden cart controls, so the
                // row height does not change while the down-time text is shown.
                if (productInfo.getDisable_cart() == 1) {
                    viewHolder.downTimeMessageTextView.setVisibility(View.VISIBLE);
                    viewHolder.btnAdd.setVisibility(View.INVISIBLE);
                    viewHolder.llCountSpinner.setVisibility(View.INVISIBLE);
                    viewHolder.btnSpecialInst.setVisibility(View.INVISIBLE);

                    viewHolder.downTimeMessageTextView.setText("Available after: " + productInfo.getDowntimeDatetimeReadable());
                } else {
                    viewHolder.downTimeMessageTextView.setVisibility(View.GONE);
                }

                try {
                    // A disabled category hides the cart controls with GONE and shows its own
                    // message in the down-time view, replacing any down-time text set just above.
                    if (productInfo.getIsCategoryDisable() == 1) {
                        viewHolder.btnAdd.setVisibility(View.GONE);
                        viewHolder.btnSpecialInst.setVisibility(View.GONE);
                        viewHolder.llCountSpinner.setVisibility(View.GONE);


                        if (!isEmptyString(productInfo.getMsg())) {
                            viewHolder.downTimeMessageTextView.setVisibility(View.VISIBLE);
                            viewHolder.downTimeMessageTextView.setText(productInfo.getMsg());
                        } else {
                            viewHolder.downTimeMessageTextView.setVisibility(View.GONE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            else {

            // The placeholder says "No Items Available" only when a search is active. With no
            // search it stays blank.
            if (isSearchBoxIsNotEmpty) {
                viewHolder.notAvailableMessageTextView.setText("No Items Available");
            } else {
                viewHolder.notAvailableMessageTextView.setText("");

            }
            viewHolder.rl_viewWhenAvailable.setVisibility(View.GONE);
            viewHolder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
        }
        } catch (Exception e) {
            // Shows the same placeholder as an empty list, so a product that fails to bind shows
            // the placeholder instead of its half-filled row.
            if (isSearchBoxIsNotEmpty) {
                viewHolder.notAvailableMessageTextView.setText("No Items Available");
            } else {
                viewHolder.notAvailableMessageTextView.setText("");

            }
            viewHolder.rl_viewWhenAvailable.setVisibility(View.GONE);
            viewHolder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);

            e.printStackTrace();
        }

        return rowView;
    }


    private static boolean isEmptyString(String text) {
        // Returns true for null, for "null" with or without surrounding spaces, and for blank
        // text. For example " null " and "   " are empty, and "a" is not.
        return (text == null || text.trim().equals("null") ||text.trim().length() <= 0);
    }

    private static boolean isEmptyStringOrZero(String text) {
        // Same as isEmptyString, but "0" also counts as empty. For example " 0 " gives true.
        return (text == null || text.trim().equals("null") ||text.trim().equals("0") ||text.trim().length() <= 0);
    }

    /**
     * "ON" keeps only products whose type is exactly "Veg", and "OFF" restores all of them. Any
     * other value leaves the list empty. The list is rebuilt from productOriginalList, so the
     * current search text is not applied.
     */
    public void data_by_product_type(String type) {
        // Clearing first is why any value other than "ON" or "OFF" leaves the list empty.
        productList.clear();

        if(type.equals("ON")){
            for(Data dt: productOriginalList)
            {
                // Only the exact type "Veg" passes; "Non-Veg" and any other type are dropped.
                if(dt.getProductType().equals("Veg")){
                    productList.add(dt);
                }
            }
        }
        else if(type.equals("OFF")){
            productList.addAll(productOriginalList);
        }
        // The rows rebind from the rebuilt list, and an empty result shows the placeholder row.
        notifyDataSetChanged();
    }

    // AddProductToCartAPI
    public void addDeleteProductToCart(final int action, final TextView textViewAnswer, final int intQuantity, final String productId, final Data productInfo) {
        // Action 0 (add) and action 1 (increase) use one request tag, and action 2 (decrease) uses
        // another. The request always passes "1" as its quantity value, while intQuantity is the
        // new count stored in the product and shown only after the server reports success.
        RetroFitService api = ApiUtils.getRetrofitService();
        final String tag;
        final String url;
        final View gifImageCallView;
        // The loader is looked up in the hosting activity, so that activity must contain a view
        // with this id.
        gifImageCallView = context.findViewById(R.id.gif_loader);

        // 0 = add, 1 = increase, 2 = decrease
        if (action == 0 || action == 1) {
            tag = "addProductToCart";
            gifImageCallView.setVisibility(View.VISIBLE);
        } else if (action == 2) {
            tag = "removeProductFromCart";
            gifImageCallView.setVisibility(View.VISIBLE);
        } else {
            // Any other action sends an empty tag and does not show the loader, yet the request is
            // still made.
            tag = "";
        }
        String urlMy = "https://www.restaurant.example/shop//app/index.php";
        // The tag is added as a query parameter, so a single endpoint serves both adding and
        // removing.
        url = urlMy + "?tag=" + tag;


        final SharedPreferences myPrefs =
                context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT",
                        Context.MODE_PRIVATE);
        // An empty user id is sent when none is stored.
        final String userId = myPrefs.getString("CurrentUserId", "");



        final SharedPreferences promoCodeSharedPreferences =
                context.getSharedPreferences("submitPromoCodeSP",
                        Context.MODE_PRIVATE);
        // A stored promo code, or an empty string when none is stored, goes with each cart change.
        final String submitPromoCodeCall = promoCodeSharedPreferences.getString("submitPromoCodeCall", "");


        Call<AddDeleteProduct> call = api.addProduct(url, userId, productId, "1", submitPromoCodeCall);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                // The loader is hidden first, whatever the outcome. A body whose success is not 1
                // shows no message; like a failure, it rebinds the rows, which puts each row
                // counter back to the stored quantity.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    AddDeleteProduct addDeleteProduct = response.body();
                    if (addDeleteProduct != null) {

                        try {
                            if (addDeleteProduct.getSuccess() == 1) {

                                // The product is updated only on success, so a later rebind seeds
                                // the row counter from the confirmed quantity.
                                productInfo.setQuantity(intQuantity);
                                textViewAnswer.setText(String.valueOf(intQuantity));
                                notifyDataSetChanged();


                                try {
                                    // The cart summary refresh has its own catch, so a failure
                                    // there does not undo the local update already made.
                                    favouritesListFragment.updateViewCartSummary();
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
                    // An HTTP error shows a message and rebinds, which puts the counter back to
                    // the stored quantity.
                    notifyDataSetChanged();
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    // The rebind puts the row counter back to the stored quantity.
                    notifyDataSetChanged();
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /// General Functions
    private void showToast(String msg) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Sends the favourite value and, on success, stores it in the product. The loader is not shown
     * here but is hidden when the response or failure arrives. On failure the icon keeps what the
     * click set, while isFavourite keeps its old value.
     */
    private void favouritesUpdateAPI(final Data productInfo, final ImageView imageView, final int isFavToSet) {
        RetroFitService api = ApiUtils.getRetrofitService();

        View gifImageCallView;
        gifImageCallView = context.findViewById(R.id.gif_loader);

        final SharedPreferences myPrefs =
                context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT",
                        Context.MODE_PRIVATE);
        final String userId = myPrefs.getString("CurrentUserId", "");


        Call<AddDeleteProduct> call = api.updateFavourites(userId, productInfo.getProductId(), isFavToSet);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                // Hidden whatever the outcome, because another request may have shown the loader.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    AddDeleteProduct addDeleteProduct = response.body();
                    if (addDeleteProduct != null) {

                        try {
                            if (addDeleteProduct.getSuccess() == 1) {

                                // Stores exactly the value that was sent: 1 makes the product a
                                // favourite, and any other value stores 0.
                                if (isFavToSet == 1) {
                                    productInfo.setIsFavourite(1);


                                } else {
                                    productInfo.setIsFavourite(0);

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // On an HTTP error the flag and the removed-row state are left as they are;
                    // only a message is shown.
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


    private void dialogSpecialInstruction(String instruction, final Data productInfo, final TextView btnSpecialInst, final TextView textViewInstruction) {


        // Each opening builds a new dialog. Because it cannot be cancelled, only the close and
        // submit buttons dismiss it.
        dialogSpecialInst = new Dialog(context);

        dialogSpecialInst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSpecialInst.setCancelable(false);

        dialogSpecialInst.setContentView(R.layout.dialog_special_instruction);
        try {
            // A transparent window background lets the layout's own background show. The call is
            // guarded because getWindow may return null.
            dialogSpecialInst.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }


        final EditText editInstructionTextViewDialog = dialogSpecialInst.findViewById(R.id.editTextSpInstruction);
        Button btnSubmit = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
        Button textViewClose = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);
        // The current instruction is loaded into the field so the user edits it rather than
        // retyping it.
        editInstructionTextViewDialog.setText(instruction);

        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if no view has focus:
                try {
                    // The keyboard is hidden before dismissing, using whichever view in the
                    // activity has focus.
                    View view = context.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialogSpecialInst.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // The trimmed text is checked against isEmptyString, so blank input or "null"
                    // is refused with a field error, while the untrimmed text is what gets sent.
                    if (!isEmptyString(editInstructionTextViewDialog.getText().toString().trim())) {
                        // Check if no view has focus:
                        View view = context.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }



                            submitIns(productInfo,
                                    editInstructionTextViewDialog.getText().toString(),
                                    btnSpecialInst, textViewInstruction);
                            // The dialog closes as soon as the request is queued. Success or
                            // failure appears later as a row update or a toast from submitIns.
                            dialogSpecialInst.dismiss();


                    } else {
                        editInstructionTextViewDialog.setError("Enter instruction");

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


    // ProductSpecialInstructionAPI
    public void submitIns(final Data productInfo, final String strSpecialInstruction, final TextView btnSpecialInst, final TextView textViewInstruction) {
        // The instruction is stored in the product and shown only when the HTTP call succeeds, the
        // body is present and success equals 1. Every other outcome shows an error toast and
        // leaves the old instruction in place.
        RetroFitService api = ApiUtils.getRetrofitService();
        final View gifImageCallView;
        gifImageCallView = context.findViewById(R.id.gif_loader);
        gifImageCallView.setVisibility(View.VISIBLE);


        SharedPreferences myPrefs=
                context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT",
                        Context.MODE_PRIVATE);
        String userId = myPrefs.getString("CurrentUserId", "");

        Call<AddDeleteProduct> call = api.submitSpecialInstruction(userId, productInfo.getProductId(), strSpecialInstruction);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                try {
                    gifImageCallView.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The null check comes before getSuccess, so an empty body counts as an error
                // instead of throwing.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    try {
                        productInfo.setInstruction(strSpecialInstruction);

                        textViewInstruction.setText(strSpecialInstruction);
                        textViewInstruction.setVisibility(View.VISIBLE);
                        btnSpecialInst.setVisibility(View.VISIBLE);
                        // The rebind draws the row from the updated product, so the instruction
                        // stays visible when the view is recycled.
                        notifyDataSetChanged();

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
    }
    // Filter
    @Override
    public Filter getFilter() {
        // The same filter instance is returned on every call.
        return mFilter;
    }


    // Filterable
    public class CustomFilter extends Filter {
        private FavouritesListAdapter mAdapter;

        private CustomFilter(FavouritesListAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }

        /**
         * An empty query restores the full original list and clears the search flag. Otherwise
         * names from mFilteredList are matched case-insensitively by substring; for example "pan"
         * matches "Paneer Tikka".
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // This runs off the UI thread, so the matches go to a new list and productList, which
            // the rows are drawn from, stays as it is until publishResults.
            final ArrayList<Data> matches = new ArrayList<>();
            final FilterResults results = new FilterResults();

            if (charSequence.length() == 0) {
                isSearchBoxIsNotEmpty = false;
                matches.addAll(productOriginalList);
            } else {
                isSearchBoxIsNotEmpty = true;
                // The query is lowercased and trimmed, and the names are only lowercased, so
                // spaces inside a name still have to match.
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (final Data product : mFilteredList) {
                    if (product.getProductName().toLowerCase().contains(filterPattern)) {
                        matches.add(product);
                    }
                }
            }

            results.values = matches;
            // The count is filled in, but publishResults uses only the list.
            results.count = matches.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The matches replace productList here, on the UI thread that draws the rows.
            productList = (ArrayList<Data>) filterResults.values;
            // Rebinding applies the new list. If no product matched, getCount returns 1 and the
            // row shows the "No Items Available" placeholder.
            mAdapter.notifyDataSetChanged();
        }
    }

}
