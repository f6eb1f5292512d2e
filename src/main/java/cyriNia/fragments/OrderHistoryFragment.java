/*
 * Shows the user's orders from the JSON array cached in default SharedPreferences under
 * "OrderHistoryList", parsed synchronously in onCreateView with no network call. Each array
 * element becomes an OrderHistoryItem shown by OrderHistoryListAdapter, and a tap passes that
 * row's order id to the static getOrderHistoryDetails. That method makes one Volley GET on the
 * app's shared queue and, on success, starts OrderHistoryDetailsActivity with the reply's "data"
 * as a string extra. The same static method is also used by another screen, so it relies only on
 * its activity argument and not on fragment state.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cyriNia.activity.HomeActivity;
import cyriNia.activity.OrderHistoryDetailsActivity;
import cyriNia.adapter.OrderHistoryListAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.OrderHistoryItem;
import cyriNia.utils.APICalls;
import cyriNia.utils.Utility;
import cyriNia.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the orders that HomeActivity stored as "OrderHistoryList"; a tap opens the order's
 * details.
 */
public class OrderHistoryFragment extends Fragment implements OrderHistoryListAdapter.ItemClickListener {
    View rootView;
    Activity context;
    RecyclerView recyclerView;
    /**
     * Filled once in onCreateView; onItemClick reads it by position because the adapter shows this
     * same list.
     */
    ArrayList<OrderHistoryItem> orderHistoryList;

    public OrderHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_with_empty_view, container, false);
        context = getActivity();
        ((HomeActivity) getActivity()).setToolbarTitleWithBlueToolBar("Order History");

        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));

        orderHistoryList = new ArrayList<>();
        try {
            // The default "[]" yields an empty array when nothing is cached, which leads to the
            // empty message.
            JSONArray jsonArray = new JSONArray(PreferenceManager.getDefaultSharedPreferences(context).getString("OrderHistoryList", "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws when an element is not an object; the catch then keeps the
                // rows parsed so far.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderHistoryItem item = new OrderHistoryItem();
                // optString returns an empty string for a missing key, so a partial order still
                // makes a row.
                item.setStrvirtuemart_order_id(jsonObject.optString("virtuemart_order_id"));
                item.setStrvirtuemart_order_date(jsonObject.optString("order_date"));
                item.setStrorder_status(jsonObject.optString("order_status"));
                // The order's total goes into the subtotal field, which the adapter shows after a
                // rupee sign.
                item.setStrorder_subtotal(jsonObject.optString("order_total"));
                orderHistoryList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (orderHistoryList.size() > 0) {
            OrderHistoryListAdapter adapter = new OrderHistoryListAdapter(context, orderHistoryList);
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            // Reached both for no cached orders and for an array whose first element fails to
            // parse.
            rootView.findViewById(R.id.rl_empty_view).setVisibility(View.VISIBLE);
            TextView emptyTitle = rootView.findViewById(R.id.empty_title);
            emptyTitle.setText("No orders in your account.");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        if (getView() == null) {
            return;
        }
        if (getArguments().getBoolean("fromHome")) {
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
    public void onItemClick(View view, int position) {
        getOrderHistoryDetails(context, orderHistoryList.get(position).getStrvirtuemart_order_id());
    }

    /**
     * Fetches one order and opens OrderHistoryDetailsActivity with its "data", as the order
     * confirmation screen does. NotificationsFragment uses it too.
     */
    public static void getOrderHistoryDetails(final Activity context, String orderId) {
        // Taken from the passed activity because this static method has no fragment view of its
        // own.
        final View gifImageCallView = context.findViewById(R.id.gif_loader);
        gifImageCallView.setVisibility(View.VISIBLE);
        // Parameters are appended to a base URL that already has a query; for order "42" the tail
        // reads "&virtuemart_order_id=42&restaurant_id=" followed by the stored restaurant id.
        String url = APICalls.URL_GetOrderHistoryDetails + "&virtuemart_order_id=" + orderId +
                "&restaurant_id=" + Utility.getSharedPreference("restaurant_id", context);
        // A GET with a null body; Volley delivers the parsed JSONObject to the listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                gifImageCallView.setVisibility(View.GONE);
                try {
                    // getInt throws when "success" is missing or not numeric, which lands in the
                    // catch and its generic toast.
                    if (jsonObject.getInt("success") == 1) {
                        Intent intent = new Intent(context, OrderHistoryDetailsActivity.class);
                        // "data" is passed as its JSON text, for the details activity to parse.
                        intent.putExtra("OrderHistoryDetails", jsonObject.getString("data"));
                        context.startActivity(intent);
                    } else {
                        // Prefixing "" turns the error value into text; a missing "error_msg"
                        // throws and also ends in the generic toast.
                        Toast.makeText(context, "" + jsonObject.get("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors hide the loader and show the generic message.
                gifImageCallView.setVisibility(View.GONE);
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });
        // The request is tagged "getOrderHistoryDetails" when added to the app-wide queue.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "getOrderHistoryDetails");
    }
}
