/*
 * Shows where the delivery person last was for one order as plain text, first from the
 * "resultsJSObject" argument and then from repeated server calls. onResume starts a Handler loop
 * that calls getLastLocation every 8 seconds, and onPause removes every pending callback so
 * polling stops while the screen is hidden. Each successful reply with success 1 goes through
 * showLocation, which rewrites the whole text from the "results" object. orderId must come from
 * the arguments before the first poll, since each request is keyed by it.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The delivery person's last location for one order ("orderId"), first from "resultsJSObject",
 * then refreshed from the server every 8 seconds while resumed. Shown as text: there is no map
 * library here.
 */
public class ShowGoogleMapForTrackingOrder extends Fragment {
    View rootView;
    Activity context;
    TextView locationTextView;
    /**
     * Read from the arguments in onCreateView and used both in the text and as the key of every
     * poll.
     */
    String orderId;
    Handler refreshHandler;
    private RetroFitService mService;

    public ShowGoogleMapForTrackingOrder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivery_location, container, false);
        context = getActivity();
        mService = ApiUtils.getRetrofitService();
        ((HomeActivity) getActivity()).setToolbarTitleWithBlueToolBar("Track Order");

        locationTextView = rootView.findViewById(R.id.tv_delivery_location);
        orderId = getArguments().getString("orderId");
        try {
            // An unparsable or missing argument is printed, and the text stays as the layout
            // defines it until the first poll succeeds.
            showLocation(new JSONObject(getArguments().getString("resultsJSObject")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler per resume; the first poll runs 8000 ms after resuming, not at once.
        refreshHandler = new Handler();
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLastLocation();
                // The runnable re-posts itself after starting the asynchronous call, so polls keep
                // an 8-second rhythm without waiting for replies.
                refreshHandler.postDelayed(this, 8000);
            }
        }, 8000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes all pending runnables and messages on this handler, stopping the
        // loop until the next onResume.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    private void showLocation(JSONObject results) {
        // optString gives an empty string for a missing field, so the labels still appear.
        locationTextView.setText("Order Id: " + orderId
                + "\nDelivery person: " + results.optString("delivery_person_name")
                + "\nLatitude: " + results.optString("latitude")
                + "\nLongitude: " + results.optString("longitude"));
    }

    private void getLastLocation() {
        mService.getLastLocation(orderId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        // The untyped body is re-serialised with Gson so org.json can read it.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getInt("success") == 1) {
                            // The location sits under data.results; a reply with success other
                            // than 1 leaves the previous text shown.
                            showLocation(jsonObject.getJSONObject("data").getJSONObject("results"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored; the next scheduled poll tries again.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }
}
