/*
 * Shows a restaurant's products, grouped by sub-category, in an expandable list, and sends cart,
 * favourite and special-instruction changes to a Retrofit service. The groups come from
 * parentResultData's sub-category list, and each group's rows come from hashMapData under that
 * SubCat key. A message containing "Single~N" switches the list to one group whose rows are those
 * of sub-category N. Row buttons lead to addDeleteProductToCart, favouritesUpdateAPI, or
 * dialogSpecialInstruction followed by submitIns. On success these calls write the new state into
 * the shared Data object and call notifyDataSetChanged so the rows rebind from it. Cart changes
 * also ask the parent RestaurantMenuFragment to refresh its cart summary.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyriNia.activity.LoginActivity;
import cyriNia.foodinn.R;
import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.get_all_category.Data;
import cyriNia.model.get_parent_sub_category.SubCat;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.updaedcodewithdynamic.ProductsClassWithFirstSubCategoriesFragment;
import cyriNia.updaedcodewithdynamic.RestaurantMenuFragment;
import cyriNia.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Groups are sub-categories and children are Data products. Every row reads its state from the
 * Data object and writes changes back to it, so a rebind always shows what the model holds.
 */
public class RestaurantProductsClassWithSubCategoriesAdapter extends BaseExpandableListAdapter {

    /**
     * The parent of this fragment is cast to RestaurantMenuFragment to read the restrict-purchase
     * flag and to refresh the cart summary after a cart change.
     */
    private ProductsClassWithFirstSubCategoriesFragment subCategoriesFragment;

    /**
     * getSubCat() defines the groups, getMsg() selects single-group mode with "Single~N", and
     * getDisableCart() == 1 puts the disabled overlay on every row.
     */
    public SubCat parentResultData;
    /**
     * A new Dialog is built on each call to dialogSpecialInstruction. The close and submit
     * listeners dismiss whichever dialog the field holds at that moment.
     */
    Dialog dialogSpecialInst;
    /**
     * When this is 1, getChildView hides the add, count and instruction controls on every row,
     * whatever the product's own state.
     */
    private int disable_cartIfCategoryIsDisabled;
    String url = null;
    /**
     * Lookups use the SubCat instances taken from parentResultData.getSubCat(), so the keys must
     * be those objects or equal to them under equals and hashCode.
     */
    LinkedHashMap<SubCat, List<Data>> hashMapData = new LinkedHashMap<>();
    /**
     * Holds the last toast from showToast so it can be cancelled before the next one appears,
     * which stops repeated messages from queuing up.
     */
    private Toast toast;
    /**
     * Checked before each favourite or cart request. Without a connection the click only shows a
     * toast.
     */
    ConnectionDetector _connectionDetector;
    public ArrayList<Data> selectedProductsList;
    private Activity context;
    private ArrayList<Data> productOriginalList;

    /**
     * Keeps references to the caller's map and SubCat. Changes the caller makes to them later
     * appear after notifyDataSetChanged.
     */
    public RestaurantProductsClassWithSubCategoriesAdapter(Activity context, SubCat parentResultData, LinkedHashMap<SubCat, List<Data>> hashMapData, ProductsClassWithFirstSubCategoriesFragment subCategoriesFragment, int disable_cartIfCategoryIsDisabled) {
        this.context = context;
        this.disable_cartIfCategoryIsDisabled = disable_cartIfCategoryIsDisabled;
        this.subCategoriesFragment = subCategoriesFragment;
        this.parentResultData = parentResultData;
        this.hashMapData = hashMapData;
        productOriginalList = new ArrayList<Data>();
        this.selectedProductsList = new ArrayList<Data>();
        _connectionDetector = new ConnectionDetector(context);
    }

