/*
 * Fills each row of a payment-history list with one ordered item, like the order-history rows but
 * with a free-product name supplied by the caller. getView reuses a recycled row's ViewHolder from
 * its tag, or inflates a new row and caches one. It then rebinds the icon, name, instruction and
 * prices on every call. The instruction has %20 turned into spaces; when it is empty and the item
 * is product 458 or 2168, the free-product name shows in its place. A positive override below the
 * item price is the main price, with the item price struck through beside it; parse failures show
 * zero amounts.
 */
package cyriNia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cyriNia.foodinn.R;
import cyriNia.model.OrderHistoryDetailsItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class PaymentHistoryDetailsAdapter extends ArrayAdapter<OrderHistoryDetailsItem>{
	
	private ArrayList<OrderHistoryDetailsItem> orderDetailsList;
	private Context context;
	/**
	 * Name shown in the instruction line for products 458 and 2168 when their own instruction is
	 * empty; null, blank or the word null means nothing is shown.
	 */
	String freeProductName;
	
	
	public PaymentHistoryDetailsAdapter(Context context,
			ArrayList<OrderHistoryDetailsItem> orderDetailsList,String freeProduct) {
		super(context, R.layout.product_row, orderDetailsList);
		this.context = context;
		freeProductName = freeProduct;
		// Each adapter reads its rows from the list that super counts, so rows and count agree.
		this.orderDetailsList = orderDetailsList;
	}

	/**
	 * Caches the row's child views once per inflated row; the Actual views make up the
	 * struck-through price row.
	 */
	static class ViewHolder {
		ImageView imgView_ProductImage;
		TextView textView_ProductName;
		TextView textView_SpecialInstruction;
		TextView textViewQuan,textViewQuanPrice,textViewTotalPrice;
		
		TextView textViewQuanActual, textViewQuanPriceActual,textViewTotalPriceActual;
			
	}
/**
 * Null, whitespace-only text and the literal word null after trimming all count as empty.
 */
private static boolean isEmptyString(String text) {
		
		return (text == null || text.trim().equals("null") || text.trim()
				.length() <= 0) ? true : false;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		OrderHistoryDetailsItem orderHistoryDetailsObj=orderDetailsList.get(position);
		
		// Recycled rows keep earlier values, so each field below is set again on every call.
		if (convertView == null) 
		{
		
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.custom_order_history_details_row, null);
				holder = new ViewHolder();
			
				holder.imgView_ProductImage = convertView.findViewById(R.id.imgView_ProductImage);
				holder.textView_ProductName = convertView.findViewById(R.id.textView_ProductName);
			
				holder.textView_SpecialInstruction = convertView.findViewById(R.id.textViewSp_inst);
				holder.textViewQuanPrice = convertView.findViewById(R.id.textViewQuanItemPrice);
				holder.textViewTotalPrice=convertView.findViewById(R.id.textViewTotalPrice);
				holder.textViewQuan=convertView.findViewById(R.id.textViewQuan);
				holder.textViewQuanPriceActual = convertView.findViewById(R.id.textViewQuanPriceActualPrice);
				holder.textViewQuanActual=convertView.findViewById(R.id.textViewQuanActual);
				holder.textViewTotalPriceActual=convertView.findViewById(R.id.textViewTotalPriceActual);
				convertView.setTag(holder);
		}
		else
		{
		holder = (ViewHolder) convertView.getTag();
		}
		
		
		if(orderHistoryDetailsObj.getProduct_type().equals("Veg")){
			holder.imgView_ProductImage.setImageResource(R.drawable.veggreen);
			
		}else if(orderHistoryDetailsObj.getProduct_type().equals("Non-Veg")){
			holder.imgView_ProductImage.setImageResource(R.drawable.nonvegred);
		}
		holder.textView_ProductName.setText(orderHistoryDetailsObj.getOrder_item_name());
		// Each "%20" becomes a space before the empty check, e.g. "no%20onion" becomes "no onion",
		// and an instruction of just "%20" trims to nothing and counts as empty.
		String instruction = orderHistoryDetailsObj.getInstruction().replaceAll("%20", " ");
	  
		if(isEmptyString(instruction)){
			
			holder.textView_SpecialInstruction.setVisibility(View.GONE);
			Log.e("orderHistoryDetailsObj", "="+orderHistoryDetailsObj.getVirtuemart_product_id());
			// The single & evaluates both sides, so the free-product name is checked even when the
			// id does not match; the name shows only when both sides are true.
			if((orderHistoryDetailsObj.getVirtuemart_product_id().equals("458") || orderHistoryDetailsObj.getVirtuemart_product_id().equals("2168")) & 
					!isEmptyString(freeProductName)){
				
				holder.textView_SpecialInstruction.setVisibility(View.VISIBLE);
				holder.textView_SpecialInstruction.setText(freeProductName);	
			
			}

		}else{
			holder.textView_SpecialInstruction.setVisibility(View.VISIBLE);
			holder.textView_SpecialInstruction.setText(instruction);
			
		}
			
		// Quantity text is formatted to at most two decimals and read as an int, e.g. "2.0" gives
		// 2; this happens outside the try below.
		String productQuan = new DecimalFormat("##.##").format(Double.parseDouble(orderHistoryDetailsObj.getProduct_quantity()));
		int intProductQuan = Integer.parseInt(productQuan);
		
			
			try{
				// Prices are rounded to two decimals, formatted with a decimal point whatever the
				// device's language, e.g. "10.456" gives 10.46; a missing or non-numeric price goes
				// to the catch.
				Double oPrice=Double.parseDouble(String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(orderHistoryDetailsObj.getOverridePrice()))));
				Double price=Double.parseDouble(String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(orderHistoryDetailsObj.getProduct_item_price()))));
				
				Double totalOriPris=0.0,totalOverrideprice=0.0;
				// A zero or negative override counts as no override.
				if (oPrice>0)
				{
					// Discount example: item price 120, override 90 and quantity 2 show "2 X ", "₹
					// 90.00" and "₹ 180.00", with "₹ 120.00" and "₹ 240.00" struck through; unlike
					// the order-history rows, no product id hides the struck-through prices.
					if(price>oPrice)
					{
						if(intProductQuan != 0){
							totalOriPris = price*intProductQuan;
							totalOverrideprice = oPrice*intProductQuan;
						}else{
							// With quantity 0 nothing is multiplied, and the two totals take the
							// item and override prices as they are.
							totalOriPris = price;
							totalOverrideprice = oPrice;
						}
							
						holder.textViewQuan.setText(intProductQuan + " X ");
						holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", oPrice));
						holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", totalOverrideprice));
						
						// The quantity is written into the struck-through row but its view stays
						// invisible, so only the prices show there.
						holder.textViewQuanActual.setText(intProductQuan+" X ");
						holder.textViewQuanActual.setVisibility(View.INVISIBLE);
						holder.textViewQuanPriceActual.setVisibility(View.VISIBLE);
						holder.textViewTotalPriceActual.setVisibility(View.VISIBLE);
					
						holder.textViewQuanPriceActual.setText("\u20b9 "+String.format("%.2f", price));
						holder.textViewTotalPriceActual.setText("\u20b9 "+String.format("%.2f", totalOriPris));
						
						holder.textViewQuanPriceActual.setPaintFlags(holder.textViewQuanPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						holder.textViewTotalPriceActual.setPaintFlags(holder.textViewTotalPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}else{
						if(intProductQuan != 0){
							totalOriPris = price*intProductQuan;
							
							holder.textViewQuanActual.setVisibility(View.INVISIBLE);
							holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
							holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
							
							holder.textViewQuan.setText(intProductQuan + " X ");
							holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", price));
							holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", totalOriPris));
							
						}else{
							// With quantity 0 the total is the price times 0 and shows "₹ 0.00".
							totalOriPris = price*intProductQuan;
							
							
							holder.textViewQuan.setText(intProductQuan + " X ");
							holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", price));
							holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", totalOriPris));
							holder.textViewQuanActual.setVisibility(View.INVISIBLE);
							holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
							holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
							
						}
					}
				}else{
					// Without a usable override the row shows the item price and the price times
					// the quantity, e.g. 50 by 4 gives "₹ 200.00", and hides the struck-through
					// row whatever the quantity.
					totalOriPris = price*intProductQuan;
					
					holder.textViewQuan.setText(intProductQuan + " X ");
					holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", price));
					holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", totalOriPris));
					holder.textViewQuanActual.setVisibility(View.INVISIBLE);
					holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
					holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
				}
				
			}catch(Exception e){
				// A failure while parsing or formatting the prices leaves the quantity with zero
				// amounts and hides the struck-through row; no stack trace is printed here.
				holder.textViewQuan.setText(intProductQuan + " X ");
				holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", 0.00));
				holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", 0.00));
				holder.textViewQuanActual.setVisibility(View.INVISIBLE);
				holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
				holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
			}
				

		return convertView;
	}

	


}
