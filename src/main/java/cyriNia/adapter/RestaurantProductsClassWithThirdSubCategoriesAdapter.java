/*
 * Shows an expandable list where each group is a sub category of one shared parent Result and each
 * child is a product row, found through hashMapData using the SubCat object at that group
 * position. Each row shows the price, the veg marker, the favourite state, the cart quantity
 * controls and a special instruction. Taps call the Retrofit service asynchronously; each response
 * updates the Data model and calls notifyDataSetChanged, so rows rebind from the model. A
 * successful cart change also asks the parent RestaurantMenuFragment to refresh its cart summary.
 * Several purchase flags are checked in order at the end of getChildView, and later checks
 * override earlier ones.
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
import cyriNia.updaedcodewithdynamic.ProductsClassWithThirdSubCategoriesFragment;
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
 * Group order and count come from parentResultData's sub category list, not from the map's
 * insertion order. The map only supplies the children, so a sub category with no map entry shows
 * as an empty group.
 */
public class RestaurantProductsClassWithThirdSubCategoriesAdapter extends BaseExpandableListAdapter {
	private Activity context;

	/**
	 * Its disable-cart flag and message apply to every group and row, and they take priority over
	 * each sub category's own flag.
	 */
	public Result parentResultData;// take common parent data

	// products grouped by their sub category
	LinkedHashMap<SubCat, List<Data>> hashMapData = new LinkedHashMap<SubCat, List<Data>>();

	private ArrayList<Data> productOriginalList;

	public ArrayList<Data> selectedProductsList;
	/**
	 * The one toast that showToast keeps, so that a new message cancels the one still on screen
	 * instead of queueing behind it.
	 */
	private Toast toast;
	String url = null;
	/**
	 * Set once at construction. When it is 1, every row hides its cart controls, whatever the
	 * other flags say.
	 */
	private int disable_cartIfCategoryIsDisabled;


	/**
	 * Replaced each time dialogSpecialInstruction runs; the dialog's button listeners dismiss
	 * whichever dialog is current.
	 */
	Dialog dialogSpecialInst;
	/**
	 * Checked before each favourite or cart request, so no call is made while offline.
	 */
	ConnectionDetector _connectionDetector;
	/**
	 * Its parent fragment, cast to RestaurantMenuFragment, supplies the purchase restriction and
	 * receives cart summary refreshes.
	 */
	ProductsClassWithThirdSubCategoriesFragment subCategoriesFragment;


	/**
	 * The given map is stored as the same object, so entries the caller changes later appear on
	 * the next rebind.
	 */
	public RestaurantProductsClassWithThirdSubCategoriesAdapter(Activity context, Result parentResultData, LinkedHashMap<SubCat, List<Data>> hashMapData, ProductsClassWithThirdSubCategoriesFragment subCategoriesFragment, int disable_cartIfCategoryIsDisabled) {
		this.context = context;
		this.disable_cartIfCategoryIsDisabled = disable_cartIfCategoryIsDisabled;
		this.subCategoriesFragment = subCategoriesFragment;
		this.parentResultData = parentResultData;
		this.hashMapData = hashMapData;
		productOriginalList = new ArrayList<Data>();
		selectedProductsList = new ArrayList<Data>();

		_connectionDetector = new ConnectionDetector(context);
	}

	/**
	 * Treats null, the literal text "null", "0" and blank text as empty after trimming; for
	 * example " 0 " gives true.
	 */
	private static boolean isEmptyStringOrZero(String text) {
		return text == null || text.trim().equals("null") || text.trim().equals("0") || text.trim().length() <= 0;
	}

	/**
	 * Same test as isEmptyStringOrZero except that "0" counts as content. Instructions and dialog
	 * input are checked with it.
	 */
	private static boolean isEmptyString(String text) {
		return text == null || text.trim().equals("null") || text.trim().length() <= 0;
	}

