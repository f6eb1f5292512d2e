/*
 * Binds saved addresses to rows and, outside the checkout mode, lets the user edit or delete them.
 * The adapter keeps the list it was given, not a copy, so the delete callback removes the entry
 * from the caller's own list before notifying the row removal. Row and radio-button taps go to the
 * registered ItemClickListener with the adapter position, while edit and delete have their own
 * handlers. The loader view and the fragment container are looked up in the hosting activity, so
 * that activity must contain gif_loader and frame.
 */
package cyriNia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import cyriNia.foodinn.R;
import cyriNia.fragments.EditAddressFragment;
import cyriNia.model.address.Datum;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saved address rows. Mode 0 is the checkout picker: each row has a radio button that follows the
 * address's clicked flag. Any other mode is the profile's list: each row has edit, which opens
 * EditAddressFragment, and delete, which removes the address on the server and then the row.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private List<Datum> addressList;
    private Activity context;
    /**
     * Only passed through to EditAddressFragment in its arguments.
     */
    private String getArea;
    private int mode;
    private RetroFitService mService;
    private View gifImageCallView;

    // data is passed into the constructor
    public AddressListAdapter(Activity context, List<Datum> addressList, String getArea, int mode) {
        this.mInflater = LayoutInflater.from(context);
        this.addressList = addressList;
        this.context = context;
        this.getArea = getArea;
        this.mode = mode;
        // Looked up once, in the activity rather than in a row, so the activity's layout must
        // already be set when the adapter is built.
        gifImageCallView = context.findViewById(R.id.gif_loader);
        mService = ApiUtils.getRetrofitService();
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_address_list_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Datum address = addressList.get(position);
        holder.nameTextView.setText(address.getName());
        // For example, address1 "12 Main St", area "Downtown" and location "North" give "12 Main
        // St" on one line and "Downtown, North" on the next.
        holder.addressTextView.setText(address.getAddress1() + "\n" + address.getSelectArea() + ", " + address.getSelectLoc());
        holder.phoneTextView.setText(address.getPhone1());
        if (mode == 0) {
            holder.addressRadioButton.setVisibility(View.VISIBLE);
            // Rows are recycled, so the checked state is set on every bind from the flag rather
            // than kept from the row's previous address.
            holder.addressRadioButton.setChecked(address.isClicked());
            // Both branches set all three visibilities, so a recycled row never keeps the other
            // mode's controls.
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.addressRadioButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return addressList.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTextView, addressTextView, phoneTextView;
        RadioButton addressRadioButton;
        Button editButton, deleteButton;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.tv_address_name);
            addressTextView = itemView.findViewById(R.id.tv_address_details);
            phoneTextView = itemView.findViewById(R.id.tv_address_phone);
            addressRadioButton = itemView.findViewById(R.id.address_radio_btn);
            editButton = itemView.findViewById(R.id.btn_edit_address);
            deleteButton = itemView.findViewById(R.id.btn_delete_address);
            // The row and its radio button share this holder's onClick, so either tap reports the
            // same position.
            itemView.setOnClickListener(this);
            addressRadioButton.setOnClickListener(this);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it still matches the row after
                    // earlier removals.
                    editAddress(addressList.get(getAdapterPosition()));
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(addressList.get(getAdapterPosition()));
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until setClickListener has been called.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    private void editAddress(Datum address) {
        EditAddressFragment editAddressFragment = new EditAddressFragment();
        Bundle bundle = new Bundle();
        // Passes the address and the area under the keys that the fragment reads.
        bundle.putParcelable("addressData", address);
        bundle.putString("getArea", getArea);
        editAddressFragment.setArguments(bundle);
        // The context is cast, so the host must be a FragmentActivity whose layout has the frame
        // container.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, editAddressFragment);
        // Adding to the back stack lets Back return to the address list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void deleteAddress(final Datum address) {
        gifImageCallView.setVisibility(View.VISIBLE);
        // The server deletes by id first, and the row is removed only after a success of 1.
        mService.deleteAddress(address.getId()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getInt("success") == 1) {
                            // The entry is found by object, not by the clicked position, because
                            // rows may have shifted while the request ran.
                            int position = addressList.indexOf(address);
                            addressList.remove(position);
                            // Only this row is removed and animated; the rows below move up.
                            notifyItemRemoved(position);
                            Toast.makeText(context, jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Hiding the loader and showing the toast are guarded, so any exception here is
                // only printed.
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