    @Override
    public Data getChild(int groupPosition, int childPosition) {
        // In normal mode groupPosition picks the sub-category. In single mode groupPosition is
        // ignored: for "Single~2" the replace gives "2", so sub-category index 2 supplies every
        // row. A suffix that is not a number makes Integer.parseInt throw NumberFormatException.
        if(!parentResultData.getMsg().contains("Single~")) {
            return this.hashMapData.get(this.parentResultData.getSubCat().get(groupPosition)).get(childPosition);
        }else{
            return this.hashMapData.get(this.parentResultData.getSubCat().get(Integer.parseInt(parentResultData.getMsg().replace("Single~","")))).get(childPosition);
        }
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // A one-element array lets the anonymous listeners change the count. Each bind creates a
        // fresh array seeded from the model, so the minus, plus and add clicks on this bound row
        // share one count until the next rebind.
        int[] quantity = new int[1];
        final Data productInfo = getChild(groupPosition, childPosition);
        final ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a new view is inflated and has its children looked up. A recycled view returns its
        // ViewHolder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_row, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imgViewItemImage = convertView.findViewById(R.id.imgView_ProductImage);
            viewHolder.textViewProductName = convertView.findViewById(R.id.textView_ProductName);
            viewHolder.textViewInstruction = convertView.findViewById(R.id.textView_ProductDetails);
            viewHolder.textViewProductPrice = convertView.findViewById(R.id.textView_ProductActualPrice);
            viewHolder.textViewProductPriceActual = convertView.findViewById(R.id.textView_ProductPriceWithoutDiscount);
            viewHolder.textViewAnswer = convertView.findViewById(R.id.txtView_Answer);
            viewHolder.btnMinus = convertView.findViewById(R.id.btn_Minus);
            viewHolder.btnPlus = convertView.findViewById(R.id.btn_Plus);
            viewHolder.btnSpecialInst = convertView.findViewById(R.id.btn_SpecialInst);
            viewHolder.btnAdd = convertView.findViewById(R.id.btn_Add);
            viewHolder.downTimeMessageTextView = convertView.findViewById(R.id.tv_down_time_message);

            viewHolder.llCountSpinner = convertView.findViewById(R.id.ll_CountSpinner);
            viewHolder.disableCartView = convertView.findViewById(R.id.view_disable_cart_view);

            viewHolder.favouritesImageView = convertView.findViewById(R.id.imgView_ProductFavourite);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


            // The local count starts from the model. Clicks change this count first, and the model
            // follows only when the server reports success.
            quantity[0] = productInfo.getQuantity();

            viewHolder.textViewProductName.setText(productInfo.getProductName().trim());

            // An override of 1 shows the override price as the main price and the normal price
            // struck through. For example, a price of "120.50" and an override of "99" display as
            // "₹ 99" and a struck-through "₹ 120.5". The "##.##" pattern drops trailing zeros and
            // keeps at most two decimals.
            if (productInfo.getOverride() == 1) {
                viewHolder.textViewProductPriceActual.setVisibility(View.VISIBLE);
                // paint the actual price with a line
                viewHolder.textViewProductPriceActual.setPaintFlags(viewHolder.textViewProductPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                viewHolder.textViewProductPrice.setText("\u20B9" + " " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductOverridePrice())));
                viewHolder.textViewProductPriceActual.setText("\u20B9" + " " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
            } else {
                viewHolder.textViewProductPrice.setText("\u20B9" + " " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
                viewHolder.textViewProductPriceActual.setVisibility(View.GONE);
            }

            // A product with no quantity shows only the Add button, and its instruction is cleared
            // in the model. An instruction therefore disappears once the item leaves the cart.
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

            // The matching is exact and case-sensitive, against "Veg" and "Non-Veg" only.
            if (productInfo.getProductType().equals("Veg")) {
                viewHolder.imgViewItemImage.setImageResource(R.drawable.veggreen);
            } else if (productInfo.getProductType().equals("Non-Veg")) {
                viewHolder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
            }

            // isEmptyString treats null, blank and the literal "null" as empty. Because quantity 0
            // has already cleared the instruction above, this branch is reached only for rows that
            // have a quantity.
            if (!isEmptyString(productInfo.getInstruction())) {
                viewHolder.textViewInstruction.setText(productInfo.getInstruction());
                viewHolder.textViewInstruction.setVisibility(View.VISIBLE);
                viewHolder.btnSpecialInst.setVisibility(View.VISIBLE);
            } else {
                // This repeats the quantity check so the empty-instruction path leaves the same
                // controls visible as the branch above did.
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

        // Restrict purchase hides all purchase controls. The cast sits inside the try, so a parent
        // of another type, or a null fragment, is caught and printed instead of stopping the bind.
        try {
            RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) subCategoriesFragment.getParentFragment();
            if (restaurantMenuFragment != null) {
                if (restaurantMenuFragment.getRestrictPurchase() == 1) {
                    viewHolder.btnAdd.setVisibility(View.GONE);
                    viewHolder.btnSpecialInst.setVisibility(View.GONE);
                    viewHolder.llCountSpinner.setVisibility(View.GONE);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        // Opens the dialog prefilled with the current instruction and passes in this row's views,
        // so submitIns can update them directly.
        viewHolder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSpecialInstruction(productInfo.getInstruction(), productInfo, viewHolder.btnSpecialInst, viewHolder.textViewInstruction);

                }
            });

        // Favourites

        if (productInfo.getIsFavourite() == 1) {

            // The icon follows the model flag on every bind. This is what undoes an optimistic
            // flip after a failed request.
            viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);

        } else {

            viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);
        }


