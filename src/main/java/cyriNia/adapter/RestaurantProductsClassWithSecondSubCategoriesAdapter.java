/*
 * Backs an expandable list in which each group is a subcategory from parentResultData and each
 * child is a product from the list that hashMapData maps to that subcategory. getChildView binds
 * one product row from its Data model and wires its buttons: add, plus and minus go to
 * addDeleteProductToCart, the heart goes to favouritesUpdateAPI, and the instruction button opens
 * dialogSpecialInstruction, which then calls submitIns. The network callbacks change a Data model
 * only when the server reports success, and most of them then call notifyDataSetChanged so rows
 * are rebound from the models rather than from their widgets. These calls share the activity's
 * gif_loader view and the user id kept in the PERSONAL_CORPORATE_ACCOUNT preferences.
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
import cyriNia.model.get_parent_sub_category.Result;
import cyriNia.model.get_parent_sub_category.SubCat;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.updaedcodewithdynamic.ProductsClassWithSecondSubCategoriesFragment;
import cyriNia.updaedcodewithdynamic.RestaurantMenuFragment;
import cyriNia.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantProductsClassWithSecondSubCategoriesAdapter extends BaseExpandableListAdapter {
    /**
     * Needs to be an Activity, not just a Context, because rows call finish and startActivity on
     * it and look up gif_loader and the current focus through it.
     */
    private Activity context;
    public ArrayList<Data> selectedProductsList;
    /**
     * Maps each subcategory to its products. The constructor replaces this empty map with the
     * caller's map, and children are found by using the SubCat at a group position as the key.
     */
    Map<SubCat, List<Data>> hashMapData = new LinkedHashMap<>();
    /**
     * Holds the subcategory list that defines group order and count, and the cart-disable flag and
     * message that apply to every group.
     */
    public Result parentResultData;
    Dialog dialogSpecialInst;
    /**
     * When this is 1, every row hides its add, count and instruction controls, whatever the
     * product or subcategory flags say.
     */
    private int disable_cartIfCategoryIsDisabled;
    private ArrayList<Data> productOriginalList;
    private Toast toast;
    ProductsClassWithSecondSubCategoriesFragment subCategoriesFragment;
    ConnectionDetector _connectionDetector;

    /**
     * Keeps the given map and Result by reference, so changes the caller makes to them show up
     * after the next notifyDataSetChanged.
     */
    public RestaurantProductsClassWithSecondSubCategoriesAdapter(Activity context, Result parentResultData, LinkedHashMap<SubCat, List<Data>> hashMapData, ProductsClassWithSecondSubCategoriesFragment subCategoriesFragment, int disable_cartIfCategoryIsDisabled) {
        this.context = context;
        this.disable_cartIfCategoryIsDisabled = disable_cartIfCategoryIsDisabled;
        this.parentResultData = parentResultData;
        this.subCategoriesFragment = subCategoriesFragment;
        this.hashMapData = hashMapData;
        productOriginalList = new ArrayList<>();
        selectedProductsList = new ArrayList<>();
        _connectionDetector = new ConnectionDetector(context);
    }

    /**
     * Treats null, blank text, the literal text "null" and "0" as empty, all checked after
     * trimming. For example, " 0 " gives true and "05" gives false.
     */
    private static boolean isEmptyStringOrZero(String param) {
        boolean isEmpty;
        if (param == null || param.trim().equals("null") || param.trim().equals("0") || param.trim().length() <= 0)
            isEmpty = true;
        else
            isEmpty = false;
        return isEmpty;
    }

    /**
     * Like isEmptyStringOrZero, except that "0" counts as real text. It is used to decide whether
     * an instruction exists or may be submitted.
     */
    private static boolean isEmptyString(String param) {
        boolean isEmpty;
        if (param == null || param.trim().equals("null") || param.trim().length() <= 0)
            isEmpty = true;
        else isEmpty = false;
        return isEmpty;
    }

    String url = null;

    @Override
    public Data getChild(int groupPosition, int childPosititon) {
        // Finds the product list mapped to the group's SubCat and takes the child at that index.
        // The list view only asks for children that getChildrenCount reported, so an unmapped
        // group is never reached here.
        return hashMapData.get(parentResultData.getSubCat().get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so they identify a row only while the data stays in place.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Quantity shared with the click listeners of this row
        final int[] quantity = {1};
        final Data productInfo = getChild(groupPosition, childPosition);
        RestaurantProductsClassWithSecondSubCategoriesAdapter.ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.product_row, parent, false);
            viewHolder = new RestaurantProductsClassWithSecondSubCategoriesAdapter.ViewHolder();

            viewHolder.imgViewItemImage = convertView.findViewById(R.id.imgView_ProductImage);
            viewHolder.textViewProductPriceActual = convertView.findViewById(R.id.textView_ProductPriceWithoutDiscount);
            viewHolder.textViewProductName = convertView.findViewById(R.id.textView_ProductName);
            viewHolder.textViewInstruction = convertView.findViewById(R.id.textView_ProductDetails);
            viewHolder.textViewProductPrice = convertView.findViewById(R.id.textView_ProductActualPrice);
            viewHolder.textViewAnswer = convertView.findViewById(R.id.txtView_Answer);
            viewHolder.btnMinus = convertView.findViewById(R.id.btn_Minus);
            viewHolder.btnPlus = convertView.findViewById(R.id.btn_Plus);
            viewHolder.downTimeMessageTextView = convertView.findViewById(R.id.tv_down_time_message);

            viewHolder.btnSpecialInst = convertView.findViewById(R.id.btn_SpecialInst);
            viewHolder.btnAdd = convertView.findViewById(R.id.btn_Add);

            viewHolder.llCountSpinner = convertView.findViewById(R.id.ll_CountSpinner);
            viewHolder.disableCartView = convertView.findViewById(R.id.view_disable_cart_view);

            viewHolder.favouritesImageView = convertView.findViewById(R.id.imgView_ProductFavourite);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RestaurantProductsClassWithSecondSubCategoriesAdapter.ViewHolder) convertView.getTag();
        }

        final RestaurantProductsClassWithSecondSubCategoriesAdapter.ViewHolder holder = viewHolder;

        // The local count starts from the model. For example, if the model holds 3, plus sends 4
        // and minus sends 2.
        quantity[0] = productInfo.getQuantity();
        holder.textViewProductName.setText(productInfo.getProductName().trim());
        // With override 1, the override price is shown as the main price and the list price is
        // shown struck through beside it. Both prices must be numeric strings, because parseDouble
        // throws otherwise. "##.##" keeps at most two decimals, so 120.50 shows as 120.5 and 80
        // shows as 80.
        if (productInfo.getOverride() == 1) {
            holder.textViewProductPriceActual.setVisibility(View.VISIBLE);
            holder.textViewProductPriceActual.setPaintFlags(holder.textViewProductPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.textViewProductPrice.setText("\u20b9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductOverridePrice())));
            holder.textViewProductPriceActual.setText("\u20b9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
        } else {
            holder.textViewProductPrice.setText("\u20b9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));

            holder.textViewProductPriceActual.setVisibility(View.GONE);
        }

        // A count of 0 shows only the add button and clears the instruction. This means the
        // non-empty instruction branch below runs only for products with a count above 0.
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

        // Only the exact values "Veg" and "Non-Veg" set a type icon.
        if (productInfo.getProductType().equals("Veg")) {
            holder.imgViewItemImage.setImageResource(R.drawable.veggreen);
        } else if (productInfo.getProductType().equals("Non-Veg")) {
            holder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
        }

        //Handle special Instruction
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
        //Handle special Instruction visibility -End

        try {
            // When the parent menu fragment restricts purchases, all cart controls are hidden. A
            // parent of another type throws ClassCastException, which is caught here and leaves
            // the controls as they are.
            RestaurantMenuFragment restaurantMenuFrag = (RestaurantMenuFragment) subCategoriesFragment.getParentFragment();
            if (restaurantMenuFrag != null) {
                if (restaurantMenuFrag.getRestrictPurchase() == 1) {
                    holder.btnAdd.setVisibility(View.GONE);
                    holder.btnSpecialInst.setVisibility(View.GONE);
                    holder.llCountSpinner.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog gets this row's model and widgets, so a submitted instruction updates this
        // row directly.
        holder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSpecialInstruction(productInfo.getInstruction(), productInfo, holder.btnSpecialInst, holder.textViewInstruction);
            }
        });

        //handle favourites
        if (productInfo.getIsFavourite() == 1) {
            holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
        } else {
            holder.favouritesImageView.setImageResource(R.drawable.favs_icon);
        }

        holder.favouritesImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, nothing changes and a single toast replaces any earlier one.
                if (_connectionDetector.isConnectingToInternet()) {
                    int favToSet;
                    // The new state is read from the icon currently shown, not from the model. Two
                    // drawables from the same resource share a ConstantState, so a filled heart
                    // sends 0 and an empty one sends 1. The icon is flipped at once from the
                    // model's isFavourite, but the model itself changes only when the server
                    // reports success; otherwise the row is rebound and shows the model again.
                    if (viewHolder.favouritesImageView.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.favs_icon_clicked).getConstantState()) {
                        favToSet = 0;
                    } else {
                        favToSet = 1;
                    }
                    if (productInfo.getIsFavourite() == 1) {

                        holder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                    } else {
                        holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                    }
                    favouritesUpdateAPI(productInfo, holder.favouritesImageView, favToSet);
                } else {
                    showToast("Internet Not Available");
                }
            }
        });

        //handle favourites End

        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_connectionDetector.isConnectingToInternet()) {
                    if (quantity[0] > 0) {
                        quantity[0] = quantity[0] - 1;
                        addDeleteProductToCart(2, holder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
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
                    // The count is capped at 25 on the client, so a tap at 25 sends nothing.
                    if (quantity[0] < 25) {
                        quantity[0] = quantity[0] + 1;
                        addDeleteProductToCart(1, holder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                    }
                } else {
                    Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                }

            }
        });


        SubCat currentSubCategory = parentResultData.getSubCat().get(groupPosition);
        // The grey overlay appears when the whole category or this subcategory disables the cart.
        // The category flag is checked first.
        if (parentResultData.getDisableCart() == 1) {
            holder.disableCartView.setVisibility(View.VISIBLE);
        } else {
            if (currentSubCategory.getDisableCart() == 1) {
                holder.disableCartView.setVisibility(View.VISIBLE);
            } else {
                holder.disableCartView.setVisibility(View.GONE);
            }
        }

        // A product that is down keeps its layout space (INVISIBLE) but hides its controls, and
        // shows when it will be available again.
        if (productInfo.getDisable_cart() == 1) {
            holder.downTimeMessageTextView.setVisibility(View.VISIBLE);
            holder.btnAdd.setVisibility(View.INVISIBLE);
            holder.llCountSpinner.setVisibility(View.INVISIBLE);
            holder.btnSpecialInst.setVisibility(View.INVISIBLE);
            holder.downTimeMessageTextView.setText("Available after: " + productInfo.getDowntimeDatetimeReadable());
        } else {
            holder.downTimeMessageTextView.setVisibility(View.GONE);
        }

        // Runs last, so it overrides the product downtime block: the controls stay hidden and the
        // downtime message is hidden as well.
        if (disable_cartIfCategoryIsDisabled == 1) {
            holder.downTimeMessageTextView.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.INVISIBLE);
            holder.llCountSpinner.setVisibility(View.INVISIBLE);
            holder.btnSpecialInst.setVisibility(View.INVISIBLE);
        }


        // A guest is sent to the login screen and this activity is finished. A logged-in user
        // starts with a count of 1, using type 0.
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                boolean isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false);
                if (!isLoggedIn) {
                    context.finish();
                    Intent loginActivityIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginActivityIntent);
                } else {
                    if (_connectionDetector.isConnectingToInternet()) {
                        quantity[0] = 1;
                        addDeleteProductToCart(0, holder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                    } else {
                        Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Returns 0 when the group has no mapped list, or when the lookup throws, for example because
     * the position is out of range.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            if (hashMapData.get(parentResultData.getSubCat().get(groupPosition)) != null)
                return hashMapData.get(parentResultData.getSubCat().get(groupPosition)).size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void removeGroup(int groupPosition) {
        // Only asks the list to redraw from the current data.
        this.notifyDataSetChanged();
    }

    @Override
    public SubCat getGroup(int groupPosition) {
        return parentResultData.getSubCat().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from parentResultData, not from the map, so groups without
        // products still count here.
        return parentResultData.getSubCat().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates a new view for every call instead of reusing convertView. Groups with no products
     * get blank_layout, so they take up no visible header.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SubCat subCategory = parentResultData.getSubCat().get(groupPosition);
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (getChildrenCount(groupPosition) != 0) {
            convertView = infalInflater.inflate(
                    R.layout.group_heading, parent, false);
            try {
                ImageView expand = convertView.findViewById(R.id.arrow_expand);
                TextView tv_cat_not_available = convertView.findViewById(R.id.cat_not_available);
                // The arrow shows whether the group is expanded: up when open and down when
                // closed.
                if (isExpanded) {
                    expand.setImageResource(R.drawable.arrow_up);
                } else {
                    expand.setImageResource(R.drawable.arrow_down);
                }

                TextView heading = convertView.findViewById(R.id.heading);
                heading.setText(subCategory.getChildCategoryName());
                // The category-wide message comes before the subcategory's own message. Each is
                // shown inside parentheses, for example "(Closed now)".
                if (parentResultData.getDisableCart() == 1) {
                    tv_cat_not_available.setVisibility(View.VISIBLE);
                    tv_cat_not_available.setText("(" + parentResultData.getMsg() + ")");
                } else {
                    if (subCategory.getDisableCart() == 1) {
                        tv_cat_not_available.setVisibility(View.VISIBLE);
                        tv_cat_not_available.setText("(" + subCategory.getMsg() + ")");
                    } else {
                        tv_cat_not_available.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            convertView = infalInflater.inflate(R.layout.blank_layout, parent, false);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cancels the toast that is still showing, so that repeated taps show one message instead of a
     * queue of them.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Sends the requested favourite state (1 or 0) for the current user and product. The caller
     * has already flipped the icon, so this method only has to update the model on success or
     * rebind to undo the flip.
     */
    private void favouritesUpdateAPI(final Data productInfo,
                                     final ImageView favouritesImageView,
                                     final int isFavToSet) {

        RetroFitService retroFitService = ApiUtils.getRetrofitService();
        // The loader is looked up in the activity's layout. This method hides it when the call
        // ends but does not show it.
        final View gifImageCallView = context.findViewById(R.id.gif_loader);

        SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("CurrentUserId", "");
        // The user id defaults to an empty string when none is stored.
        retroFitService.updateFavourites(userId, productInfo.getProductId(), isFavToSet).enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                // Hides the loader before the result is checked, so it goes away on error
                // responses as well.
                gifImageCallView.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProductResponse = response.body();
                    if (addDeleteProductResponse != null) {
                        try {
                            // On success the model takes the requested state. On an error response
                            // or a failure, the model keeps the old value and the rebind sets the
                            // icon back from it.
                            if (addDeleteProductResponse.getSuccess() == 1) {
                                if (isFavToSet == 1) {
                                    // Only the model changes here, with no rebind, because the
                                    // icon already shows the new state.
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
                    // A non-2xx response leaves the model unchanged, and the rebind puts the old
                    // icon back.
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
     * Type 0 (first add) and type 1 (plus) call addProductToCart, and type 2 (minus) calls
     * removeProductFromCart. Each call sends a count of "1", so the server moves one unit per
     * request, and intQuantity is only the number shown afterwards. Any other type sends an empty
     * tag and never shows the loader. A refused or failed call rebinds the rows instead, which
     * takes the local count back to the model's.
     */
    public void addDeleteProductToCart(final int type, final TextView textViewAnswer, final int intQuantity, String productId, final Data productInfo) {

        RetroFitService retroFitService = ApiUtils.getRetrofitService();
        final View gifImageCallView = context.findViewById(R.id.gif_loader);

        // The tag is added to the request URL and selects the server action. Types 0 and 1 both
        // add one unit.
        String tagForApi = "";
        if (type == 0 || type == 1) {
            tagForApi = "addProductToCart";
            gifImageCallView.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tagForApi = "removeProductFromCart";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("CurrentUserId", "");
        // The saved promo code, or an empty string, goes with every cart change, probably so the
        // server can apply it to the cart total.
        SharedPreferences sharedPreferencespromocode = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
        String promoCode = sharedPreferencespromocode.getString("submitPromoCodeCall", "");
        retroFitService.addProduct("https://www.menu-service.example/api//app/index.php?tag=" + tagForApi, userId, productId, "1", promoCode).enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                // The loader is hidden before the response is checked, so it closes on every
                // response, successful or not.
                gifImageCallView.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProductResponse = response.body();
                    if (addDeleteProductResponse != null) {
                        try {
                            // Only success == 1 applies the change. The steps run in this order:
                            // model quantity, the visible count, a list refresh, then the parent
                            // fragment's cart summary. If success is any other value, the row
                            // is rebound from its old model value.
                            if (addDeleteProductResponse.getSuccess() == 1) {
                                productInfo.setQuantity(intQuantity);
                                // The visible count is set directly as well as through the rebind,
                                // so the row shows the new number even before the list redraws.
                                textViewAnswer.setText(String.valueOf(intQuantity));
                                notifyDataSetChanged();
                                try {
                                    // Lets the parent menu fragment recount its cart summary after
                                    // each confirmed change. A parent of another type is caught
                                    // and only logged.
                                    RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) subCategoriesFragment.getParentFragment();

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
                    // An HTTP error rebinds the rows, which sets the local count back to the
                    // model's. For example, 3 plus 1 gives 4 locally but shows 3 again.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                // A network failure is handled like an error response: the toast, then a rebind
                // that drops the unconfirmed count.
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
     * Builds a new dialog on each call and keeps it in dialogSpecialInst so its buttons can
     * dismiss it. It cannot be cancelled from outside, so only Close or a valid Submit closes it.
     */
    private void dialogSpecialInstruction(final String specialInstruction, final Data productInfo,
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

        final EditText editInstructionTextViewDialog = dialogSpecialInst.findViewById(R.id.editTextSpInstruction);
        Button submitTextView = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
        Button closeTextView = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);

        // The field opens with the current instruction, so the user edits it rather than retyping
        // it.
        editInstructionTextViewDialog.setText(specialInstruction);

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the keyboard through whatever view has focus, because the dialog's
                    // edit text may still hold it.
                    View view = context.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogSpecialInst.dismiss();
            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Text that is blank after trimming, or that is the literal "null", gets an
                    // error and keeps the dialog open. Text that passes is sent untrimmed.
                    if (isEmptyString(editInstructionTextViewDialog.getText().toString().trim())) {
                        editInstructionTextViewDialog.setError("Enter instruction");
                    } else {
                        View view = context.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        submitIns(productInfo, editInstructionTextViewDialog.getText().toString(),
                                btnSpecialInst, textViewInstruction);
                        // The dialog closes as soon as the request is sent, before the server
                        // replies, so a failure is reported only by a toast.
                        dialogSpecialInst.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        try {
            // The exception is caught and logged, for example when the activity is already
            // finishing and the dialog cannot be shown.
            dialogSpecialInst.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This saves the instruction on the server. Only a successful HTTP response whose body reports
     * success 1 applies the text locally.
     */
    public void submitIns(final Data productInfo, final String strSpecialInstruction,
                          final TextView btnSpecialInst, final TextView textViewInstruction) {

        RetroFitService retroFitService = ApiUtils.getRetrofitService();
        final View gifImageCallView = context.findViewById(R.id.gif_loader);

        // Unlike the favourites call, this method shows the loader itself before the request is
        // sent.
        gifImageCallView.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("CurrentUserId", "");
        retroFitService.submitSpecialInstruction(userId, productInfo.getProductId(), strSpecialInstruction).enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Needs all three: a 2xx response, a body, and success 1. In any other case, the
                // model and row keep their old instruction.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    try {
                        productInfo.setInstruction(strSpecialInstruction);
                        textViewInstruction.setText(strSpecialInstruction);
                        textViewInstruction.setVisibility(View.VISIBLE);
                        btnSpecialInst.setVisibility(View.VISIBLE);
                        // Rebinding after the direct widget updates keeps the row consistent with
                        // the model, which now holds the new instruction.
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

    /**
     * Caches a product row's child views, and is kept in the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageButton favouritesImageView;
        LinearLayout llCountSpinner;
        ImageView imgViewItemImage;
        Button btnAdd;
        Button btnSpecialInst;
        TextView textViewInstruction;
        TextView textViewProductName;
        TextView textViewProductPrice;
        TextView downTimeMessageTextView;
        TextView textViewProductPriceActual;
        TextView btnMinus;
        TextView btnPlus;
        View disableCartView;
        TextView textViewAnswer;
    }

}
