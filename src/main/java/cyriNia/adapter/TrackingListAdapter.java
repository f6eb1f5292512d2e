/*
 * Binds a JSON array of orders to rows that show the order id and a three-step progress bar, whose
 * labels depend on order_type and whose step comes from order_status. Each bind attaches a click
 * handler to the row's button that calls getLastLocation. getLastLocation shows a loader view
 * taken from the host activity, asks the Retrofit service for the order's last location and hides
 * the loader in both callbacks. When a delivery person is assigned, it replaces the activity's
 * frame container with a map fragment. Row clicks go to the optional ItemClickListener with the
 * adapter position.
 */
package cyriNia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kofigyan.stateprogressbar.StateProgressBar;

import cyriNia.foodinn.R;
import cyriNia.fragments.ShowGoogleMapForTrackingOrder;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingListAdapter extends RecyclerView.Adapter<TrackingListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Rows are read by index from this array, and its length is the item count. Changes to it need
     * a notify call before the list shows them.
     */
    JSONArray dataJsonArray;
    private Activity context;
    String getArea;
    int i;
    private RetroFitService mService;
    String[] descriptionData = {"In Kitchen", "Out for delivery", "Delivered"};
    String[] descriptionDataForTakeAway = {"In Kitchen", "Food is ready", "Delivered"};
    private ProgressDialog pDialog;
    private View gifImageCallView;

    // data is passed into the constructor
    public TrackingListAdapter(Activity context, JSONArray dataJsonArray) {
        this.mInflater = LayoutInflater.from(context);
        this.dataJsonArray = dataJsonArray;
        this.context = context;
        // Looked up once in the activity's current layout, so the adapter must be built after that
        // layout, with its gif_loader view, is set.
        gifImageCallView = context.findViewById(R.id.gif_loader);
        /**
         * use for retrofit
         */
        mService = ApiUtils.getRetrofitService();

    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_track_order, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        try {
            final JSONObject dataJsonObject = dataJsonArray.getJSONObject(position);
            holder.orderIdTextView.setText("Order Id: " + dataJsonObject.getString("virtuemart_order_id"));

            /**
             * Start state progress bar
             */
            if (dataJsonObject.getString("order_type").equals("1") || dataJsonObject.getString("order_type").equals("3")) {

                holder.orderStatusBar.setStateDescriptionData(descriptionData);
            } else if (dataJsonObject.getString("order_type").equals("2")) {

                holder.orderStatusBar.setStateDescriptionData(descriptionDataForTakeAway);

            }
            // Styling is reapplied on every bind, so each row looks the same whichever row it was
            // recycled from.
            holder.orderStatusBar.setStateSize(16f);
            holder.orderStatusBar.setStateNumberTextSize(20f);
            holder.orderStatusBar.setStateLineThickness(5f);
            holder.orderStatusBar.enableAnimationToCurrentState(true);

            holder.orderStatusBar.setDescriptionTopSpaceIncrementer(10f);
            holder.orderStatusBar.setStateDescriptionSize(14f);
            holder.orderStatusBar.setMaxStateNumber(StateProgressBar.StateNumber.THREE);

            // "Y" completes all three steps, "A" is step one and "S" step two. Other codes leave
            // the step as it was. A recycled row may come from a delivered order, so the
            // all-completed mark is cleared first.
            holder.orderStatusBar.setAllStatesCompleted(false);
            if (dataJsonObject.getString("order_status").equals("Y")) {
                holder.orderStatusBar.setAllStatesCompleted(true);
                holder.orderStatusBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
            } else if (dataJsonObject.getString("order_status").equals("A")) {
                holder.orderStatusBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
            } else if (dataJsonObject.getString("order_status").equals("S")) {
                holder.orderStatusBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
            }
            /**
             * End state progress bar
             */
            // the tracking button stays hidden whatever dispatched_by is
            if (dataJsonObject.getString("dispatched_by").equals("1")) {
                holder.deliveryBoyButton.setVisibility(View.GONE);
            } else {
                holder.deliveryBoyButton.setVisibility(View.GONE);
            }
            // dispatch button click event
            holder.deliveryBoyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        getLastLocation(dataJsonObject.getString("virtuemart_order_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            // A missing key throws at the point where it is read. Every later step for the row,
            // including the button listener, is skipped and keeps the recycled row's state.
            e.printStackTrace();
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return dataJsonArray.length();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView orderIdTextView;
        StateProgressBar orderStatusBar;
        Button deliveryBoyButton;

        ViewHolder(View itemView) {
            super(itemView);
            orderIdTextView = itemView.findViewById(R.id.txtView_order_id);
            orderStatusBar = itemView.findViewById(R.id.state_progress_bar_id);
            deliveryBoyButton = itemView.findViewById(R.id.btn_view_map_location_delivery_boy);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or before
            // a pending data change is laid out, and the listener receives it unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // convenience method for getting data at click position
    public JSONObject getItem(int id) {
        // Returns null after logging when the index is out of range or the element is not an
        // object.
        try {
            return dataJsonArray.getJSONObject(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * The loader is made visible before the request and both callbacks hide it, so it stays up
     * only while the call is pending.
     */
    private void getLastLocation(final String orderId) {
        gifImageCallView.setVisibility(View.VISIBLE);
        mService.getLastLocation(orderId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    try {
                        // The body arrives as a generic Object, so Gson writes it back to JSON
                        // text and org.json parses that. Gson holds numbers as doubles, so success
                        // arrives as 1.0 and getInt turns it into 1.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // A success value other than 1 ends silently, with no toast and no
                        // fragment.
                        if (jsonObject.getInt("success") == 1) {

                            JSONObject jsonObjectResults = jsonObject.getJSONObject("data").getJSONObject("results");
                            // A delivery_person_id that is blank, 0 or the text null means no one
                            // is assigned, so only a toast is shown. A JSON null reads back as the
                            // text null.
                            if (!isEmptyStringOrZero(jsonObjectResults.getString("delivery_person_id"))) {

                                ShowGoogleMapForTrackingOrder fragmentShowGoogleMapForTrackingOrder = new ShowGoogleMapForTrackingOrder();
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderId);
                                // Concatenating with an empty string turns the results object into
                                // its JSON text. The map fragment receives that under
                                // resultsJSObject, together with the order id.
                                bundle.putString("resultsJSObject", "" + jsonObject.getJSONObject("data").getJSONObject("results"));
                                fragmentShowGoogleMapForTrackingOrder.setArguments(bundle);

                                // The cast needs the adapter's Activity to be a FragmentActivity.
                                // addToBackStack lets the back button return from the map to the
                                // tracking list.
                                FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragmentShowGoogleMapForTrackingOrder);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            }
                            else {
                                Toast.makeText(context, "Tracking not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or opening the map is only logged, so the
                        // user sees neither the map nor a toast.
                        e.printStackTrace();
                    }
                } else {
                    // A response outside the 2xx range gets the same message as a missing delivery
                    // person.
                    Toast.makeText(context, "Tracking not available", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network or conversion failure hides the loader and shows the same message.
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Tracking not available", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Treats null, blank text and, after trimming, the texts 0 and null as empty. For example, " 0
     * " trims to 0 and gives true, and "   " has trimmed length 0 and gives true. "12" passes both
     * checks and gives false.
     */
    private static boolean isEmptyStringOrZero(String s) {

        return s == null || s.trim().equals("null") || s.trim().equals("0") ? true
                : s.trim().length() > 0 ? false : true;

    }

}
