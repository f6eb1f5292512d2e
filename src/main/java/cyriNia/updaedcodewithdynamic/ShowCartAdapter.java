/*
 * Binds each cart line from a list of ProductDetail items into a summary row, and sends quantity
 * changes and free-item choices to the server. getView fills a recycled row from the item at its
 * position and wires plus and minus buttons that call addDeleteProductToCart. That method posts an
 * add or remove request. Only when the server reports success does it write the new count into the
 * item, update the row's label and ask the owning fragment to reload the summary. Rows for product
 * ids 458 or 2168 instead show a spinner over freeProductList, and the user's picks go to
 * addSpecialInstruction.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cyriNia.foodinn.R;
import cyriNia.model.add_delete_product.AddDeleteProduct;
import cyriNia.model.view_cart_summary.ProductDetail;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.FontManager;
import cyriNia.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are inflated from custom_item_summary, and the list given to the constructor is also handed
 * to the base adapter, so this class's own lookups and the base adapter's count see the same
 * items.
 */
public class ShowCartAdapter extends ArrayAdapter<ProductDetail> {
    int intValue = 0;
    String url = null;
    private Activity context;
    List<ProductDetail> selectedProductList;
    RestaurantViewCartSummaryFragment restaurantViewCartSummaryFragment;
    private SharedPreferences prefCorporate;
    ConnectionDetector _connectionDetector;
    boolean isCorporate;
    /**
     * Sent with every free-item choice in addSpecialInstruction.
     */
    private String cartId;
    /**
     * The entry preselected in the free-item spinner, if it is found in freeProductList.
     */
    private String freeProductName;
    /**
     * Entries shown in the free-item spinner; index 0 is treated as "no choice" and clears the
     * instruction on the server.
     */
    ArrayList<String> freeProductList;
    /**
     * Kept so showToast can cancel the previous toast; rapid calls replace the message instead of
     * queuing several.
     */
    private Toast toast;

    public void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Set only by ifDropDownWantToShow(). getView reads the field, not the method, so the spinner
     * opens on its own only after that method has been called and has found a matching item.
     */
    boolean ifDropDownWantToShow = false;

    /**
     * Resets the flag first, so a list that no longer holds ids 458 or 2168 clears an earlier
     * true. It then stops at the first match; for ids [12, 2168, 7] it returns true after the
     * second item.
     */
    public boolean ifDropDownWantToShow() {
        ifDropDownWantToShow = false;
        for (int i = 0; i < selectedProductList.size(); i++) {
            if (selectedProductList.get(i).getProductId().equals("458") ||
                    selectedProductList.get(i).getProductId().equals("2168")) {
                ifDropDownWantToShow = true;
                break;
            }
        }
        return ifDropDownWantToShow;
    }