        // A click flips the icon at once, then asks the server for the opposite state.
        viewHolder.favouritesImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (_connectionDetector.isConnectingToInternet()) {

                    int isFavourites;

                    // The requested state is read from the drawable on screen by comparing
                    // constant states. If the filled icon is showing, the request is 0 (remove);
                    // otherwise it is 1 (add).
                    if (viewHolder.favouritesImageView.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.favs_icon_clicked).getConstantState()) {
                        //to be unlike
                        isFavourites = 0;
                    } else {
                        // to be like
                        isFavourites = 1;
                    }


                    // The icon flips at once from the model flag, before the server answers.
                    // productInfo.isFavourite changes only when the response reports success; a
                    // refused or failed call rebinds the row, which sets the icon back from the model.
                    if (productInfo.getIsFavourite() == 1) {

                        viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);

                    } else {

                        viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                    }

                    // Sends the requested state. The model is updated only inside the response
                    // callback.
                    favouritesUpdateAPI(productInfo , viewHolder.favouritesImageView , isFavourites);

                } else {

                    // showToast cancels any earlier toast, so repeated taps show only one message.
                    showToast("Internet Not Available");

                }
            }
        });


        // The count is decremented before the request with action 2. At 0 the click does nothing
        // and sends no request.
        viewHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (_connectionDetector.isConnectingToInternet()) {
                    if (quantity[0] > 0) {
                        quantity[0]--;
                        addDeleteProductToCart(2, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                    }

                } else {

                    Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                }
            }
        });

        viewHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (_connectionDetector.isConnectingToInternet()) {
                    // The count is capped at 25, so at 25 a press sends no request and leaves the
                    // count unchanged.
                    if (quantity[0] < 25) {
                        quantity[0]++;

                        addDeleteProductToCart(1, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                    }
                } else {

                    Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();

                }
            }
        });

            viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Only Add checks the login flag. A user who is not logged in has this
                    // activity finished and is sent to LoginActivity, and no request is made.
                    SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                    Boolean isLoggedIn = preferences.getBoolean("isLoggedIn", false);

                    if (!isLoggedIn) {
                        context.finish();
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        context.startActivity(loginIntent);

                    } else {

                        if (_connectionDetector.isConnectingToInternet()) {
                            // A first add always starts the count at 1, whatever the stale local
                            // value, and uses action 0.
                            quantity[0] = 1;
                            addDeleteProductToCart(0, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                        } else {

                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            });

        // In "Single~N" mode the row belongs to sub-category N, as in getChild.
        SubCat subCategory = parentResultData.getSubCat().get(parentResultData.getMsg().contains("Single~") ? Integer.parseInt(parentResultData.getMsg().replace("Single~","")) : groupPosition);

        // The overlay is shown when either the parent category or this row's sub-category disables
        // the cart. It changes only the overlay; the buttons are handled below.
        if (parentResultData.getDisableCart() == 1) {

            viewHolder.disableCartView.setVisibility(View.VISIBLE);
        } else if (subCategory.getDisableCart() == 1) {

            viewHolder.disableCartView.setVisibility(View.VISIBLE);
        } else {

            viewHolder.disableCartView.setVisibility(View.GONE);

        }

        // Downtime uses INVISIBLE rather than GONE, so the buttons keep their layout space while
        // the "Available after:" message is shown.
        if (productInfo.getDisable_cart() == 1) {

            viewHolder.downTimeMessageTextView.setVisibility(View.VISIBLE);
            viewHolder.btnAdd.setVisibility(View.INVISIBLE);

            viewHolder.llCountSpinner.setVisibility(View.INVISIBLE);
            viewHolder.btnSpecialInst.setVisibility(View.INVISIBLE);

            viewHolder.downTimeMessageTextView.setText("Available after: " + productInfo.getDowntimeDatetimeReadable());

        } else {

            viewHolder.downTimeMessageTextView.setVisibility(View.GONE);

        }

        // This check runs last, so it overrides everything set above, including hiding the
        // downtime message the previous block may have shown.
        if (disable_cartIfCategoryIsDisabled == 1) {

            viewHolder.downTimeMessageTextView.setVisibility(View.GONE);
            viewHolder.btnAdd.setVisibility(View.INVISIBLE);

            viewHolder.llCountSpinner.setVisibility(View.INVISIBLE);
            viewHolder.btnSpecialInst.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }


    /**
     * Caches the row's child views so a recycled row skips findViewById. It is stored as the row
     * view's tag.
     */
    static class ViewHolder {
        ImageView imgViewItemImage;
        TextView textViewProductName;
        TextView textViewInstruction;
        TextView textViewProductPrice;
        TextView textViewProductPriceActual;
        TextView textViewAnswer;
        /**
         * The plus and minus controls are TextViews used as buttons.
         */
        TextView btnPlus, btnMinus;
        Button btnSpecialInst;
        Button btnAdd;
        TextView downTimeMessageTextView;
        LinearLayout llCountSpinner;
        View disableCartView;
        ImageButton favouritesImageView;

    }

    /**
     * Uses the same group selection as getChild. A missing key (a null list), a bad index or a bad
     * "Single~" suffix is caught, and the method returns 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            if(!parentResultData.getMsg().contains("Single~")) {
                return this.hashMapData.get(this.parentResultData.getSubCat().get(groupPosition)).size();
            }else{

                return this.hashMapData.get(this.parentResultData.getSubCat().get(Integer.parseInt(parentResultData.getMsg().replace("Single~","")))).size();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike getChildrenCount, this returns 0 in single mode. For example, with "Single~1" there
     * is one group, getGroupView(0) gets 0 here and inflates blank_layout, so no header is shown
     * above the rows.
     */
    public int getChildrenCountForGroup(int groupPosition) {
        try {
            if(!parentResultData.getMsg().contains("Single~")) {
                if(this.hashMapData.get(this.parentResultData.getSubCat().get(groupPosition)) != null){
                    return this.hashMapData.get(this.parentResultData.getSubCat().get(groupPosition)).size();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Removes nothing itself. A group goes away only if the caller has already changed
     * parentResultData or hashMapData before calling this.
     */
    public void removeGroup(int groupPosition) {
        notifyDataSetChanged();
    }

    /**
     * Indexes the sub-category list directly. A position out of range throws
     * IndexOutOfBoundsException.
     */
    @Override
    public SubCat getGroup(int groupPosition) {
        return this.parentResultData.getSubCat().get(groupPosition);
    }

    /**
     * In normal mode with a list, the count is the list's size. In single mode, or when the list
     * is null, it is 1. A null message makes contains throw, and that is caught, giving 0.
     */
    @Override
    public int getGroupCount() {
        try {
            if(!parentResultData.getMsg().contains("Single~") && this.parentResultData.getSubCat() != null) {

                return this.parentResultData.getSubCat().size();
            }
            return 1;
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }




    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Groups with no products, such as the one group reported without a sub-category list,
        // get an empty header layout. A new view is inflated each time, because convertView may be
        // either of the two layouts.
        if( this.getChildrenCountForGroup(groupPosition) != 0) {
                // Only groups with products reach this point, so the sub-category looked up here
                // has at least one row.
                SubCat subCat = this.parentResultData.getSubCat().get(groupPosition);

                convertView = inflater.inflate(R.layout.group_heading, parent,
                        false);

            try {
                ImageView expandArrow = convertView.findViewById(R.id.arrow_expand);
                TextView TV_category_not_available = convertView.findViewById(R.id.cat_not_available);

                // The arrow shows the expanded state that the list passes to each bind.
                if (isExpanded) {
                    expandArrow.setImageResource(R.drawable.arrow_up);
                } else {
                    expandArrow.setImageResource(R.drawable.arrow_down);
                }
                TextView heading = convertView.findViewById(R.id.heading);
                View bottomLine = convertView.findViewById(R.id.bottomLine);
                View topLine = convertView.findViewById(R.id.topLine);
                // Both divider lines are hidden in every header.
                bottomLine.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);

                heading.setText(subCat.getChildCategoryName());

                // Parent-level disabling takes priority and shows the parent's message. Otherwise
                // a disabled sub-category shows its own message, so a message of "Closed" appears
                // as "(Closed)".
                if (parentResultData.getDisableCart() == 1) {
                    TV_category_not_available.setVisibility(View.VISIBLE);
                    TV_category_not_available.setText("(" + parentResultData.getMsg() + ")");
                } else if (subCat.getDisableCart() == 1) {
                    TV_category_not_available.setVisibility(View.VISIBLE);
                    TV_category_not_available.setText("(" + subCat.getMsg() + ")");
                } else {
                    TV_category_not_available.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            convertView = inflater.inflate(R.layout.blank_layout, parent, false);
        }

        return convertView;

    }

    /**
     * Ids are positions: the group id is groupPosition and the child id is childPosition.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Cancelling first means a new message replaces the one on screen instead of waiting behind
     * it.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * isFavToSet is the requested favourite state: 1 to add, 0 to remove. A missing user id is
     * sent as "".
     */
    private void favouritesUpdateAPI(final Data productInfo, final ImageView imageView, final int isFavToSet) {


        RetroFitService retrofitService = ApiUtils.getRetrofitService();

        // The loader view is looked up in the host activity, not in the row. Here it is only
        // hidden, once the call finishes.
        final View gifImageCallView = context.findViewById(R.id.gif_loader);

        SharedPreferences _sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);

        // The user id comes from the same preferences file that the Add button checks for login.
        String userId = _sharedPreferences.getString("CurrentUserId", "");

        // Retrofit runs the call in the background and, on Android, delivers the callbacks on the
        // main thread, so they can touch views and call notifyDataSetChanged.
        Call<AddDeleteProduct> call = retrofitService.updateFavourites(userId, productInfo.getProductId(), isFavToSet);

        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {

                gifImageCallView.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    AddDeleteProduct addDeleteProductResponse = response.body();

                    if (addDeleteProductResponse != null) {

                        try {

                            // On success 1, the requested state is stored in the model, and the
                            // already-flipped icon now matches it. Any other value rebinds, and
                            // the bind sets the icon back from the unchanged model. A null body
                            // changes neither the model nor the icon.
                            if (addDeleteProductResponse.getSuccess() == 1) {


                                if (isFavToSet == 1) {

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

                    // An HTTP error status shows a toast and rebinds, so the icon returns to the
                    // model's state.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }


            }
            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                // A network failure hides the loader, shows a toast and rebinds, which restores
                // the icon the same way.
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
     * Action 0 is the first add, 1 is an increment and 2 is a decrement. Actions 0 and 1 call
     * addProductToCart and 2 calls removeProductFromCart. Each call moves the server cart by one
     * unit, and intQuantity is the local count to show once the server confirms. A refused or
     * failed call rebinds the rows instead, which takes the local count back to the model's.
     */
    public void addDeleteProductToCart( int action, final TextView textViewAnswer, final int intQuantity, String productId, final Data productInfo) {

        RetroFitService retrofitService = ApiUtils.getRetrofitService();

        final View gifImageCallView = context.findViewById(R.id.gif_loader);

        // An action other than 0, 1 or 2 leaves the tag empty and the loader hidden, but the
        // request is still sent.
        String tagForApi = "";

        if(action == 0 || action == 1){

            gifImageCallView.setVisibility(View.VISIBLE);
            tagForApi = "addProductToCart";

        }else if (action== 2){
            gifImageCallView.setVisibility(View.VISIBLE);

            tagForApi = "removeProductFromCart";
        }

        SharedPreferences _sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = _sharedPreferences.getString("CurrentUserId", "");

        // The promo code comes from a separate preferences file, and "" is sent when none was
        // saved.
        SharedPreferences _sharedPreferencesPromo = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);

        String promoCode = _sharedPreferencesPromo.getString("submitPromoCodeCall", "");

        // The tag query parameter picks add or remove on the same endpoint. The quantity sent is
        // always "1", so the server changes by one unit per call while intQuantity stays local.
        Call<AddDeleteProduct> call = retrofitService.addProduct("https://www.menu-service.example/app//mobileapi/index.php?tag="+tagForApi, userId, productId, "1", promoCode);

        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {

                gifImageCallView.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    AddDeleteProduct addDeleteProductResponse = response.body();




                    if (addDeleteProductResponse != null) {

                        try {

                            // Only success 1 commits: the model quantity and the text are set, the
                            // rows rebind, and the parent fragment refreshes its cart summary. The
                            // summary refresh has its own try, so a failure there does not undo
                            // the local change.
                            if (addDeleteProductResponse.getSuccess() == 1) {

                                productInfo.setQuantity(intQuantity);
                                textViewAnswer.setText(String.valueOf(intQuantity));
                                notifyDataSetChanged();
                                try {
                                    RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) subCategoriesFragment.getParentFragment();
                                    if(restaurantMenuFragment != null){
                                        restaurantMenuFragment.updateViewCartSummary();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                // Any other success value rebinds, which reseeds the row's count
                                // from the model and discards the local change.
                                notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    // An HTTP error rebinds the same way and shows a toast.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                // A network failure hides the loader, shows a toast and rebinds, so the row
                // returns to the model's quantity.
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
     * The value is trimmed before both tests, so "  null " counts as empty, as do null and
     * whitespace only.
     */
    private static boolean isEmptyString(String string) {
        return (string == null || string.trim().equals("null") || string.trim().length() <= 0);
    }


    private void dialogSpecialInstruction(String instruction, final Data productInfo, final TextView btnSpecialInst, final TextView textViewInstruction) {

        // The dialog is not cancelable, so back and outside touches do nothing. Only the close
        // button or a valid submit dismisses it.
        dialogSpecialInst = new Dialog(context);
        dialogSpecialInst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSpecialInst.setCancelable(false);
        dialogSpecialInst.setContentView(R.layout.dialog_special_instruction);
        try {
            // The transparent window background lets the layout's own shape show. getWindow may be
            // null, so it is wrapped in try.
            dialogSpecialInst.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final EditText editInstructionTextViewDialog = dialogSpecialInst.findViewById(R.id.editTextSpInstruction);
        Button btnSubmit = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
        Button btnClose = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);
        // The dialog opens with the current instruction, which may be empty.
        editInstructionTextViewDialog.setText(instruction);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before dismissing so it does not stay up over the list.
                try {
                    View focusCurrent = context.getCurrentFocus();
                    //Check if there is current focus
                    if (focusCurrent != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusCurrent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialogSpecialInst.dismiss();
            }
        });

        // A blank or "null" entry shows an error and keeps the dialog open.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The text is trimmed before the check. A blank entry or "null" sets an error
                    // on the field and keeps the dialog open.
                    if (isEmptyString(editInstructionTextViewDialog.getText().toString().trim())) {
                        editInstructionTextViewDialog.setError("Enter instruction");
                    } else {
                        View focusCurrent = context.getCurrentFocus();
                        //Check if there is current focus
                        if (focusCurrent != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focusCurrent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The untrimmed text is sent. The dialog closes at once without waiting
                        // for the server, so a refused call shows only a toast.
                        submitIns(productInfo, editInstructionTextViewDialog.getText().toString(), btnSpecialInst, textViewInstruction);
                        dialogSpecialInst.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Show is wrapped so that a failure to display the dialog is caught and printed.
        try {
            dialogSpecialInst.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader, sends the instruction, and applies it locally only when the server reports
     * success.
     */
    public void submitIns(final Data productInfo, final String strSpecialInstruction, final TextView btnSpecialInst, final TextView textViewInstruction) {

        RetroFitService retrofitService = ApiUtils.getRetrofitService();
        final View gifImageCallView = context.findViewById(R.id.gif_loader);
        // The loader stays visible until one of the callbacks hides it.
        gifImageCallView.setVisibility(View.VISIBLE);

        SharedPreferences _sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);

        String userId = _sharedPreferences.getString("CurrentUserId", "");


        Call<AddDeleteProduct> call = retrofitService.submitSpecialInstruction(userId, productInfo.getProductId(), strSpecialInstruction);

        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {

                try{
                    gifImageCallView.setVisibility(View.GONE);
                }catch (Exception e){
                   e.printStackTrace();
                }

                // A successful HTTP response whose body reports success 1 applies the instruction
                // locally.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {

                        try {

                            // The model is updated first, so the rebind below keeps the
                            // instruction visible on this row and on any row that binds the same
                            // product later.
                            productInfo.setInstruction(strSpecialInstruction);
                            textViewInstruction.setText(strSpecialInstruction);
                            textViewInstruction.setVisibility(View.VISIBLE);
                            btnSpecialInst.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                    }
                } else {

                    // An HTTP error or a non-success body shows a toast and leaves the model
                    // unchanged, so the row keeps its earlier instruction.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {

                // A network failure only hides the loader and shows a toast. The model and the row
                // are left as they were.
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
