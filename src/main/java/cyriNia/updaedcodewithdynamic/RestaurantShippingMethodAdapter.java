/*
 * Renders each ShippingMethod as a list row with an icon, name, description and selection marker.
 * Each getView call inflates a new row from custom_shippingmethod_layout and fills it from the
 * item at that position in shipMethodList, the same list passed to the ArrayAdapter superclass.
 */
package cyriNia.updaedcodewithdynamic;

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

public class RestaurantShippingMethodAdapter extends ArrayAdapter<ShippingMethod> {
    private Activity context;
    ArrayList<ShippingMethod> shipMethodList;
    public Integer selected_position = -1;

    public RestaurantShippingMethodAdapter(Activity context, ArrayList<ShippingMethod> shipMethodList) {
        super(context, R.layout.custom_shippingmethod_layout, shipMethodList);
        this.context = context;
        this.shipMethodList = shipMethodList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must be within shipMethodList, the list this adapter was built with.
        ShippingMethod shippingMethod = shipMethodList.get(position);
        LayoutInflater inflater = context.getLayoutInflater();

        // convertView is not reused, so every call builds a fresh row.
        View updatedView = inflater.inflate(R.layout.custom_shippingmethod_layout, parent, false);

        ImageView imgView_ShippingImage = updatedView.findViewById(R.id.imgView_ShippingImage);
        TextView textView_ItemName = updatedView.findViewById(R.id.textView_ItemName);
        TextView textView_ItemDetails = updatedView.findViewById(R.id.textView_ItemDetails);
        TextView textViewSelect  = updatedView.findViewById(R.id.textViewSelect);

        // The icon depends on the row index, not on the method: index 0 gets home, 1 gets takeaway
        // and 2 gets ootg, while index 3 or above keeps whatever image the layout defines.
        switch (position) {
            case 0:imgView_ShippingImage.setImageResource(R.drawable.home);break;
            case 1:imgView_ShippingImage.setImageResource(R.drawable.takeaway);break;
            case 2:imgView_ShippingImage.setImageResource(R.drawable.ootg);break;
        }




        textView_ItemName.setText(shippingMethod.getName());
        textView_ItemDetails.setText(shippingMethod.getDesc());

        // The marker follows the model's isSelected flag; INVISIBLE, unlike GONE, keeps the
        // marker's space so the row layout does not shift.
        if(shippingMethod.isSelected())
            textViewSelect.setVisibility(View.VISIBLE);
        else
            textViewSelect.setVisibility(View.INVISIBLE);

        return updatedView;
    }
}
