/*
 * Shows one past order from a JSON string passed in the intent extra "OrderHistoryDetails". Each
 * entry of its "products" array becomes an OrderHistoryDetailsItem listed through
 * OrderHistoryDetailsAdapter, and top-level fields fill the header views for number, date,
 * amounts, shipping, payment, address, instruction and status. Optional rows such as discount,
 * delivery charge, address and instruction are shown or hidden depending on whether their values
 * are empty or zero. A JSONException from any required key ends the filling at that point and
 * leaves the remaining views untouched. The track-order link opens TrackOrderActivity and becomes
 * visible only for recent orders in certain statuses.
 */
package cyriNia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cyriNia.adapter.OrderHistoryDetailsAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.OrderHistoryDetailsItem;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailsActivity extends AppCompatActivity {

	ListView listViewOrderHistoryDetails;
	TextView textViewOrderNumber, textViewOrderDate,discountTextViewText;
    TextView addressTextViewText,commentTextViewText ;

	TextView textViewTotalAmount, textViewShippingMethodDetails, textViewPaymentMethodDetails, textViewOrderStatusDetails,
			textViewBack,discountTextView,addressTextView,commentTextView,deliveryChargeTextView,deliveryChargeText;
	TextView trackOrderTextView;

	OrderHistoryDetailsAdapter orderHistoryDetailsAdapter;
	ArrayList<OrderHistoryDetailsItem> orderDetailsList = new ArrayList<OrderHistoryDetailsItem>();

	JSONArray jsonArrProduct;
	JSONObject jsonObjAllData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_order_history_details);

		textViewBack = findViewById(R.id.textViewBack);
		trackOrderTextView = findViewById(R.id.tv_track_order);
		// Starts hidden so that it stays hidden if parsing fails before the status check near the
		// end of the try block.
		trackOrderTextView.setVisibility(View.INVISIBLE);


		textViewOrderNumber = findViewById(R.id.textViewOrderNumber);
		textViewOrderDate = findViewById(R.id.textViewOrderDate);
		addressTextView = findViewById(R.id.tv_address);
		commentTextView = findViewById(R.id.tv_instruction);

		addressTextViewText = findViewById(R.id.address_text);
		commentTextViewText = findViewById(R.id.instruction_text);

		discountTextView = findViewById(R.id.tv_total_discount);
		discountTextViewText = findViewById(R.id.tv_total_discount_text);
		textViewTotalAmount = findViewById(R.id.textViewTotalAmount);
		textViewShippingMethodDetails = findViewById(R.id.textViewShippingMethodDetails);
		textViewPaymentMethodDetails = findViewById(R.id.textViewPaymentMethodDetails);
		deliveryChargeText = findViewById(R.id.tv_delivery_charge_text);
		deliveryChargeTextView = findViewById(R.id.textViewdelivery_cahrges);
		textViewOrderStatusDetails = findViewById(R.id.textViewOrderStatusDetails);

		listViewOrderHistoryDetails = findViewById(R.id.listViewOrderHistoryDetails);

		try {
			String allDataString = getIntent().getStringExtra("OrderHistoryDetails");
			// Without the extra, nothing is filled in, but the click listeners below are still
			// attached.
			if(allDataString!=null){
				jsonObjAllData = new JSONObject(allDataString);
				// The array is parsed again from its own text, so the list is built from a
				// separate JSONArray.
				jsonArrProduct = new JSONArray(jsonObjAllData.getJSONArray("products").toString());
				for (int i = 0; i < jsonArrProduct.length(); i++) {
					JSONObject jsonObj = jsonArrProduct.getJSONObject(i);

					OrderHistoryDetailsItem detailsItem = new OrderHistoryDetailsItem();
					detailsItem.setVirtuemart_product_id(jsonObj.getString("virtuemart_product_id"));
					detailsItem.setProduct_quantity(jsonObj.getString("product_quantity"));
					detailsItem.setOrder_item_name(jsonObj.getString("order_item_name"));
					detailsItem.setProduct_type(jsonObj.getString("product_type"));

					// The override price comes from "product_item_price", while the item price
					// comes from "product_item_price_or".
					detailsItem.setOverridePrice(jsonObj.getString("product_item_price"));

					detailsItem.setProduct_item_price(jsonObj.getString("product_item_price_or"));
					detailsItem.setInstruction(jsonObj.getString("product_instruction"));
					orderDetailsList.add(detailsItem);
				}

				orderHistoryDetailsAdapter = new OrderHistoryDetailsAdapter(this, orderDetailsList);
				listViewOrderHistoryDetails.setAdapter(orderHistoryDetailsAdapter);
				textViewOrderNumber.setText("Order No # " + jsonObjAllData.getString("virtuemart_order_id"));
				textViewOrderDate.setText(parseDateToddMMyyyy(jsonObjAllData.getString("order_date")));
				// When the discount is empty, "null" or zero, these views keep whatever visibility
				// the layout gives them.
				if (!isEmptyStringorZero(jsonObjAllData.getString("order_discountAmount"))) {
					// The pattern prints every integer digit and at most two fraction digits,
					// dropping trailing zeros: 45.5 gives "45.5" and 120.0 gives "120".
					DecimalFormat formatter = new DecimalFormat("##.##");
					discountTextView.setText("₹ " + formatter.format(Double.parseDouble(jsonObjAllData.getString("order_discountAmount")))+"");
					discountTextView.setVisibility(View.VISIBLE);
					discountTextViewText.setVisibility(View.VISIBLE);
				}

				// Only a non-zero shipment value reveals the delivery-charge row. The total is
				// formatted the same way in both branches.
				if (!isEmptyStringorZero(jsonObjAllData.getString("order_shipment"))) {
                    Double subTotal = Double.parseDouble(jsonObjAllData.getString("order_subtotal"));
                    Double delivryCharge = Double.parseDouble(jsonObjAllData.getString("order_shipment"));
					DecimalFormat formatter = new DecimalFormat("##.##");
					textViewTotalAmount.setText("₹ " + formatter.format(Double.parseDouble(jsonObjAllData.getString("order_total")))+"");
					deliveryChargeText.setVisibility(View.VISIBLE);
					deliveryChargeTextView.setVisibility(View.VISIBLE);
					deliveryChargeTextView.setText("₹ " + formatter.format(Double.parseDouble(jsonObjAllData.getString("order_shipment")))+"");

				}
				else {
					DecimalFormat formatter = new DecimalFormat("##.##");
					textViewTotalAmount.setText("₹ " + formatter.format(Double.parseDouble(jsonObjAllData.getString("order_total")))+"");
				}
				// A missing shipmentmethod only skips this text here. Below it reads as "", which
				// hides the address views.
				try {
					textViewShippingMethodDetails.setText(": " + jsonObjAllData.getString("shipmentmethod"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				textViewPaymentMethodDetails.setText(": " + jsonObjAllData.getString("paymentmethod_method"));

				// optString yields "" for a missing key, and "" matches neither method, so the
				// address views are hidden. The match is exact and case-sensitive.
				if (jsonObjAllData.optString("shipmentmethod").equals("Order On The Go")) {
					addressTextView.setVisibility(View.VISIBLE);
					addressTextViewText.setVisibility(View.VISIBLE);
					addressTextViewText.setText("Vehicle Info");
					addressTextView.setText(": " + jsonObjAllData.getString("vehicle_name") + ", "+jsonObjAllData.getString("vehicle_number"));
				}
				else if (jsonObjAllData.optString("shipmentmethod").equals("Home Delivery")) {
					// For home delivery, visibility is left as the layout sets it, and only the
					// address text is filled in.
					addressTextView.setText(": " + jsonObjAllData.getString("address_1") +", "+ jsonObjAllData.getString("select_area") + ", " + jsonObjAllData.getString("select_loc"));
				}
				else {
					addressTextView.setVisibility(View.GONE);
					addressTextViewText.setVisibility(View.GONE);
				}
				// A literal "null" string counts as empty here, as do blank values.
				if(isEmptyString(jsonObjAllData.getString("special_instruction")))
				{
					commentTextView.setVisibility(View.GONE);
					commentTextViewText.setVisibility(View.GONE);
				}
				else {

				commentTextView.setText(": " + jsonObjAllData.getString("special_instruction"));
				}
				String order_status = jsonObjAllData.getString("order_status");
				// The decline reason is appended in parentheses, so a status "Declined" with
				// decline_status "Closed" shows ": Declined (Closed)".
				if(jsonObjAllData.has("decline_status"))
				{
					String decline_status = jsonObjAllData.getString("decline_status");
					order_status = order_status+" ("+decline_status+")";
				}

				textViewOrderStatusDetails.setText(": " + order_status);
				// The check uses the raw status, so an appended decline reason cannot affect
				// whether tracking is offered.
				String status = jsonObjAllData.getString("order_status");
				if (status.equals("Accept") || status.equals("Shipped") || status.equals("Delivered")) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

					Calendar calendar = Calendar.getInstance();
					Date orderDate = null, now = null;
					try {
						orderDate = dateFormat.parse(jsonObjAllData.getString("order_date"));
						// Formatting and reparsing the current time drops its milliseconds, so
						// both dates are compared at whole-second precision.
						now = dateFormat.parse(dateFormat.format(calendar.getTime()));

					} catch (ParseException e) {
						e.printStackTrace();
					}

					// If parsing the current time failed, the difference stays 0 and the link is
					// shown.
					int diffInDays = 0;
					if (now != null) {
						// The millisecond gap is divided by 86,400,000 and truncated. An order
						// placed 23 hours ago gives 0, 30 hours gives 1, and an order date in the
						// future gives a negative value, which also counts as under one day.
						diffInDays = (int) ((now.getTime() - orderDate.getTime()) / (1000 * 60 * 60 * 24));
					}

					// tracking is offered only for orders placed less than a day ago
					if (diffInDays < 1) {
						trackOrderTextView.setVisibility(View.VISIBLE);


					}

				}else{
					trackOrderTextView.setVisibility(View.INVISIBLE);


				}

			}



		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These listeners are attached outside the try block, so back navigation works even when
		// the JSON could not be read.
		trackOrderTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OrderHistoryDetailsActivity.this,
						TrackOrderActivity.class);
				startActivity(intent);
			}
		});
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	/**
	 * After trimming, only the exact texts "0" and "0.00" count as zero. "0.0" is treated as a
	 * real value.
	 */
	private static boolean isEmptyStringorZero(String text) {
		return (text == null || text.trim().equals("null") || text.trim().equals("0")
				|| text.trim().equals("0.00") || text.trim().length() <= 0);
	}
	private static boolean isEmptyString(String text) {
		return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
	}
	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" timestamp into day, short month name, year and 12-hour time
	 * with AM/PM. It returns null when the input does not match the pattern.
	 */
	private String parseDateToddMMyyyy(String time) {
		String inputPattern = "yyyy-MM-dd HH:mm:ss";
		String outputPattern = "dd-MMM-yyyy h:mm a";

		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		Date date = null;
		String formattedDate = null;

		try {
			date = inputFormat.parse(time);
			formattedDate = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedDate;
	}


	@Override
	public void onBackPressed() {
		// Closes only this screen without calling the superclass.
		finish();
	}
}
