/*
 * Binds product rows in a list: name, price with a struck-through original when an override
 * applies, a veg/non-veg icon, favourite state, a cart quantity stepper and a special-instruction
 * note. Row clicks start Retrofit calls that add or remove one cart unit, set the favourite flag
 * or save an instruction. Their callbacks write the result into the shared Data object and call
 * notifyDataSetChanged, so getView redraws every row from the model. productOriginalList keeps the
 * full product set and productList holds the filtered rows that getView and getCount read;
 * data_by_product_type rebuilds productList from the full set. The parent RestaurantMenuFragment
 * is asked whether purchases are restricted and, after a cart change, to refresh its cart summary.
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
import cyriNia.updaedcodewithdynamic.ProductsClassWithoutSubCategoriesFragment;
import cyriNia.updaedcodewithdynamic.RestaurantMenuFragment;
import cyriNia.utils.ConnectionDetector;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The caller's list goes to the superclass, but rows are drawn from this adapter's own copies, so
 * later edits to the caller's list reach no row.
 */
public class RestaurantProductsClassWithoutFirstSubCategoriesAdapter extends ArrayAdapter<Data> {

    /**
     * Hosting fragment, kept so its parent RestaurantMenuFragment can be reached for the purchase
     * restriction and the cart summary refresh.
     */
    ProductsClassWithoutSubCategoriesFragment productsClassWithoutSubCategoriesFragment;
    /**
     * Rows currently shown; data_by_product_type clears and refills it, while getView and getCount
     * read only this list.
     */
    private ArrayList<Data> productList;
    /**
     * Unfiltered copy of the constructor list, the source every filter pass rebuilds productList
     * from.
     */
    private ArrayList<Data> productOriginalList;
    public ArrayList<Data> selectedProductsList;
    private Activity context;
    /**
     * When 1, every row hides its cart controls whatever the product's own state.
     */
    private int disable_cartIfCategoryIsDisabled;

    /**
     * Latest special-instruction dialog; each opening replaces it, and its button listeners
     * dismiss whichever dialog is stored here.
     */
    Dialog dialogSpecialInst;
    /**
     * Last toast from showToast, kept so it can be cancelled before the next one appears.
     */
    private Toast toast;
    ConnectionDetector _connectionDetector;
    String url = null;

