/*
 * Binds payment methods to rows that show the method's name, a selection marker visible only when
 * its isSelected flag is true, and its change text, which is kept hidden when it is "0". Rows are
 * reused through a ViewHolder stored as the view's tag.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cyriNia.foodinn.R;
import cyriNia.model.get_payment_methods.Datum;

import java.util.ArrayList;

public class PaymentModeAdapter extends ArrayAdapter<Datum> {
    public Integer selected_position = -1;
    private ArrayList<Datum> paymentModeList;
    private Activity context;

    public PaymentModeAdapter(Activity context, ArrayList<Datum> paymentModeList) {
        super(context, R.layout.custom_payment_methods, paymentModeList);
        this.context = context;
        this.paymentModeList = paymentModeList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no view to reuse; reused rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.custom_payment_methods, parent, false);
            holder.textViewName = convertView.findViewById(R.id.textView_Address);
            holder.textViewSelect = convertView.findViewById(R.id.textViewSelect);
            holder.textViewChange = convertView.findViewById(R.id.textView_debit_credit_text_change_amount);
          convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
         }

        holder.textViewName.setText(paymentModeList.get(position).getPaymentName());
        holder.textViewChange.setText(paymentModeList.get(position).getChange());
        // Visibility is set in both branches so that a reused row never keeps the marker from the
        // item it showed before.
        if (paymentModeList.get(position).isSelected()) {
            holder.textViewSelect.setVisibility(View.VISIBLE);
        }else {
            holder.textViewSelect.setVisibility(View.INVISIBLE);
        }
         // getChange must not be null; a "0" value is made INVISIBLE, so the row keeps its space.
         if(paymentModeList.get(position).getChange().equals("0")){
             holder.textViewChange.setVisibility(View.INVISIBLE);
        }else {
             holder.textViewChange.setVisibility(View.VISIBLE);
        }


        // Razor Pay rows replace the change text with a fixed label and always show it, overriding
        // the "0" rule above.
        if(paymentModeList.get(position).getPaymentName().equals("Razor Pay")){
            holder.textViewChange.setText("Credit/Debit Card/Net banking/UPI/Wallet");
            holder.textViewChange.setVisibility(View.VISIBLE);

        }


        return convertView;
    }


    private static class ViewHolder {
        private TextView textViewName, textViewSelect,textViewChange;
     }
}
