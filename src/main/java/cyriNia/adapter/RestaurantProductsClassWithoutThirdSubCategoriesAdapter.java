/*
 * Binds each menu product to a row that shows its price, veg mark, cart controls, favourite icon
 * and special instruction, and turns taps on that row into server calls. The rows are drawn from
 * productList, which data_by_product_type rebuilds from the untouched productOriginalList. Each
 * cart, favourite or instruction call reads the user id from shared preferences and runs through
 * Retrofit. Its callback writes the result into the shared Data object and then calls
 * notifyDataSetChanged, so getView redraws every row from the model. The parent
 * RestaurantMenuFragment can block purchases at bind time, and it is asked to refresh its cart
 * summary after each confirmed cart change.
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
import cyriNia.updaedcodewithdynamic.ProductsClassWithoutThirdSubCategoriesFragment;
import cyriNia.updaedcodewithdynamic.RestaurantMenuFragment;
import cyriNia.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurantProductsClassWithoutThirdSubCategoriesAdapter extends ArrayAdapter<Data> {
    private Activity context;
    /**
     * Rows actually shown; getCount and getView read only this list. It is a new list filled from
     * the caller's, so clearing or refilling it never touches the caller's list, while the Data
     * objects themselves are shared with it.
     */
    private ArrayList<Data> productList;
    String url = null;
    /**
     * Unfiltered copy that data_by_product_type rebuilds productList from; nothing in this class
     * changes it after construction.
     */
    private ArrayList<Data> productOriginalList;
    private Toast toast;
    ProductsClassWithoutThirdSubCategoriesFragment productsClassWithoutThirdSubCategoriesFragment;
    /**
     * When 1, every row's cart controls are made INVISIBLE as the last step of getView, so this
     * outranks the per-product settings.
     */
    private int disable_cartIfCategoryIsDisabled;
    public ArrayList<Data> selectedProductsList;
    ConnectionDetector _connectionDetector;

    /**
     * Both lists are filled with the same Data references, so a quantity, favourite or instruction
     * written through one list is seen through the other.
     */
    public RestaurantProductsClassWithoutThirdSubCategoriesAdapter(Activity context, ArrayList<Data> productList, ProductsClassWithoutThirdSubCategoriesFragment productsClassWithoutThirdSubCategoriesFragment, int disable_cartIfCategoryIsDisabled) {
        super(context, R.layout.product_row, productList);
        this.context = context;
        this.disable_cartIfCategoryIsDisabled = disable_cartIfCategoryIsDisabled;
        this.productsClassWithoutThirdSubCategoriesFragment = productsClassWithoutThirdSubCategoriesFragment;
        this.productList = new ArrayList<>();
        this.productList.addAll(productList);
        this.productOriginalList = new ArrayList<>();
        this.productOriginalList.addAll(productList);
        selectedProductsList = new ArrayList<Data>();
        _connectionDetector = new ConnectionDetector(context);
    }

    /**
     * Treats null, the text "null", "0" and anything blank after trimming as empty; for example "
     * 0 " gives true while "00" gives false.
     */
    private static boolean isEmptyStringOrZero(String name) {
        if (name == null || name.trim().equals("null") || name.trim().equals("0") || name.trim().length() <= 0)
            return true;
        return false;
    }

    @Override
    public int getCount() {
        // an empty list still shows one "not available" row
        if (productList.size() <= 0)
            return 1;
        return productList.size();
    }

    /**
     * Kept on each row through setTag so a recycled row reuses its child views without another
     * findViewById lookup.
     */
    static class ViewHolder {
        ImageView imgViewItemImage;
        TextView textViewProductName;
        TextView textViewInstruction;
        TextView textViewProductPrice;
        TextView textViewProductPriceActual;
        TextView textViewAnswer;
        TextView btnMinus;
        TextView btnPlus;
        Button btnAdd;
        Button btnSpecialInst;
        LinearLayout llCountSpinner;
        RelativeLayout rl_viewWhenAvailable;
        RelativeLayout rl_viewWhenNotAvailable;
        TextView downTimeMessageTextView;
        ImageButton favouritesImageView;
    }

    /**
     * Ids are positions, so after data_by_product_type refilters, the same id can name a different
     * product.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One-element array so the anonymous click listeners can change the count. Each bind makes
        // a new one seeded from the model's quantity, so a rebind drops any count the server did
        // not confirm.
        final int[] quantity = {1};
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag; only new rows are inflated and
        // looked up.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_row, parent, false);

            holder = new ViewHolder();
            holder.imgViewItemImage = convertView.findViewById(R.id.imgView_ProductImage);
            holder.textViewProductName = convertView.findViewById(R.id.textView_ProductName);
            holder.textViewInstruction = convertView.findViewById(R.id.textView_ProductDetails);
            holder.textViewProductPrice = convertView.findViewById(R.id.textView_ProductActualPrice);
            holder.textViewAnswer = convertView.findViewById(R.id.txtView_Answer);
            holder.textViewProductPriceActual = convertView.findViewById(R.id.textView_ProductPriceWithoutDiscount);
            holder.btnMinus = convertView.findViewById(R.id.btn_Minus);
            holder.btnPlus = convertView.findViewById(R.id.btn_Plus);
            holder.btnSpecialInst = convertView.findViewById(R.id.btn_SpecialInst);
            holder.btnAdd = convertView.findViewById(R.id.btn_Add);
            holder.llCountSpinner = convertView.findViewById(R.id.ll_CountSpinner);
            holder.rl_viewWhenAvailable = convertView.findViewById(R.id.rl_views);
            holder.rl_viewWhenNotAvailable = convertView.findViewById(R.id.rl_NotAvailable);
            holder.downTimeMessageTextView = convertView.findViewById(R.id.tv_down_time_message);
            holder.favouritesImageView = convertView.findViewById(R.id.imgView_ProductFavourite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as a price that Double.parseDouble rejects or a null
        // name, turns this row into the not-available view instead of breaking the whole list.
        try {
            // With an empty list, getCount still reports one row, so position 0 reaches the else
            // branch and shows the not-available layout.
            if (productList.size() > 0) {
                final Data productInfo = productList.get(position);
                holder.rl_viewWhenAvailable.setVisibility(View.VISIBLE);
                holder.rl_viewWhenNotAvailable.setVisibility(View.GONE);
                quantity[0] = productInfo.getQuantity();
                holder.textViewProductName.setText(productInfo.getProductName().trim());
                //product price in case of offer
                if (productInfo.getOverride() == 1) {
                    holder.textViewProductPriceActual.setVisibility(View.VISIBLE);
                    // The override price becomes the main price and the regular price is struck
                    // through. DecimalFormat "##.##" keeps at most two decimals and drops trailing
                    // zeros, so "120.50" shows as 120.5 and "99.999" rounds to 100.
                    holder.textViewProductPriceActual.setPaintFlags(holder.textViewProductPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    DecimalFormat formatter = new DecimalFormat("##.##");
                    holder.textViewProductPrice.setText("\u20B9 " + formatter.format(Double.parseDouble(productInfo.getProductOverridePrice())));
                    formatter = new DecimalFormat("##.##");
                    holder.textViewProductPriceActual.setText("\u20B9 " + formatter.format(Double.parseDouble(productInfo.getProductPrice())));
                } else {
                    DecimalFormat formatter = new DecimalFormat("##.##");
                    holder.textViewProductPrice.setText("\u20B9 " + formatter.format(Double.parseDouble(productInfo.getProductPrice())));
                    holder.textViewProductPriceActual.setVisibility(View.GONE);
                }
                // Quantity 0 means the product is not in the cart, so only Add shows. The
                // instruction is also cleared on the model, so a product taken down to zero loses
                // its instruction on the next bind.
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

                // Types other than "Veg" and "Non-Veg" set no image, so such a row keeps whatever
                // image the recycled view last had.
                if (productInfo.getProductType().equals("Veg")) {
                    holder.imgViewItemImage.setImageResource(R.drawable.veggreen);
                } else if (productInfo.getProductType().equals("Non-Veg")) {
                    holder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
                }

                // A stored instruction keeps the instruction button visible even at quantity 0,
                // which undoes the hiding above. Without one, quantity 0 gets the Add-only layout
                // again.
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

                // Visibility is set in layers and the later layers only hide: first this purchase
                // restriction, then the product's disable_cart, then the category flag. The cast
                // throws if the parent is a different fragment type, and the catch then leaves the
                // controls as they were.
                try {
                    RestaurantMenuFragment parentFragment = (RestaurantMenuFragment) productsClassWithoutThirdSubCategoriesFragment.getParentFragment();
                    if (parentFragment != null) {
                        if (parentFragment.getRestrictPurchase() == 1) {
                            holder.btnAdd.setVisibility(View.GONE);
                            holder.btnSpecialInst.setVisibility(View.GONE);
                            holder.llCountSpinner.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Listeners are set again on every bind, so a recycled row never keeps a previous
                // product's handlers or counter.
                final ViewHolder viewHolder = holder;
                holder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {//Instruction
                    @Override
                    public void onClick(View v) {
                        dialogSpecialInstruction(productInfo.getInstruction(), productInfo, viewHolder.btnSpecialInst, viewHolder.textViewInstruction);
                    }
                });
                // On each bind the icon follows the model's isFavourite flag. This is what takes
                // an optimistic flip back after a refused favourite call redraws the list.
                if (productInfo.getIsFavourite() == 1) {
                    holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                } else {
                    holder.favouritesImageView.setImageResource(R.drawable.favs_icon);

                }
                holder.favouritesImageView.setOnClickListener(new View.OnClickListener() {//Favourite click
                    @Override
                    public void onClick(View v) {

                        if (_connectionDetector.isConnectingToInternet()) {
                            // isFavToSet is the opposite of the icon currently shown, found by
                            // comparing drawable constant states. The icon is flipped from the
                            // model flag right away, before the server answers, and set back from
                            // it when the server does not take the change.
                            boolean mIsIconClicked = holder.favouritesImageView.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.favs_icon_clicked).getConstantState();
                            int isFavToSet = 0;
                            if (mIsIconClicked) {
                                isFavToSet = 0;
                            } else {
                                isFavToSet = 1;
                            }

                            if (productInfo.getIsFavourite() == 1) {
                                holder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                            } else {
                                holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);

                            }
                            // The icon is already flipped at this point; favouritesUpdateAPI
                            // writes the model flag only when the server confirms.
                            favouritesUpdateAPI(productInfo, holder.favouritesImageView, isFavToSet);
                        } else {
                            showToast("Internet Not Available");
                        }

                        // call the api through productId
                    }
                });

                // The count never goes below 0. Taking it from 1 to 0 sends the remove call, and
                // after success the next bind shows Add again. The local count changes before the
                // call, but only a successful response stores it in the model.
                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            if (quantity[0] > 0) {
                                quantity[0]--;
                                addDeleteProductToCart(2, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                            }
                        } else
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                    }
                });

                // Capped at 25: at 25 a tap does nothing and shows no message. Each step sends one
                // add call, so fast taps can enqueue several calls at once.
                holder.btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            if (quantity[0] < 25) {
                                quantity[0]++;
                                addDeleteProductToCart(1, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Only Add checks the login flag. A logged-out user's activity is finished and the
                // login screen is started in its place; a logged-in user always starts from a
                // count of 1.
                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SharedPreferences mPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                        final Boolean isLoggedIn = mPreferences.getBoolean("isLoggedIn", false);
                        if (!isLoggedIn) {
                            context.finish();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            if (_connectionDetector.isConnectingToInternet()) {
                                quantity[0] = 1;
                                addDeleteProductToCart(0, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
                            } else
                                Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // disable_cart 1 keeps the controls' space in the layout but hides them, and shows
                // when the product becomes available again.
                if (productInfo.getDisable_cart() == 1) {

                    holder.downTimeMessageTextView.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.INVISIBLE);
                    holder.llCountSpinner.setVisibility(View.INVISIBLE);
                    holder.btnSpecialInst.setVisibility(View.INVISIBLE);
                    holder.downTimeMessageTextView.setText("Available after: " + productInfo.getDowntimeDatetimeReadable());

                } else {
                    holder.downTimeMessageTextView.setVisibility(View.GONE);
                }
                // The category-level flag hides the downtime message as well, so a product that is
                // disabled both ways shows no message.
                if (disable_cartIfCategoryIsDisabled == 1) {
                    holder.downTimeMessageTextView.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.INVISIBLE);
                    holder.llCountSpinner.setVisibility(View.INVISIBLE);
                    holder.btnSpecialInst.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.rl_viewWhenAvailable.setVisibility(View.GONE);
                holder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.rl_viewWhenAvailable.setVisibility(View.GONE);
            holder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Like isEmptyStringOrZero except that "0" counts as text. Null, the text "null" and anything
     * blank after trimming are empty.
     */
    private static boolean isEmptyString(String name) {
        if (name == null || name.trim().equals("null") || name.trim().length() <= 0)
            return true;
        return false;
    }

    /**
     * Only hides the loader and never shows it. The model flag changes only when the response body
     * reports success 1. Any other answer or a failure redraws the list, so the icon set before
     * the call goes back to the model's flag.
     */
    private void favouritesUpdateAPI(final Data productInfo, final ImageView favouritesImageView, final int isFavToSet) {
        RetroFitService mService = ApiUtils.getRetrofitService();
        SharedPreferences mPreferences;
        final View gifImageCallView = context.findViewById(R.id.gif_loader);
        final Call<AddDeleteProduct> call;
        mPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        // An empty user id is sent when none is stored.
        String UserId = mPreferences.getString("CurrentUserId", "");
        call = mService.updateFavourites(UserId, productInfo.getProductId(), isFavToSet);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addProductModel = response.body();
                    if (addProductModel != null) {
                        try {
                            // On success the requested value is stored, matching the icon the
                            // click handler already set, so no rebind is needed.
                            if (addProductModel.getSuccess() == 1) {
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
                    // Only an HTTP error shows a message. A body of success 0 rebinds silently,
                    // and a null body changes nothing at all.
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
     * Cancels this adapter's previous toast, so repeated taps replace the message instead of
     * queueing one toast after another.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * "ON" keeps only the products whose type is exactly "Veg", in their original order, and "OFF"
     * restores them all. Any other value leaves the list empty, which shows the single
     * not-available row. A null type throws.
     */
    public void data_by_product_type(String type) {
        productList.clear();
        if (type.equals("ON")) {
            for (Data p : productOriginalList) {
                if (p.getProductType().equals("Veg")) {
                    this.productList.add(p);
                }
            }

        } else if (type.equals("OFF")) {
            this.productList.addAll(productOriginalList);
        }
        // The change is announced even when the filter leaves nothing, so the old rows give way
        // to the one "not available" row.
        this.notifyDataSetChanged();
    }

    /**
     * action 0 = add, 1 = increase, 2 = decrease. Any other value sends an empty tag and shows no
     * loader. On success, the model quantity, the label, the list and the parent's cart summary
     * are updated, in that order. A refused or failed call rebinds the rows instead, which takes
     * the local count back to the model's.
     */
    public void addDeleteProductToCart(final int action, final TextView textViewAnswer, final int intQuantity, String productId, final Data productInfo) {
        RetroFitService mService = ApiUtils.getRetrofitService();
        SharedPreferences mPreferences;
        final View gifImageCallView = context.findViewById(R.id.gif_loader);
        // The tag picks the server action through the query string built below.
        String tagForApi = "";
        final Call<AddDeleteProduct> call;
        // action: 0 = add, 1 = increase, 2 = decrease
        if (action == 0 || action == 1) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tagForApi = "addProductToCart";
        } else if (action == 2) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tagForApi = "removeProductFromCart";
        }

        mPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String UserId = mPreferences.getString("CurrentUserId", "");

        // The stored promo code, or an empty string if none is stored, goes with every cart
        // change.
        mPreferences = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
        String submitPromoCodeCall = mPreferences.getString("submitPromoCodeCall", "");

        String domainName = "https://www.menu-service.example/shop/";
        String apiUrl = domainName + "/app/index.php?tag=" + tagForApi;
        // The quantity argument is always "1", so the server is asked to add or remove a single
        // unit. intQuantity is used only for the local model and label.
        call = mService.addProduct(apiUrl, UserId, productId, "1", submitPromoCodeCall);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addProductModel = response.body();
                    if (addProductModel != null) {
                        try {
                            // A response that parses but does not report success 1 shows no
                            // message and only rebinds the rows from the unchanged model.
                            if (addProductModel.getSuccess() == 1) {
                                productInfo.setQuantity(intQuantity);
                                textViewAnswer.setText(String.valueOf(intQuantity));
                                notifyDataSetChanged();
                                try {
                                    // For a parent of another type the cast throws and the catch
                                    // skips the summary refresh; the quantity is already saved in
                                    // the model by then.
                                    RestaurantMenuFragment parentFragment = (RestaurantMenuFragment) productsClassWithoutThirdSubCategoriesFragment.getParentFragment();
                                    if (parentFragment != null) {
                                        parentFragment.updateViewCartSummary();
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
     * Holds only the most recently opened dialog, which is the one its Close and Submit buttons
     * dismiss.
     */
    Dialog dialogSpecialInst;

    /**
     * The dialog opens with the stored instruction filled in. It can't be cancelled with back or
     * an outside tap, so only Close or a valid Submit dismisses it.
     */
    private void dialogSpecialInstruction(String instruction, final Data productInfo, TextView btnSpecialInst, TextView textViewInstruction) {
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
        final Button submitIns = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
        final Button btnCancel = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);
        editInstructionTextViewDialog.setText(instruction);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the keyboard from whichever view of the activity has focus before the
                    // dialog goes away.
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

        submitIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Blank text or the text "null" only sets a field error and keeps the dialog
                    // open.
                    if (isEmptyString(editInstructionTextViewDialog.getText().toString().trim())) {
                        editInstructionTextViewDialog.setError("Enter instruction");
                    } else {
                        View view = context.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The text is sent untrimmed, although the emptiness check used the
                        // trimmed text. The dialog closes at once, before the server answers, so a
                        // refusal is reported only by a toast.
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
     * The row's instruction text and button are updated only after the server confirms. A refusal
     * or failure leaves the model and the row unchanged, so the previous instruction stays in
     * place.
     */
    public void submitIns(final Data productInfo, final String strSpecialInstruction, final TextView btnSpecialInst, final TextView textViewInstruction) {
        RetroFitService mService = ApiUtils.getRetrofitService();
        SharedPreferences mPreferences;
        final View gifImageCallView = context.findViewById(R.id.gif_loader);
        // This call shows the loader itself before it is enqueued, and either callback hides it
        // again.
        gifImageCallView.setVisibility(View.VISIBLE);
        final Call<AddDeleteProduct> call;
        mPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String UserId = mPreferences.getString("CurrentUserId", "");
        call = mService.submitSpecialInstruction(UserId, productInfo.getProductId(), strSpecialInstruction);
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success here needs both the HTTP status and the body's success flag, as for the
                // cart and favourite calls.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    try {
                        // The model is written before the views and the rebind, so getView sees
                        // the new instruction and keeps it visible.
                        productInfo.setInstruction(strSpecialInstruction);
                        textViewInstruction.setText(strSpecialInstruction);
                        textViewInstruction.setVisibility(View.VISIBLE);
                        btnSpecialInst.setVisibility(View.VISIBLE);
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


}