    /**
     * Both internal lists start as copies of the same items, so the filter starts out showing
     * everything.
     */
    public RestaurantProductsClassWithoutFirstSubCategoriesAdapter(Activity context, ArrayList<Data> list, ProductsClassWithoutSubCategoriesFragment productsClassWithoutSubCategoriesFragment, int disable_cartIfCategoryIsDisabled) {
        super(context, R.layout.product_row, list);
        this.context = context;
        this.disable_cartIfCategoryIsDisabled=disable_cartIfCategoryIsDisabled;
        this.productsClassWithoutSubCategoriesFragment = productsClassWithoutSubCategoriesFragment;
        productList = new ArrayList<>();
        this.productList.addAll(list);
        productOriginalList = new ArrayList<>();
        this.productOriginalList.addAll(list);
        selectedProductsList = new ArrayList<>();
        _connectionDetector = new ConnectionDetector(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row must be inflated and its views looked up once; a
        // recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_row, parent, false);
            holder = new ViewHolder();

            holder.imgViewItemImage = convertView.findViewById(R.id.imgView_ProductImage);
            holder.textViewProductName = convertView.findViewById(R.id.textView_ProductName);
            holder.textViewInstruction = convertView.findViewById(R.id.textView_ProductDetails);
            holder.textViewProductPrice = convertView.findViewById(R.id.textView_ProductActualPrice);
            holder.textViewProductPriceActual = convertView.findViewById(R.id.textView_ProductPriceWithoutDiscount);
            holder.textViewAnswer = convertView.findViewById(R.id.txtView_Answer);
            holder.btnMinus = convertView.findViewById(R.id.btn_Minus);
            holder.btnPlus = convertView.findViewById(R.id.btn_Plus);
            holder.favouritesImageView = convertView.findViewById(R.id.imgView_ProductFavourite);

            holder.downTimeMessageTextView = convertView.findViewById(R.id.tv_down_time_message);

            holder.btnSpecialInst = convertView.findViewById(R.id.btn_SpecialInst);
            holder.btnAdd = convertView.findViewById(R.id.btn_Add);

            holder.llCountSpinner = convertView.findViewById(R.id.ll_CountSpinner);

            holder.rl_viewWhenAvailable=convertView.findViewById(R.id.rl_views);
            holder.rl_viewWhenNotAvailable=convertView.findViewById(R.id.rl_NotAvailable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same holder as above, held in a final local so the click listeners created below can
        // reach the row's views.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();




        try{
            // An empty productList still gets one call here, because getCount returns 1; that call
            // takes the else branch and shows the not-available view.
            if(productList.size()>0){

                final Data productInfo = productList.get(position);

                holder.rl_viewWhenAvailable.setVisibility(View.VISIBLE);
                holder.rl_viewWhenNotAvailable.setVisibility(View.GONE);

                // One-element array so the anonymous listeners can change the count. It is reset
                // from the model on every bind, so a rebind discards any local change the server
                // did not confirm.
                final int[] quantityHolder = {0};


                quantityHolder[0] = productInfo.getQuantity();

                holder.textViewProductName.setText(productInfo.getProductName().trim());

                // With override 1, price "150" and override price "120", the row shows 120 and a
                // struck-through 150. The "##.##" pattern drops trailing zeros, so 99.999 prints
                // as 100. A price that Double.parseDouble cannot read throws, and the outer catch
                // shows the not-available view for that row.
                if (productInfo.getOverride() == 1) {
                    holder.textViewProductPriceActual.setVisibility(View.VISIBLE);
                    // The strike flag is ORed in so the view's other paint flags stay set.
                    holder.textViewProductPriceActual.setPaintFlags(holder.textViewProductPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    holder.textViewProductPrice.setText("\u20B9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductOverridePrice())));
                    holder.textViewProductPriceActual.setText("\u20B9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
                } else {
                    holder.textViewProductPrice.setText("\u20B9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
                    holder.textViewProductPriceActual.setVisibility(View.GONE);
                }




                // A zero quantity shows only the Add button and clears the model's instruction, so
                // a product that leaves the cart loses its note.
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
                // Only these two exact type strings set an icon.
                if (productInfo.getProductType().equals("Veg")) {
                    holder.imgViewItemImage.setImageResource(R.drawable.veggreen);
                } else if (productInfo.getProductType().equals("Non-Veg")) {
                    holder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
                }


                // isEmptyString treats null, blank text and the literal text "null" as no
                // instruction.
                if (!isEmptyString(productInfo.getInstruction())) {
                    holder.textViewInstruction.setText(productInfo.getInstruction());
                    holder.textViewInstruction.setVisibility(View.VISIBLE);
                    holder.btnSpecialInst.setVisibility(View.VISIBLE);
                } else {
                    // An empty instruction with quantity 0 sets the same Add-only state as the
                    // block above.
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

                // Applied after the quantity and instruction steps so a restricted purchase hides
                // all controls regardless of them; a failed cast is caught and leaves the row as
                // set above.
                try {
                    RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) productsClassWithoutSubCategoriesFragment.getParentFragment();
                    if (restaurantMenuFragment != null) {
                        if (restaurantMenuFragment.getRestrictPurchase() == 1) {
                            holder.btnAdd.setVisibility(View.GONE);
                            holder.btnSpecialInst.setVisibility(View.GONE);
                            holder.llCountSpinner.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }




                // The dialog opens prefilled with the model's current instruction and updates this
                // row's views if the submit succeeds.
                holder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSpecialInstruction(productInfo.getInstruction(), productInfo, viewHolder.btnSpecialInst, viewHolder.textViewInstruction);
                    }
                });

                // The icon is redrawn from the model on every bind, which is what undoes an
                // optimistic flip after a refused call.
                if (productInfo.getIsFavourite() == 1) {
                    holder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
                } else {
                    holder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                }

                holder.favouritesImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // The icon currently shown decides which favourite state is requested
                            int isFavToSet;
                            // Drawables are compared by constant state, since each getDrawable
                            // call builds a new object.
                            if (viewHolder.favouritesImageView.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.favs_icon_clicked).getConstantState()) {
                                isFavToSet = 0;
                            } else {
                                isFavToSet = 1;
                            }

                            // The icon flips right away from the model's state.
                            // productInfo.isFavourite only changes once the server reports
                            // success; otherwise the row is rebound and shows the model again.
                            if (productInfo.getIsFavourite() == 1) {
                                viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);
                            } else
                                viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);

                            // The requested state travels into the callback, which writes it to
                            // the model only on success.
                            favouritesUpdateAPI(productInfo, viewHolder.favouritesImageView, isFavToSet);


                        } else {
                            showToast("Internet Not Available");

                        }
                    }
                });



                holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // The count drops locally before the request. For example, 1 becomes 0
                            // and a remove call is sent; on success the model holds 0 and the
                            // rebind shows the Add button.
                            if (quantityHolder[0] > 0) {
                                quantityHolder[0]--;
                                addDeleteProductToCart(2, viewHolder.textViewAnswer, quantityHolder[0], productInfo.getProductId(), productInfo);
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
                            // The count is capped at 25: from 24 a request for 25 is sent, and at
                            // 25 a tap does nothing.
                            if (quantityHolder[0] < 25) {
                                quantityHolder[0]++;
                                addDeleteProductToCart(1, viewHolder.textViewAnswer, quantityHolder[0], productInfo.getProductId(), productInfo);
                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });


                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login state is read from the same preferences file that supplies the
                        // user id for every request.
                        SharedPreferences userDeatils = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
                        boolean isLoggedIn = userDeatils.getBoolean("isLoggedIn", false);

                        // A logged-out user's activity is finished and the login screen is started
                        // instead of adding.
                        if (!isLoggedIn) {
                            context.finish();
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(loginIntent);
                        } else {
                            if (_connectionDetector.isConnectingToInternet()) {
                                // Add always starts at one unit and uses purpose 0, which sends
                                // the same add request as the plus button.
                                quantityHolder[0] = 1;
                                addDeleteProductToCart(0, viewHolder.textViewAnswer, quantityHolder[0], productInfo.getProductId(), productInfo);
                            } else {
                                Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });



                // INVISIBLE rather than GONE keeps the hidden controls' space, so the downtime
                // message does not shift the row layout.
                if (productInfo.getDisable_cart() ==1) {
                    holder.downTimeMessageTextView.setVisibility(View.VISIBLE);
                    holder.btnAdd.setVisibility(View.INVISIBLE);
                    holder.llCountSpinner.setVisibility(View.INVISIBLE);
                    holder.btnSpecialInst.setVisibility(View.INVISIBLE);

                    holder.downTimeMessageTextView.setText("Available after: " + productInfo.getDowntimeDatetimeReadable());
                } else {
                    holder.downTimeMessageTextView.setVisibility(View.GONE);
                }

                // Checked last so a disabled category wins over every earlier step, and it hides
                // the product's own downtime message too.
                if ((disable_cartIfCategoryIsDisabled ==1)) {
                    holder.downTimeMessageTextView.setVisibility(View.GONE);
                    holder.btnAdd.setVisibility(View.INVISIBLE);
                    holder.llCountSpinner.setVisibility(View.INVISIBLE);
                    holder.btnSpecialInst.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.rl_viewWhenAvailable.setVisibility(View.GONE);
                holder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            // Any exception while binding turns this row into the not-available view instead of
            // leaving it half filled.
            holder.rl_viewWhenAvailable.setVisibility(View.GONE);
            holder.rl_viewWhenNotAvailable.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Caches the row's looked-up views in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {

        TextView textViewProductName, textViewInstruction, textViewProductPrice, textViewProductPriceActual, textViewAnswer, btnMinus, btnPlus;
        ImageView imgViewItemImage;
        Button btnSpecialInst, btnAdd;
        LinearLayout llCountSpinner;
        ImageButton favouritesImageView;
        TextView downTimeMessageTextView;
        RelativeLayout rl_viewWhenAvailable, rl_viewWhenNotAvailable;

    }

    // An empty list still shows one row holding the "not available" view
    @Override
    public int getCount() {

        return productList.size()>0  ? this.productList.size() : 1;
    }

    @Override
    public long getItemId(int position) {

        // Positions stand in for ids, so ids follow the current filter, not the product.
        return position;
    }

    private static boolean isEmptyString(String parameter) {
        // For example, "  null " counts as empty because it is trimmed before the comparisons.
        return (parameter == null || parameter.trim().equals("null") || parameter.trim().length() <= 0);
    }

    private static boolean isEmptyStringOrZero(String parameter) {
        // Same test as isEmptyString, plus the text "0" after trimming.
        return (parameter == null || parameter.trim().equals("null") || parameter.trim().equals("0") || parameter.trim().length() <= 0);
    }



    /**
     * "ON" keeps only products whose type is exactly "Veg", "OFF" restores the full set, and any
     * other value leaves the list empty.
     */
    public void data_by_product_type(String type) {

        productList.clear();

        if (type.equals("ON")) {


            for (Data data : productOriginalList) {

                if (data.getProductType().equals("Veg")) {
                    productList.add(data);
                }
            }
        } else if (type.equals("OFF")) {


            productList.addAll(productOriginalList);
        }

        // The list is redrawn even when the filter leaves nothing, which shows the one
        // "not available" row.
        notifyDataSetChanged();
    }

    /**
     * purpose 0 or 1 calls addProductToCart and 2 calls removeProductFromCart. Any other value
     * sends an empty tag and does not show the loader. Each request moves exactly one unit,
     * because the quantity sent is always "1". intQuantity is only the count to display once the
     * call succeeds. A refused or failed call rebinds the rows instead, which takes the local count
     * back to the model's.
     */
    public void addDeleteProductToCart(int purpose, final TextView textViewAnswer, final int intQuantity, String productId, final Data productInfo) {

        RetroFitService retrofitService = ApiUtils.getRetrofitService();

        View gifImageCallView;
        // The loader belongs to the activity layout, so all rows share one loader.
        gifImageCallView = context.findViewById(R.id.gif_loader);

        // Purpose 0 and 1 both map to the add tag; the plus and Add buttons differ only in what
        // they do locally.
        String tagForApi = "";

        if (purpose == 0 || purpose == 1) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tagForApi = "addProductToCart";
        } else if (purpose == 2) {
            gifImageCallView.setVisibility(View.VISIBLE);
            tagForApi = "removeProductFromCart";
        }

        SharedPreferences loginPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        // An absent user id is sent as an empty string.
        String userId = loginPreferences.getString("CurrentUserId", "");

        SharedPreferences promocodeSP=context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
        // The stored promo code is sent along with each cart change.
        String selectedPromocode=promocodeSP.getString("submitPromoCodeCall","");

        // The tag chosen above is appended as a query parameter to the request URL.
        final Call<AddDeleteProduct> addDeleteProduct = retrofitService.addProduct("https://www.menu-service.example/server//app/index.php?tag=" + tagForApi,
                userId,
                productId,
                "1",
                selectedPromocode
        );


        // The call runs asynchronously; the row may be rebound or recycled before the callback,
        // but the callback writes to the captured Data object and TextView.
        addDeleteProduct.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                // The loader is hidden before any other branch so it never stays up after a reply.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProductResponse = response.body();
                    if (addDeleteProductResponse != null) {
                        try {
                            // Only success == 1 updates the model and the shown count. Any other
                            // value leaves both unchanged with no message, and the rebind takes
                            // the local count back to the model's.
                            if (addDeleteProductResponse.getSuccess() == 1) {
                                productInfo.setQuantity(intQuantity);
                                textViewAnswer.setText(String.valueOf(intQuantity));
                                // The rebind re-reads the new quantity, so crossing zero switches
                                // the row between the Add button and the stepper.
                                notifyDataSetChanged();
                                try {
                                    RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) productsClassWithoutSubCategoriesFragment.getParentFragment();
                                    if (restaurantMenuFragment != null) {
                                        // The parent menu fragment refreshes its cart summary only
                                        // after a confirmed change.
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
                    Toast.makeText(context, "Error, Please try again",
                            Toast.LENGTH_SHORT).show();
                    // An HTTP error redraws rows from the unchanged model, undoing the local
                    // count.
                    notifyDataSetChanged();

                }
            }
            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again",
                            Toast.LENGTH_SHORT).show();
                    // A network failure also rebinds, so the shown count returns to the model's.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showToast(String toastMessage) {
        // Cancelling the previous toast makes a repeated message replace it rather than queue
        // behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void favouritesUpdateAPI(final Data productInfo, final ImageView favouritesImageView, final int isFavToSet) {

        RetroFitService retrofitService = ApiUtils.getRetrofitService();
        View gifImageCallView;
        // The loader is only hidden here, never shown, because the icon flip already gives
        // feedback.
        gifImageCallView = context.findViewById(R.id.gif_loader);
        SharedPreferences loginPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = loginPreferences.getString("CurrentUserId", "");

        final Call<AddDeleteProduct> addProductToFavourites = retrofitService.updateFavourites(userId, productInfo.getProductId(), isFavToSet);
        addProductToFavourites.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct addDeleteProductResponse = response.body();
                    if (addDeleteProductResponse != null) {
                        try {
                            // On success only the model changes; the icon already shows the new
                            // state, so no rebind is needed.
                            if (addDeleteProductResponse.getSuccess() == 1) {
                                if (isFavToSet == 1) {
                                    productInfo.setIsFavourite(1);
                                } else {
                                    productInfo.setIsFavourite(0);
                                }
                            } else {
                                // A refused change rebinds, which redraws the icon from the
                                // unchanged model and undoes the flip.
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Toast.makeText(context, "Error, Please try again",
                            Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();

                }
            }
            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again",
                            Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dialogSpecialInstruction(String instruction, final Data productInfo, final TextView btnSpecialInst, final TextView textViewInstruction) {
        // Not cancelable, so only the close and submit buttons dismiss the dialog.
        dialogSpecialInst = new Dialog(context);
        dialogSpecialInst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSpecialInst.setCancelable(false);
        dialogSpecialInst.setContentView(R.layout.dialog_special_instruction);

        try {
            // A transparent window background lets the layout's own shape show; a failure only
            // keeps the default background.
            dialogSpecialInst.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final EditText editInstructionTextViewDialog = dialogSpecialInst.findViewById(R.id.editTextSpInstruction);
        Button textViewSubmitSpInstruction = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
        Button closeSpecialInstr = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);

        editInstructionTextViewDialog.setText(instruction);

        closeSpecialInstr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The keyboard is hidden before dismissing so it does not stay open over the
                    // list.
                    View view = context.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
                    // Blank input, or input reading "null", is refused with an inline error and
                    // the dialog stays open.
                    if (isEmptyString(editInstructionTextViewDialog.getText().toString().trim())) {
                        editInstructionTextViewDialog.setError("Enter instruction");
                    } else {
                        View view = context.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The untrimmed text is sent, and the dialog closes at once without
                        // waiting for the server's reply.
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
     * Sends the instruction for this product. On an HTTP success whose body reports success 1 the
     * model and the row are updated.
     */
    public void submitIns(final Data productInfo, final String strSpecialInstruction, final TextView btnSpecialInst, final TextView textViewInstruction) {

        RetroFitService retrofitService = ApiUtils.getRetrofitService();

        View gifImageCallView;

        gifImageCallView = context.findViewById(R.id.gif_loader);
        // The loader is shown here and hidden by both callbacks.
        gifImageCallView.setVisibility(View.VISIBLE);

        SharedPreferences loginPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = loginPreferences.getString("CurrentUserId", "");
        final Call<AddDeleteProduct> addProductSpecialInstruction = retrofitService.submitSpecialInstruction(userId, productInfo.getProductId(), strSpecialInstruction);

        addProductSpecialInstruction.enqueue(new Callback<AddDeleteProduct>() {

            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {

                try{
                    gifImageCallView.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // All three checks must pass; any other reply shows an error toast and changes
                // neither the model nor the row.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
                    try {

                        // The instruction is stored on the model so later rebinds keep showing it.
                        productInfo.setInstruction(strSpecialInstruction);
                        textViewInstruction.setText(strSpecialInstruction);
                        textViewInstruction.setVisibility(View.VISIBLE);
                        btnSpecialInst.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, "Error, Please try again",
                            Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {

                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