	@Override
	public Data getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this has no null guard. It relies on the list view asking only
		// for children that getChildrenCount reported.
		return this.hashMapData.get(this.parentResultData.getSubCat().get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Caches the row's views in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView imgViewItemImage;
		TextView textViewProductName;
		TextView textViewProductPrice;
		TextView textViewInstruction;
		TextView textViewAnswer;

		ImageButton favouritesImageView;

		TextView btnMinus;
		TextView btnPlus;
		Button btnAdd;
		TextView downTimeMessageTextView;
		TextView textViewProductPriceActual;

		LinearLayout llCountSpinner;

		Button btnSpecialInst;

		View disableCartView;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A one-element array lets the click listeners created below change the count captured by
		// this bind. Each bind makes a new array, so the count restarts from the model's quantity
		// on every rebind.
		final int[] quantity = {1};

		final Data productInfo = getChild(groupPosition, childPosition);
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.product_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imgViewItemImage = convertView.findViewById(R.id.imgView_ProductImage);
			viewHolder.textViewProductName = convertView.findViewById(R.id.textView_ProductName);
			viewHolder.textViewInstruction = convertView.findViewById(R.id.textView_ProductDetails);
			viewHolder.textViewProductPrice = convertView.findViewById(R.id.textView_ProductActualPrice);

			viewHolder.textViewAnswer= convertView.findViewById(R.id.txtView_Answer);
			viewHolder.btnMinus= convertView.findViewById(R.id.btn_Minus);
			viewHolder.btnPlus= convertView.findViewById(R.id.btn_Plus);

			viewHolder.textViewProductPriceActual = convertView.findViewById(R.id.textView_ProductPriceWithoutDiscount);

			viewHolder.btnSpecialInst = convertView.findViewById(R.id.btn_SpecialInst);
			viewHolder.btnAdd = convertView.findViewById(R.id.btn_Add);

			viewHolder.downTimeMessageTextView = convertView.findViewById(R.id.tv_down_time_message);
			viewHolder.llCountSpinner= convertView.findViewById(R.id.ll_CountSpinner);
			viewHolder.disableCartView = convertView.findViewById(R.id.view_disable_cart_view);

			viewHolder.favouritesImageView = convertView.findViewById(R.id.imgView_ProductFavourite);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The model's quantity overwrites the initial 1, so the listeners start from the count the
		// server last confirmed.
		quantity[0] = productInfo.getQuantity();
		viewHolder.textViewProductName.setText(productInfo.getProductName().trim());

		// With override 1, the main price shows the override price and the original price appears
		// struck through. "##.##" drops trailing zeros and rounds to two places: 120.0 shows as
		// "120" and 99.456 as "99.46". parseDouble throws on text that is not numeric.
		if (productInfo.getOverride() == 1) {
			viewHolder.textViewProductPriceActual.setVisibility(View.VISIBLE);
			viewHolder.textViewProductPriceActual.setPaintFlags(viewHolder.textViewProductPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			viewHolder.textViewProductPrice.setText("\u20b9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductOverridePrice())));

			viewHolder.textViewProductPriceActual.setText("\u20b9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
		} else {
			viewHolder.textViewProductPrice.setText("\u20b9 " + new DecimalFormat("##.##").format(Double.parseDouble(productInfo.getProductPrice())));
			viewHolder.textViewProductPriceActual.setVisibility(View.GONE);
		}

		// Quantity 0 shows only the Add button and clears the model's instruction. Because of
		// this, the instruction branch below can find text only when the quantity is above zero.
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

		// Only these two type strings set an image; any other value leaves the image view as it
		// was.
		if (productInfo.getProductType().equals("Veg")) {
			viewHolder.imgViewItemImage.setImageResource(R.drawable.veggreen);

		} else if (productInfo.getProductType().equals("Non-Veg")) {
			viewHolder.imgViewItemImage.setImageResource(R.drawable.nonvegred);
		}


		// A stored instruction is shown under the name and keeps the instruction button visible.
		// Without one, the controls depend on the quantity again.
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
		// A restricted purchase hides every cart control. If the parent is not a
		// RestaurantMenuFragment, the cast fails and is logged, and the controls stay as set
		// above.
		try {
			RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) this.subCategoriesFragment.getParentFragment();
			if (restaurantMenuFragment != null) {
				if (restaurantMenuFragment.getRestrictPurchase() == 1) {
					viewHolder.btnAdd.setVisibility(View.GONE);
					viewHolder.btnSpecialInst.setVisibility(View.GONE);
					viewHolder.llCountSpinner.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listeners are set on every bind so that they refer to this row's product and views, not
		// to those of the row's earlier use.
		viewHolder.btnSpecialInst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSpecialInstruction(productInfo.getInstruction(), productInfo, viewHolder.btnSpecialInst, viewHolder.textViewInstruction);
			}
		});

		// The icon mirrors the model's favourite flag on each bind, which is what restores it
		// after a refused or failed request.
		if (productInfo.getIsFavourite() == 1) {
			viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
		} else {
			viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);

		}
		viewHolder.favouritesImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (_connectionDetector.isConnectingToInternet()) {
					int is_favourite = 0;
					// the currently shown icon decides which favourite state is requested
					Drawable.ConstantState constantStateLike = viewHolder.favouritesImageView.getDrawable().getConstantState();
					Drawable.ConstantState constantState = context.getResources().getDrawable(R.drawable.favs_icon_clicked).getConstantState();
					// Compares the drawables' shared constant states. If the clicked icon is
					// shown, 0 is requested (remove the favourite); otherwise 1.
					boolean equal = constantStateLike == constantState;

					is_favourite = (equal ? 0 : 1);

					// The icon is flipped from the model's flag before the request completes. The
					// model flag changes only when the server reports success.
					if (productInfo.getIsFavourite() == 1) {
						viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon);
					} else {
						viewHolder.favouritesImageView.setImageResource(R.drawable.favs_icon_clicked);
					}
					favouritesUpdateAPI(productInfo, viewHolder.favouritesImageView, is_favourite);

				} else {
					showToast("Internet Not Available");
				}

			}
		});


		// Minus acts only above zero, and it decrements before the call so the request carries the
		// new count. For example, 3 becomes 2 and action 2 is sent.
		viewHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// Plus is capped at 25: at 25 a tap does nothing. Otherwise it increments and sends action
		// 1.
		viewHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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


		// Add first checks the stored login flag. A user who is not logged in has the current
		// activity finished and LoginActivity started. A logged-in user resets the count to 1 and
		// sends action 0.
		viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);

				boolean isLoggedIn_value = sharedPreferences.getBoolean("isLoggedIn", false);

				if (!isLoggedIn_value) {
					context.finish();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);

				} else {
					if (_connectionDetector.isConnectingToInternet()) {
						quantity[0] = 1;
						addDeleteProductToCart(0, viewHolder.textViewAnswer, quantity[0], productInfo.getProductId(), productInfo);
					} else {
						Toast.makeText(context, "Internet Not Available.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});


		// The overlay appears when the parent's flag or this sub category's flag is 1, with the
		// parent checked first.
		final SubCat subCategory = this.parentResultData.getSubCat().get(groupPosition);

		if (this.parentResultData.getDisableCart() == 1) {
			viewHolder.disableCartView.setVisibility(View.VISIBLE);
		} else if (subCategory.getDisableCart() == 1) {
			viewHolder.disableCartView.setVisibility(View.VISIBLE);

		} else {
			viewHolder.disableCartView.setVisibility(View.GONE);
		}

		// Downtime uses INVISIBLE rather than GONE, so the hidden controls keep their layout space
		// while the message shows the readable availability time.
		if (productInfo.getDisable_cart() == 1) {
			viewHolder.downTimeMessageTextView.setVisibility(View.VISIBLE);
			viewHolder.btnAdd.setVisibility(View.INVISIBLE);
			viewHolder.llCountSpinner.setVisibility(View.INVISIBLE);
			viewHolder.btnSpecialInst.setVisibility(View.INVISIBLE);

			viewHolder.downTimeMessageTextView.setText("Available after: " + productInfo.getDowntimeDatetimeReadable());
		} else {
			viewHolder.downTimeMessageTextView.setVisibility(View.GONE);
		}

		// Applied last, so it overrides the purchase restriction and the downtime branch, and it
		// also hides the downtime message.
		if (disable_cartIfCategoryIsDisabled == 1) {
			viewHolder.downTimeMessageTextView.setVisibility(View.GONE);
			viewHolder.btnAdd.setVisibility(View.INVISIBLE);
			viewHolder.llCountSpinner.setVisibility(View.INVISIBLE);
			viewHolder.btnSpecialInst.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the sub category has no list or the lookup throws, for example an index
		// outside the sub category list. getGroupView uses this 0 to show a blank group.
		try {
			List<Data> products = this.hashMapData.get(this.parentResultData.getSubCat().get(groupPosition));
			if (products != null) {
				return this.hashMapData.get(this.parentResultData.getSubCat().get(groupPosition)).size();
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Rebinds every group from the current data; groupPosition does not change what happens, so a
	 * removal has to be made in the data beforehand.
	 */
	public void removeGroup(int groupPosition) {
		this.notifyDataSetChanged();
	}

	@Override
	public SubCat getGroup(int groupPosition) {
		return this.parentResultData.getSubCat().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Must agree with the sub category list that getGroup and getChildrenCount index.
		return this.parentResultData.getSubCat().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {//FOR PARENT VIEW
		final SubCat subCategory = this.parentResultData.getSubCat().get(groupPosition);


		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (getChildrenCount(groupPosition) != 0) {
			convertView = inflater.inflate(R.layout.group_heading, parent, false);
		}
		else
		{
			convertView = inflater.inflate(R.layout.blank_layout, parent, false);
			return convertView;
		}
		try {
			ImageView imageViewExpandSeeMore = convertView.findViewById(R.id.arrow_expand);
			TextView textViewCatDisabled = convertView.findViewById(R.id.cat_not_available);

			// The arrow points up while the group is expanded and down while it is collapsed.
			if (isExpanded) {
				imageViewExpandSeeMore.setImageResource(R.drawable.arrow_up);
			} else {
				imageViewExpandSeeMore.setImageResource(R.drawable.arrow_down);
			}


			TextView textViewCategory = convertView.findViewById(R.id.heading);
			textViewCategory.setText(subCategory.getChildCategoryName());

			// The parent's message takes priority over the sub category's; when neither flag is 1
			// the note is hidden.
			if (this.parentResultData.getDisableCart() == 1) {
				textViewCatDisabled.setVisibility(View.VISIBLE);
				textViewCatDisabled.setText("(" + this.parentResultData.getMsg() + ")");

			} else if (subCategory.getDisableCart() == 1) {
				textViewCatDisabled.setVisibility(View.VISIBLE);
				textViewCatDisabled.setText("(" + subCategory.getMsg() + ")");

			} else {
				textViewCatDisabled.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	 * Cancelling before showing means fast repeated taps show only the latest message.
	 */
	private void showToast(String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}


	/**
	 * isFavToSet is 1 to add the favourite and 0 to remove it. On success the model flag is set to
	 * match; any other outcome rebinds the rows so the icon returns to the model's state.
	 */
	private void favouritesUpdateAPI(final Data productInfo, final ImageView favouritesImageView, final int isFavToSet) {

		RetroFitService retrofitService = ApiUtils.getRetrofitService();

		// The loader is looked up in the activity layout on each call and is hidden when the call
		// finishes.
		final View gifImageCallView = context.findViewById(R.id.gif_loader);

		SharedPreferences customer_dataSP = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);

		String userId = customer_dataSP.getString("CurrentUserId", "");
		Call<AddDeleteProduct> call = retrofitService.updateFavourites(userId, productInfo.getProductId(), isFavToSet);
		call.enqueue(new Callback<AddDeleteProduct>() {
			@Override
			public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {
				gifImageCallView.setVisibility(View.GONE);

				// A successful HTTP response with a null body leaves both the model and the icon
				// as they are.
				if (response.isSuccessful()) {
					AddDeleteProduct addDeleteProductResponse = response.body();
					if (addDeleteProductResponse != null) {
						try {
							if (addDeleteProductResponse.getSuccess() == 1) {
								if (isFavToSet == 1) {

									productInfo.setIsFavourite(1);

								} else {
									productInfo.setIsFavourite(0);
								}
							} else {
								// A refusal from the server rebinds the rows, so the icon flipped
								// on tap goes back to the model's unchanged flag.
								RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
					RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
				try {
					gifImageCallView.setVisibility(View.GONE);

					Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
					RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Action 0 or 1 uses tag addProductToCart, and 2 uses removeProductFromCart. Any other value
	 * sends an empty tag and leaves the loader hidden. The request always carries "1" as the
	 * quantity. intQuantity is only applied locally once the server succeeds. A refused or failed
	 * call rebinds the rows instead, which takes the local count back to the model's.
	 */
	public void addDeleteProductToCart(int isAddOrDelete, final TextView textViewAnswer, int intQuantity, String productId, final Data productInfo) {

		RetroFitService retrofitService = ApiUtils.getRetrofitService();

		final View gifImageCallView = context.findViewById(R.id.gif_loader);

		String urlTag = "";
		if (isAddOrDelete == 0 || isAddOrDelete == 1) {
			urlTag = "addProductToCart";
			gifImageCallView.setVisibility(View.VISIBLE);
		} else if (isAddOrDelete == 2) {
			urlTag = "removeProductFromCart";
			gifImageCallView.setVisibility(View.VISIBLE);
		}

		SharedPreferences customer_dataSP = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
		String userId = customer_dataSP.getString("CurrentUserId", "");


		// The persisted promo code is sent with each cart change, read from its own preferences
		// file.
		SharedPreferences persitentPromoCodeSP = context.getSharedPreferences("submitPromoCodeSP", Context.MODE_PRIVATE);
		String promoCodePersistent = persitentPromoCodeSP.getString("submitPromoCodeCall", "");

		// The endpoint changes per call only through the tag chosen above, appended as a query
		// parameter.
		Call<AddDeleteProduct> call = retrofitService.addProduct(
				"https://www.shop-api.example/app//api/index.php?tag=" + urlTag,
				userId, productId, "1", promoCodePersistent);
		call.enqueue(new Callback<AddDeleteProduct>() {
			@Override
			public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {

				gifImageCallView.setVisibility(View.GONE);

				if (response.isSuccessful()) {
					AddDeleteProduct addDeleteProductResponse = response.body();
					if (addDeleteProductResponse != null) {
						try {
							if (addDeleteProductResponse.getSuccess() == 1) {
								// The count is applied to the model before the rebind, so
								// getChildView shows the new quantity and matching controls.
								productInfo.setQuantity(intQuantity);
								textViewAnswer.setText(String.valueOf(intQuantity));
								RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();


								try {
									// The cart summary in the parent fragment is refreshed only
									// after a confirmed change; a failed cast or call is logged.
									RestaurantMenuFragment restaurantMenuFragment = (RestaurantMenuFragment) subCategoriesFragment.getParentFragment();
									if (restaurantMenuFragment != null) {
										restaurantMenuFragment.updateViewCartSummary();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
					RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<AddDeleteProduct> call, Throwable t) {
				try {
					gifImageCallView.setVisibility(View.GONE);
					Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
					RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it. It opens prefilled with
	 * the product's current instruction.
	 */
	private void dialogSpecialInstruction(final String instruction, final Data productInfo, TextView btnSpecialInst, final TextView textViewInstruction) {

		dialogSpecialInst = new Dialog(this.context);
		dialogSpecialInst.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSpecialInst.setCancelable(false);
		dialogSpecialInst.setContentView(R.layout.dialog_special_instruction);

		try {
			// A transparent window background lets the layout's own shape show; a failure here is
			// logged and the dialog is still shown.
			dialogSpecialInst.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final EditText editTextInstruction = dialogSpecialInst.findViewById(R.id.editTextSpInstruction);
		Button textViewSubmit = dialogSpecialInst.findViewById(R.id.textViewSubmitSpInstruction);
		Button textViewCancel = dialogSpecialInst.findViewById(R.id.closeSpecialInstr);
		editTextInstruction.setText(instruction);

		// Cancel hides the keyboard if any view has focus, then dismisses without changing the
		// instruction.
		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Hide the keyboard if a view has focus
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


		textViewSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Blank input, or the literal text "null", is rejected with an error on the
					// field and the dialog stays open.
					if (isEmptyString(editTextInstruction.getText().toString().trim())) {
						editTextInstruction.setError("Enter instruction");
					} else {

						// Hide the keyboard if a view has focus
						View view = context.getCurrentFocus();
						if (view != null) {
							InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}

						// The dialog closes right away without waiting for the response; a failed
						// submit only shows a toast.
						submitIns(productInfo, editTextInstruction.getText().toString(), btnSpecialInst, textViewInstruction);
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
	 * Both HTTP success and the body's success flag are checked before the instruction is applied
	 * to the model and row.
	 */
	public void submitIns(final Data productInfo, final String strSpecialInstruction, TextView btnSpecialInst, final TextView textViewInstruction) {

		RetroFitService retrofitService = ApiUtils.getRetrofitService();

		final View gifImageCallView = context.findViewById(R.id.gif_loader);

		// The loader stays visible until the callback hides it in either outcome.
		gifImageCallView.setVisibility(View.VISIBLE);

		SharedPreferences customer_dataSP = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);

		String userId = customer_dataSP.getString("CurrentUserId", "");
		Call<AddDeleteProduct> call = retrofitService.submitSpecialInstruction(userId, productInfo.getProductId(), strSpecialInstruction);
		call.enqueue(new Callback<AddDeleteProduct>() {
			@Override
			public void onResponse(Call<AddDeleteProduct> call, Response<AddDeleteProduct> response) {

				try {
					gifImageCallView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (response.isSuccessful() && response.body() != null && response.body().getSuccess() == 1) {
					try {
						productInfo.setInstruction(strSpecialInstruction);

						textViewInstruction.setText(strSpecialInstruction);

						textViewInstruction.setVisibility(View.VISIBLE);
						btnSpecialInst.setVisibility(View.VISIBLE);
						RestaurantProductsClassWithThirdSubCategoriesAdapter.this.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// On refusal the model and row keep the previous instruction.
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
