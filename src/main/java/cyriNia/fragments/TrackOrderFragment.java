/*
 * Shows the signed-in user's tracked orders for the stored restaurant as a single-column list,
 * fetched from the server through a Retrofit call. A Handler loop started in onCreateView fetches
 * again every 8 seconds; onPause and onStop remove its callbacks and null it, and onResume builds
 * a new one when it is null. Each successful body is turned into JSON text and compared with
 * lastAPIResponse, and only a changed answer redraws the list or the empty view. Swipe-to-refresh
 * adds one more fetch, and the retry button shown while offline fetches once the connection
 * returns.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.TrackingListAdapter;
import cyriNia.foodinn.R;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.ConnectionDetector;
import cyriNia.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackOrderFragment extends Fragment implements TrackingListAdapter.ItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Hosting activity taken in onCreateView; the network callbacks use it for SharedPreferences,
     * toasts and building the adapter.
     */
    Activity context;
    private View gifImageCallView;
    private ConnectionDetector _connectionDetector;

    RecyclerView recyclerView;
    TrackingListAdapter adapter;
    View rootView, includeView;
    Button retryButton;

    /**
     * JSON text of the last successful body; a response with the same text changes nothing on
     * screen, so an unchanged poll keeps the current list and its scroll state.
     */
    String lastAPIResponse;
    /**
     * order_status array from the last changed success reply; onItemClick indexes it by adapter
     * position, which works because each new adapter is built from this same array.
     */
    JSONArray dataJsonArray;

    SwipeRefreshLayout swipeLayout;

    /**
     * Null means no polling loop is running; onResume uses that to decide whether to start a new
     * one.
     */
    Handler refreshHandler;

    private RetroFitService mService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_order_tracking, container, false);

        context = getActivity();
        Toolbar toolBar = context.findViewById(R.id.toolbar);
        TextView toolBarTitle = toolBar.findViewById(R.id.toolbar_title);

        _connectionDetector = new ConnectionDetector(context);

        mService = ApiUtils.getRetrofitService();

        gifImageCallView = context.findViewById(R.id.gif_loader);
        _connectionDetector = new ConnectionDetector(context);

        ((HomeActivity) getActivity()).setToolbarTitleWithBlueToolBar("Track Orders");

        includeView = rootView.findViewById(R.id.include_internet_check);
        retryButton = rootView.findViewById(R.id.retry_button);

        //set color
        swipeLayout = rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark);

        // The RecyclerView needs its layout manager before getTrackedOrders can attach an
        // adapter.
        initialiseAndSetViews();
        // A new view has no list yet, so its first answer fills it even when it matches the last.
        lastAPIResponse = null;

        // The check only picks between the offline panel and an immediate fetch, and the retry
        // listener is attached only in the offline case.
        if (_connectionDetector.isConnectingToInternet()) {
            includeView.setVisibility(View.GONE);
            getTrackedOrders();
        } else {
            includeView.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks the connection again on each tap, so the panel stays up and can be
                    // retried while still offline.
                    if (_connectionDetector.isConnectingToInternet()) {
                        includeView.setVisibility(View.GONE);
                        getTrackedOrders();
                    } else {
                        includeView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        try {
            // A Handler made without a Looper binds to the calling thread's Looper, the main
            // thread here, so the polling fetch and its UI work run on the UI thread.
            refreshHandler = new Handler();
            Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        getTrackedOrders();
                    } catch (Exception e) {

                    }
                    // The next run is queued even if the fetch threw, because the catch above is
                    // empty; the loop stops only when removeCallbacksAndMessages clears it.
                    refreshHandler.postDelayed(this, 8000);
                }
            };
            // The first run is immediate, so an online start sends two requests at once (this one
            // and the one above); whichever answers second matches lastAPIResponse and is ignored.
            refreshHandler.post(refreshRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        if (getView() == null){
            return;
        }
        // Right after onCreateView the handler is still set, so no second loop starts; only after
        // onPause or onStop has cleared it does a new loop begin, again with an immediate fetch.
        if (refreshHandler == null) {
            try {
                refreshHandler = new Handler();
                Runnable refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getTrackedOrders();
                        } catch (Exception e) {

                        }
                        refreshHandler.postDelayed(this, 8000);
                    }
                };
                refreshHandler.post(refreshRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getArguments() must be non-null here, so the fragment has to be created with arguments;
        // a missing "fromHome" key reads as false.
        if (getArguments().getBoolean("fromHome")){
            // The root view has to be focusable and focused to receive key events; the listener
            // acts on the back key's ACTION_UP, restores the toolbar title and then hands the
            // press to the activity.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        ((HomeActivity) getActivity()).setToolbarTitleFromFragments();
                        getActivity().onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // When onStop follows onPause the handler is already null, so this call throws
            // NullPointerException, which the catch prints and ignores.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getTrackedOrders() {

        // A missing user id is sent as an empty string; the restaurant id comes from Utility's own
        // shared preference.
        SharedPreferences preferences = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE);
        String user_id = preferences.getString("CurrentUserId", "");

        // The body is typed Object, so Gson writes it back to JSON text to get a JSONObject;
        // Retrofit's Android default delivers these callbacks on the main thread.
        mService.trackOrder(user_id, Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.isSuccessful()) {
                    try {

                        JSONObject result = new JSONObject(new Gson().toJson(response.body()));

                        // Compares JSONObject.toString() text, so a server answer with the same
                        // content and key order counts as unchanged.
                        if ((result + "").equals(lastAPIResponse)) {
                            lastAPIResponse = result + "";
                        } else {
                            lastAPIResponse = result + "";

                            // Hides the activity's changeRestaurant view only on a changed answer
                            // and only while the fragment is still attached.
                            if (getActivity() != null){
                                ((HomeActivity) getActivity()).changeRestaurant.setVisibility(View.GONE);
                            }
                            // getInt throws JSONException when "success" is missing; the catch
                            // below prints it, and because lastAPIResponse is already updated, the
                            // same malformed answer is not processed again.
                            int resSuccess = result.getInt("success");
                            if (resSuccess == 1) {
                                dataJsonArray = new JSONArray();

                                // Needs data.order_status; without it the JSONException goes to
                                // the catch and the screen stays as it was.
                                dataJsonArray = result.getJSONObject("data").getJSONArray("order_status");

                                // With zero entries only the empty view is shown and the previous
                                // adapter stays set on the RecyclerView beneath it.
                                if (dataJsonArray.length() > 0) {
                                    // Each changed answer builds a new adapter that replaces the
                                    // previous list.
                                    rootView.findViewById(R.id.rl_empty_view).setVisibility(View.GONE);
                                    adapter = new TrackingListAdapter(context, dataJsonArray);
                                    adapter.setClickListener(TrackOrderFragment.this);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    RelativeLayout rl_empty_view = rootView.findViewById(R.id.rl_empty_view);
                                    rl_empty_view.setVisibility(View.VISIBLE);
                                    TextView empty_title = rootView.findViewById(R.id.empty_title);
                                    empty_title.setText("Order not found");
                                }
                            } else {
                                // A reply whose success is not 1 shows the same empty view as an
                                // empty order list.
                                RelativeLayout rl_empty_view = rootView.findViewById(R.id.rl_empty_view);
                                rl_empty_view.setVisibility(View.VISIBLE);
                                TextView empty_title = rootView.findViewById(R.id.empty_title);
                                empty_title.setText("Order not found");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx reply shows a toast on each poll, so a lasting server error
                    // repeats it every 8 seconds.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                try {
                    // A network failure leaves lastAPIResponse untouched, so the next success is
                    // compared with the last good answer.
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initialiseAndSetViews() {

        recyclerView = rootView.findViewById(R.id.rv_tracking_list);
        // A span count of 1 lays the items out in one column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    }

    @Override
    public void onItemClick(View view, int position) {

        try {
            // getJSONObject throws JSONException for a position outside dataJsonArray, which the
            // catch prints.
            JSONObject jInnerObj = dataJsonArray.getJSONObject(position);
            if (jInnerObj.getString("order_type").equals("1") || jInnerObj.getString("order_type").equals("3")) {
                jInnerObj.getString("order_status").equals("S");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped after 1500 ms whatever the reply; an unchanged answer leaves the
        // list as it was.
        getTrackedOrders();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 1500);

    }
}
