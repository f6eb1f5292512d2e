package cyriNia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kofigyan.stateprogressbar.StateProgressBar;

import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists orders from a JSON array, one row per object, each with a three-step progress bar.
 */
public class SampleRecyclerListAdapter extends RecyclerView.Adapter<SampleRecyclerListAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private ItemClickListener mClickListener;
	JSONArray dataJsonArray;
	private Activity context;
	String getArea;
	int i;
	private RetroFitService mService;
	String[] descriptionData = {"In Kitchen", "Out for delivery", "Delivered"};
	String[] descriptionDataForTakeAway = {"In Kitchen", "Food is ready", "Delivered"};
	private ProgressDialog pDialog;

	// data is passed into the constructor
	public SampleRecyclerListAdapter(Activity context, JSONArray dataJsonArray) {
		this.mInflater = LayoutInflater.from(context);
		this.dataJsonArray = dataJsonArray;
		this.context = context;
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
			// A missing key or an entry that is not an object throws JSONException. That ends
			// binding for this row, and whatever was already set stays.
			final JSONObject jsonObject = dataJsonArray.getJSONObject(position);
			holder.orderIdTextView.setText("Order Id: "+jsonObject.getString("virtuemart_order_id"));

			/**
			 * Start state progress bar
			 */
			if(jsonObject.getString("order_type").equals("1")) {

				holder.orderStatusBar.setStateDescriptionData(descriptionData);
			}
			else if(jsonObject.getString("order_type").equals("2")) {

				holder.orderStatusBar.setStateDescriptionData(descriptionDataForTakeAway);

			}

			holder.orderStatusBar.setStateSize(16f);
			holder.orderStatusBar.setStateNumberTextSize(20f);
			holder.orderStatusBar.setStateLineThickness(5f);
			holder.orderStatusBar.enableAnimationToCurrentState(true);

			holder.orderStatusBar.setDescriptionTopSpaceIncrementer(10f);
			holder.orderStatusBar.setStateDescriptionSize(14f);
			// Three states, matching the three labels in each description array.
			holder.orderStatusBar.setMaxStateNumber(StateProgressBar.StateNumber.THREE);

			// order_status "Y" marks every step done, "A" is the first step and "S" the second.
			// Other codes leave the current step unchanged. A recycled row may come from a
			// delivered order, so the all-done mark is cleared first.
			holder.orderStatusBar.setAllStatesCompleted(false);
			if(jsonObject.getString("order_status").equals("Y")) {
				holder.orderStatusBar.setAllStatesCompleted(true);
				holder.orderStatusBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
			}
			else if(jsonObject.getString("order_status").equals("A")) {
				holder.orderStatusBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
			}
			else if(jsonObject.getString("order_status").equals("S")) {
				holder.orderStatusBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
			}

			/**
			 * End state progress bar
			 */


		} catch (JSONException e) {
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

		ViewHolder(View itemView) {
			super(itemView);
			orderIdTextView = itemView.findViewById(R.id.txtView_order_id);
			orderStatusBar = itemView.findViewById(R.id.state_progress_bar_id);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row is clicked
			// while its position is pending.
			if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
		}
	}




	// convenience method for getting data at click position
	public JSONObject getItem(int id) {
		// Returns null when the index is outside the array or the entry is not an object.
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


}
