/*
 * Fills each row of an order-history list with one ordered item: a veg or non-veg icon, the name,
 * an optional instruction, and a quantity line with unit and total prices. getView inflates a row
 * only when no recycled view is offered. It keeps the row's child views in a ViewHolder stored as
 * the row's tag, then rebinds every field from the item at that position. When an override price
 * is positive and below the item price, the override figures are the main ones and the item price
 * appears beside them struck through, except for product ids 458 and 2168. Prices that cannot be
 * parsed fall back to zero amounts.
 */
package cyriNia.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class OrderHistoryDetailsAdapter extends ArrayAdapter<OrderHistoryDetailsItem>{
	
	private ArrayList<OrderHistoryDetailsItem> orderDetailsList;
	private Context context;
	
	
	public OrderHistoryDetailsAdapter(Context context,
			ArrayList<OrderHistoryDetailsItem> orderDetailsList) {
		super(context, R.layout.product_row, orderDetailsList);
		this.context = context;
		// Each adapter reads its rows from the list that super counts, so rows and count agree.
		this.orderDetailsList = orderDetailsList;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so a recycled row is
	 * rebound without another findViewById lookup; the Actual views form the second,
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
 * Treats null, whitespace-only text and the literal word null (after trimming) as empty, e.g. "
 * null " returns true, so an instruction arriving as that word stays hidden.
 */
private static boolean isEmptyString(String text) {
		
		return (text == null || text.trim().equals("null") || text.trim()
				.length() <= 0) ? true : false;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		OrderHistoryDetailsItem orderHistoryDetailsObj=orderDetailsList.get(position);
		
		// Only a new row is inflated and searched for its views; a recycled one reuses the
		// ViewHolder from its tag, so every field below is set on each call to replace values left
		// from an earlier item.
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
		
		
		// Only the exact types Veg and Non-Veg set an icon; any other value sets none.
		if(orderHistoryDetailsObj.getProduct_type().equals("Veg")){
			holder.imgView_ProductImage.setImageResource(R.drawable.veggreen);
			
		}else if(orderHistoryDetailsObj.getProduct_type().equals("Non-Veg")){
			holder.imgView_ProductImage.setImageResource(R.drawable.nonvegred);
		}
		holder.textView_ProductName.setText(orderHistoryDetailsObj.getOrder_item_name());
	  
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if(isEmptyString(orderHistoryDetailsObj.getInstruction())){
			
			holder.textView_SpecialInstruction.setVisibility(View.GONE);

		}else{
			holder.textView_SpecialInstruction.setVisibility(View.VISIBLE);
			holder.textView_SpecialInstruction.setText(orderHistoryDetailsObj.getInstruction());
			
		}
			
		// The quantity text is formatted with at most two decimals and read as an int, e.g. "3.0"
		// gives "3" and then 3; this runs before the try, so the zero-price fallback below does
		// not cover it.
		String productQuan = new DecimalFormat("##.##").format(Double.parseDouble(orderHistoryDetailsObj.getProduct_quantity()));
		int intProductQuan = Integer.parseInt(productQuan);
		
			
			try{
				// Each price is rounded to at most two decimals by formatting (with a decimal point,
				// whatever the device's language) and reparsing, e.g. "10.456" gives 10.46. A
				// missing or non-numeric price throws and lands in the catch below.
				Double oPrice=Double.parseDouble(String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(orderHistoryDetailsObj.getOverridePrice()))));
				Double price=Double.parseDouble(String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(orderHistoryDetailsObj.getProduct_item_price()))));
				
				double inTotalOriPris=0.0,inTotalOverrideprice=0.0;
				// An override price of zero or less counts as no override, and the row shows the
				// item price times the quantity.
				if (oPrice>0)
				{
					// Only an override below the item price is a discount: item price 100,
					// override 80 and quantity 2 show "2 X ", "₹ 80.00" and "₹ 160.00", with "₹
					// 100.00" and "₹ 200.00" struck through beside them.
					if(price>oPrice)
					{
						if(intProductQuan != 0){
							inTotalOriPris = price*intProductQuan;
							inTotalOverrideprice = oPrice*intProductQuan;
						}else{
							// With quantity 0 nothing is multiplied: the main total shows the
							// override price and the struck-through total shows the item price.
							inTotalOriPris=price;
							inTotalOverrideprice=oPrice;
						}
							
						// The quantity in the struck-through row stays invisible on every path, so
						// only its prices show.
						holder.textViewQuanActual.setVisibility(View.INVISIBLE);
						holder.textViewQuanPriceActual.setVisibility(View.VISIBLE);
						holder.textViewTotalPriceActual.setVisibility(View.VISIBLE);
						
						holder.textViewQuan.setText(intProductQuan + " X ");
						holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", oPrice));
						holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", inTotalOverrideprice));
						
						// For product ids 458 and 2168 the discounted figures still show, but the
						// struck-through prices are hidden.
						if(!orderHistoryDetailsObj.getVirtuemart_product_id().equals("458") && !orderHistoryDetailsObj.getVirtuemart_product_id().equals("2168")){
							holder.textViewQuanActual.setText(intProductQuan+" X ");
							holder.textViewQuanActual.setVisibility(View.INVISIBLE);
							holder.textViewQuanPriceActual.setVisibility(View.VISIBLE);
							holder.textViewTotalPriceActual.setVisibility(View.VISIBLE);
						
							holder.textViewQuanPriceActual.setText("\u20b9 "+String.format("%.2f", price));
							holder.textViewTotalPriceActual.setText("\u20b9 "+String.format("%.2f", inTotalOriPris));
							
							// The strike-through flag is OR-ed into the current paint flags, so
							// other flags already set on the text keep their effect.
							holder.textViewQuanPriceActual.setPaintFlags(holder.textViewQuanPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							holder.textViewTotalPriceActual.setPaintFlags(holder.textViewTotalPriceActual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}else{
							holder.textViewQuanActual.setVisibility(View.INVISIBLE);
							holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
							holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
							
						}
					}else{
						// An override equal to or above the item price is ignored: item price 80,
						// override 100 and quantity 3 show "₹ 80.00" and "₹ 240.00" with no
						// struck-through row.
						if(intProductQuan != 0){
							inTotalOriPris = price*intProductQuan;
							
							holder.textViewQuanActual.setVisibility(View.INVISIBLE);
							holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
							holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
							
							holder.textViewQuan.setText(intProductQuan + " X ");
							holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", price));
							holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", inTotalOriPris));
							
						}else{
							// With quantity 0 the total is the price times 0, so it shows "₹
							// 0.00".
							inTotalOriPris = price*intProductQuan;
							
							
							holder.textViewQuan.setText(intProductQuan + " X ");
							holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", price));
							holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", inTotalOriPris));
							holder.textViewQuanActual.setVisibility(View.INVISIBLE);
							holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
							holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
							
						}}
				}else{
					if(intProductQuan != 0){
						inTotalOriPris = price*intProductQuan;
						
						holder.textViewQuanActual.setVisibility(View.INVISIBLE);
						holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
						holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
						
						holder.textViewQuan.setText(intProductQuan + " X ");
						holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", price));
						holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", inTotalOriPris));
						
					}else{
						// As above, a zero quantity gives a total of "₹ 0.00" while the unit price
						// still shows.
						inTotalOriPris = price*intProductQuan;
						
						
						holder.textViewQuan.setText(intProductQuan + " X ");
						holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", price));
						holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", inTotalOriPris));
						holder.textViewQuanActual.setVisibility(View.INVISIBLE);
						holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
						holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
						
					}}
				
			}catch(Exception e){
				// Any failure while parsing or formatting the prices leaves the row showing the
				// quantity with zero unit and total amounts and no struck-through row.
				holder.textViewQuan.setText(intProductQuan + " X ");
				holder.textViewQuanPrice.setText("\u20b9 "+String.format("%.2f", 0.00));
				holder.textViewTotalPrice.setText("\u20b9 "+String.format("%.2f", 0.00));
				holder.textViewQuanActual.setVisibility(View.INVISIBLE);
				holder.textViewQuanPriceActual.setVisibility(View.INVISIBLE);
				holder.textViewTotalPriceActual.setVisibility(View.INVISIBLE);
				e.printStackTrace();
			}
				

		return convertView;
	}

	


}