    public ShowCartAdapter(Activity context, List<ProductDetail> selectedProductList,
                           RestaurantViewCartSummaryFragment restaurantViewCartSummaryFragment,
                           ArrayList<String> freeProductList, String freeProductName, String cartId) {
        super(context, R.layout.custom_item_summary, selectedProductList);
        this.context = context;
        this.selectedProductList = selectedProductList;
        this.freeProductList = freeProductList;
        this.restaurantViewCartSummaryFragment = restaurantViewCartSummaryFragment;
        this.freeProductName = freeProductName;
        this.cartId = cartId;
        _connectionDetector = new ConnectionDetector(context);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row's tag.
     */
    static class ViewHolder {
        ImageView imgViewItemImage;
        TextView textViewProductName, textViewProductPrice, textViewProductTotalPrice,
                textViewAnswer, btnPlus, btnMinus,
        editIconTextView, textView_ItemDetails, textViewProductPriceWithoutDiscount, textViewProductTotalPriceWithoutDiscount;
        LinearLayout llCountSpinner;
        RelativeLayout cartBackground;
        Spinner dessertSelectionSpinner;
    }

    /**
     * True for null, for a blank or whitespace-only string, and for the literal "null" with any
     * surrounding spaces. For example, " null " gives true and "no onions" gives false.
     */
    private static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A one-element array so the anonymous click listeners can write the count; each handler
        // reloads it from the model before changing it.
        final int quantity[] = {1};

        ViewHolder viewHolder;

        // A new row is inflated only when no recycled view is offered; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.custom_item_summary, null);
            viewHolder = new ViewHolder();

            viewHolder.imgViewItemImage = convertView.findViewById(R.id.imgView_ProductImage);
            viewHolder.textViewProductName = convertView.findViewById(R.id.textView_ProductName);
            viewHolder.textViewProductPrice = convertView.findViewById(R.id.textView_Rate);
            viewHolder.textViewProductPriceWithoutDiscount = convertView.findViewById(R.id.textView_RateAmountWithoutDiscount);
            viewHolder.textViewProductTotalPrice = convertView.findViewById(R.id.textView_TotalPrice);
            viewHolder.textViewProductTotalPriceWithoutDiscount = convertView.findViewById(R.id.textView_TotalPriceAmountWithoutDiscount);
            viewHolder.textView_ItemDetails = convertView.findViewById(R.id.textView_ItemDetails);
            viewHolder.textViewAnswer = convertView.findViewById(R.id.txtView_Answer);
            viewHolder.btnMinus = convertView.findViewById(R.id.btn_Minus);
            viewHolder.btnPlus = convertView.findViewById(R.id.btn_Plus);
            viewHolder.editIconTextView = convertView.findViewById(R.id.tv_edit_icon);
            viewHolder.llCountSpinner = convertView.findViewById(R.id.ll_CountSpinner);
            viewHolder.cartBackground = convertView.findViewById(R.id.rl_item_summary);
            viewHolder.dessertSelectionSpinner = convertView.findViewById(R.id.select_desert);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        quantity[0] = selectedProductList.get(position).getQty();


        viewHolder.textViewProductName.setText(selectedProductList.get(position)
                .getProductName().trim());
        // Overridden items show the override unit price and the server subtotal, with the list
        // price and an undiscounted total struck through beside them. If getOverride yields a
        // boxed null, String.valueOf gives "null", which isEmptyString catches before the
        // comparison with 1 runs.
        if (!isEmptyString(String.valueOf(selectedProductList
                .get(position)
                .getOverride())) && selectedProductList
                .get(position)
                .getOverride() == 1) {

            viewHolder.textViewProductPriceWithoutDiscount.setVisibility(View.VISIBLE);
            viewHolder.textViewProductTotalPriceWithoutDiscount.setVisibility(View.VISIBLE);
            // OR-ing adds strike-through while keeping the view's other paint flags; these struck
            // views are hidden in the other branch, so the flag left on a recycled view is never
            // seen there.
            viewHolder.textViewProductPriceWithoutDiscount.setPaintFlags(viewHolder.textViewProductPriceWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.textViewProductTotalPriceWithoutDiscount.setPaintFlags(viewHolder.textViewProductTotalPriceWithoutDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The "##.##" pattern keeps at most two decimals and drops trailing zeros; for example
            // 120.0 prints "120" and 99.5 prints "99.5".
            viewHolder.textViewProductPrice.setText("X \u20b9 " + (new DecimalFormat("##.##").format(selectedProductList
                    .get(position)
                    .getProductOverridePrice())));

            viewHolder.textViewProductTotalPrice.setText("\u20b9 " + (new DecimalFormat("##.##").format(selectedProductList
                    .get(position)
                    .getSubTotal())));
            // The undiscounted line total is list price times quantity; for example price 150 and
            // qty 2 give 300, shown struck through beside the server subtotal.
            Double totalWithoutDiscount = selectedProductList
                    .get(position)
                    .getProductPrice() * selectedProductList
                    .get(position)
                    .getQty();

            viewHolder.textViewProductPriceWithoutDiscount.setText("X \u20b9 " + (new DecimalFormat("##.##").format(selectedProductList
                    .get(position)
                    .getProductPrice())));
            viewHolder.textViewProductTotalPriceWithoutDiscount.setText("\u20b9 " + (new DecimalFormat("##.##").format(
                    totalWithoutDiscount)));
        } else {

            viewHolder.textViewProductPrice.setText("X \u20b9 " + (new DecimalFormat("##.##").format(selectedProductList
                    .get(position)
                    .getPrice())));
            // The total amount is concatenated exactly as the model returns it, without the
            // DecimalFormat used for the other prices.
            viewHolder.textViewProductTotalPrice.setText("\u20b9 " + selectedProductList
                    .get(position)
                    .getTotalAmount());
            // Hidden here because a recycled row may last have shown an overridden item.
            viewHolder.textViewProductPriceWithoutDiscount.setVisibility(View.GONE);
            viewHolder.textViewProductTotalPriceWithoutDiscount.setVisibility(View.GONE);
        }

        viewHolder.textViewAnswer.setText(Integer.toString(selectedProductList.get(position).getQty()));
        viewHolder.editIconTextView.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
        viewHolder.textView_ItemDetails.setVisibility(View.VISIBLE);
        // An empty instruction shows a blue prompt with no edit icon. Otherwise the instruction is
        // shown in grey with the icon, and each literal "%20" is turned into a space.
        if (isEmptyString(selectedProductList.get(position)
                .getInstruction())) {
            viewHolder.textView_ItemDetails.setText("Special Instruction");
            viewHolder.textView_ItemDetails.setTextColor(Color.parseColor("#1857A7"));
            viewHolder.editIconTextView.setVisibility(View.GONE);
        } else {

            viewHolder.textView_ItemDetails.setTextColor(Color.parseColor("#8f8e8e"));
            viewHolder.editIconTextView.setVisibility(View.VISIBLE);
            viewHolder.textView_ItemDetails.setText(selectedProductList.get(position).getInstruction().replaceAll("%20", " "));
        }


        if (selectedProductList.get(position).getType().equals("Veg")) {
            viewHolder.imgViewItemImage.setImageResource(R.drawable.veggreen);
        } else if (selectedProductList.get(position).getType().equals("Non-Veg")) {
            viewHolder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
        }

        // Listeners are replaced on every bind, so the captured position always matches the item
        // now shown in a recycled row.
        viewHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the fragment reports restricted purchases, its dialog is shown and no
                // request is sent; the plus button makes the same check.
                if (restaurantViewCartSummaryFragment.getRestrictPurchase() == 1) {
                    restaurantViewCartSummaryFragment.restrictPurchasesDialog();
                } else {

                    if (_connectionDetector.isConnectingToInternet()) {
                        // The count starts from the model, which changes only when the server
                        // answers success, and stops at 0; the request still goes out for the
                        // step from 1 to 0.
                        quantity[0] = selectedProductList.get(position).getQty();
                        if (quantity[0] > 0) {
                            quantity[0] = quantity[0] - 1;
                            // Action 2 selects the remove request; the lowered count reaches the
                            // model and label only after the server reports success.
                            addDeleteProductToCart(2, viewHolder.textViewAnswer, quantity[0],
                                    selectedProductList.get(position)
                                            .getProductId(), selectedProductList.get(position));
                        }
                    } else {

                        Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


        viewHolder.btnPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (restaurantViewCartSummaryFragment.getRestrictPurchase() == 1) {
                        restaurantViewCartSummaryFragment.restrictPurchasesDialog();
                    } else {
                        if (_connectionDetector.isConnectingToInternet()) {
                            // The count starts from the model and is capped at 25; clicks at
                            // the cap send nothing.
                            quantity[0] = selectedProductList.get(position).getQty();
                            if (quantity[0] < 25) {
                                quantity[0] = quantity[0] + 1;
                                // Action 1 selects the add request; as with minus, the raised
                                // count is applied only in the success callback.
                                addDeleteProductToCart(1, viewHolder.textViewAnswer, quantity[0],
                                        selectedProductList.get(position)
                                                .getProductId(), selectedProductList.get(position));
                            }
                        } else {
                            Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Rows for ids 458 or 2168 become free-item rows: yellow background, count fixed at "1",
        // both buttons disabled, price and instruction hidden, and the spinner shown. A new
        // ArrayAdapter over freeProductList is attached on each bind.
        if (selectedProductList.get(position).getProductId().equals("458") ||
                selectedProductList.get(position).getProductId().equals("2168")) {
            ArrayAdapter<String> freeProductAdapter = new ArrayAdapter<String>(context,
                    R.layout.spinner_custom_text, freeProductList);
            freeProductAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
            viewHolder.dessertSelectionSpinner.setAdapter(freeProductAdapter);

            viewHolder.dessertSelectionSpinner.setVisibility(View.VISIBLE);
            viewHolder.cartBackground.setBackgroundColor(Color.parseColor("#FFF9b2"));
            viewHolder.textView_ItemDetails.setVisibility(View.GONE);
            viewHolder.llCountSpinner.setVisibility(View.INVISIBLE);
            viewHolder.btnMinus.setEnabled(false);
            viewHolder.textViewAnswer.setText("1");
            viewHolder.btnMinus.setClickable(false);
            viewHolder.btnPlus.setEnabled(false);
            viewHolder.btnPlus.setClickable(false);
            viewHolder.textView_ItemDetails.setVisibility(View.GONE);
            viewHolder.editIconTextView.setVisibility(View.GONE);
            viewHolder.textViewProductPrice.setText("");

            if (!isEmptyString(freeProductName)) {
                // indexOf gives the position of the first entry equal to the stored name.
                int positionSelected = freeProductList.indexOf(freeProductName);
                viewHolder.dessertSelectionSpinner.setSelection(positionSelected);
            }

            // The first selection event comes from the initial setup, not from the user
            final int changeSpinnerCount[] = {0};
            // Because the counter is created anew on each bind, each rebind again ignores one
            // setup event. For example, the setup event takes the count to 1 and sends nothing.
            // The user then picks index 3, the count reaches 2, and entry 3 is sent. A later pick
            // of index 0 sends an empty string, which clears the choice.
            viewHolder.dessertSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {
                    if (spinnerPosition != 0) {
                        changeSpinnerCount[0] = changeSpinnerCount[0] + 1;
                        if (changeSpinnerCount[0] > 1) {
                            addSpecialInstruction(freeProductList.get(spinnerPosition));
                        }
                    } else {
                        changeSpinnerCount[0] = changeSpinnerCount[0] + 1;
                        if (changeSpinnerCount[0] > 1) {
                            addSpecialInstruction("");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            // Opens the dropdown when the flag is set and the spinner still rests on position 0,
            // that is, no free item has been chosen; this runs on every bind of such a row.
            if (ifDropDownWantToShow && viewHolder.dessertSelectionSpinner.getSelectedItemPosition() == 0) {
                viewHolder.dessertSelectionSpinner.requestFocus();
                viewHolder.dessertSelectionSpinner.performClick();
            }


        } else {
            // Each state the free-item branch changes is restored here, because a recycled view
            // may last have shown a free-item row.
            viewHolder.dessertSelectionSpinner.setVisibility(View.INVISIBLE);
            // Both the detail text and the edit icon open the fragment's instruction editor with
            // the product id, the current instruction and the row position.
            viewHolder.textView_ItemDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        restaurantViewCartSummaryFragment.specialInstructionVisibility(selectedProductList.get(position).getProductId(), selectedProductList
                                .get(position).getInstruction(), position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.editIconTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    try {
                        restaurantViewCartSummaryFragment.specialInstructionVisibility(selectedProductList.get(position).getProductId(), selectedProductList
                                .get(position).getInstruction(), position);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            viewHolder.textView_ItemDetails.setVisibility(View.VISIBLE);
            viewHolder.llCountSpinner.setVisibility(View.VISIBLE);
            viewHolder.cartBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
            viewHolder.btnMinus.setEnabled(true);
            viewHolder.textViewAnswer.setText(Integer.toString(selectedProductList.get(position).getQty()));
            viewHolder.btnMinus.setClickable(true);
            viewHolder.btnPlus.setEnabled(true);
            viewHolder.btnPlus.setClickable(true);

        }


        return convertView;
    }

    /**
     * Actions 0 and 1 send the add tag and 2 sends the remove tag; any other value leaves the tag
     * empty and the loader unshown. The server always receives quantity "1", so each call is a
     * one-step change, while intQuantity is the count the row shows once the server confirms.
     */
    public void addDeleteProductToCart(int action, final TextView textViewQuantity, final int intQuantity, final String productId, final ProductDetail productDetail) {
        RetroFitService retrofitService = ApiUtils.getRetrofitService();
        String actionType = "";
        // The loader is looked up in the hosting activity's layout, so that layout must contain
        // gif_loader for the visibility calls to work.
        final View gifImageCallView = context.findViewById(R.id.gif_loader);
        if (action == 1 || action == 0) {
            gifImageCallView.setVisibility(View.VISIBLE);
            actionType = "addProductToCart";
        } else if (action == 2) {
            gifImageCallView.setVisibility(View.VISIBLE);
            actionType = "removeProductFromCart";

        }

        // Both network methods read the current user id from this file; an empty string is sent
        // when none is stored.
        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = preferences.getString("CurrentUserId", "");

        SharedPreferences submitPromoCodePreference = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
        // The promo code last submitted is read from its own preference file and sent with every
        // add or remove; it is empty if none was stored.
        String promoCode = submitPromoCodePreference.getString("submitPromoCodeCall", "");

        // The tag query parameter chooses between the add and remove operations on the server.
        Call<AddDeleteProduct> call = retrofitService.addProduct("https://www.shop-host.example/app//api/index.php?tag=" + actionType, userId, productId, "1", promoCode);

        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                // The loader is hidden before the result is examined, so it clears on every
                // response, whether it succeeds or fails.
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AddDeleteProduct result = response.body();
                    if (result != null) {
                        try {
                            // The model is updated before the label and the summary reload, so the
                            // next click reads the confirmed count. A body with any other success
                            // value leaves everything unchanged without a message.
                            if (result.getSuccess() == 1) {
                                productDetail.setQty(intQuantity);
                                textViewQuantity.setText(String.valueOf(intQuantity));
                                try {
                                    restaurantViewCartSummaryFragment.updateViewCartSummary();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Non-2xx responses only show a toast; the model and label keep the previous
                    // count.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    // On network failure the model is untouched, so the shown quantity stays at
                    // its last confirmed value.
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Stores the chosen free item as the cart's instruction, sending cart id, user id, the
     * instruction and the restaurant id kept in shared preferences. An empty instruction comes
     * from spinner position 0. No loader is shown, and success reloads the fragment's summary.
     */
    private void addSpecialInstruction(String instruction) {
        RetroFitService retrofitService = ApiUtils.getRetrofitService();
        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String userId = preferences.getString("CurrentUserId", "");
        Call<AddDeleteProduct> call = retrofitService.setFreeProduct(cartId, userId, instruction, Utility.getSharedPreference("restaurant_id", context));
        call.enqueue(new Callback<AddDeleteProduct>() {
            @Override
            public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
                if (response.isSuccessful()) {
                    AddDeleteProduct result = response.body();
                    if (result != null) {
                        try {
                            if (result.getSuccess() == 1) {
                                try {
                                    restaurantViewCartSummaryFragment.updateViewCartSummary();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Non-2xx responses only show a toast; the spinner keeps the user's pick even
                    // though the server did not record it.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
                try {
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
