/*
 * Lists shipping methods. Each row shows an icon picked by row position, the method's name and
 * description, and a selection mark when the method reports itself selected. The constructor hands
 * the same list to ArrayAdapter, which gives the row count that getView indexes into.
 */
package cyriNia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cyriNia.foodinn.R;
import cyriNia.model.ShippingMethod;

import java.util.ArrayList;

public class ShippingMethodAdapter extends ArrayAdapter<ShippingMethod> {
    private Activity context;
    ArrayList<ShippingMethod> shipMethodList;
    public Integer selected_position = -1;

    public ShippingMethodAdapter(Activity context, ArrayList<ShippingMethod> shipMethodList) {
        super(context, R.layout.custom_shippingmethod_layout, shipMethodList);
        this.context = context;
        this.shipMethodList = shipMethodList;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ShippingMethod shipMethod = shipMethodList.get(position);
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        final View rowView = inflater.inflate(R.layout.custom_shippingmethod_layout, parent, false);

        ImageView imgShippingImageSRC = rowView.findViewById(R.id.imgView_ShippingImage);
        TextView txtViewItemName = rowView.findViewById(R.id.textView_ItemName);
        TextView txtViewItemDetail = rowView.findViewById(R.id.textView_ItemDetails);
        TextView txtViewItemSelected = rowView.findViewById(R.id.textViewSelect);

        // Icons follow list order: position 0 gets home, 1 gets takeaway and 2 gets ootg. Rows
        // from position 3 on keep the image set in the layout.
        switch (position) {
            case 0:
                imgShippingImageSRC.setImageResource(R.drawable.home);
                break;
            case 1:
                imgShippingImageSRC.setImageResource(R.drawable.takeaway);
                break;
            case 2:
                imgShippingImageSRC.setImageResource(R.drawable.ootg);
                break;
        }
        txtViewItemName.setText(shipMethod.getName());
        txtViewItemDetail.setText(shipMethod.getDesc());
        if (shipMethod.isSelected()) {
            txtViewItemSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the mark's space in the row.
            txtViewItemSelected.setVisibility(View.INVISIBLE);
        }
        return rowView;

    }

}
