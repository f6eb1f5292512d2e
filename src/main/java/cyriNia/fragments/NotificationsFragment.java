/*
 * Lists the user's notifications for the current restaurant: onCreateView reads the stored user id
 * and fires one request, and the reply is turned into NotificationsModelClass rows in server
 * order. The same list object is handed to the adapter and kept in notificationList, so a clicked
 * row's position indexes straight into it in onItemClick. A row whose order id is usable is handed
 * to OrderHistoryFragment.getOrderHistoryDetails, which fetches that order and opens its details.
 * The activity's loader is shown during the call, and onResume installs the Back handling when
 * "fromHome" is set.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyriNia.activity.HomeActivity;
import cyriNia.adapter.NotificationsListAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.NotificationsModelClass;
import cyriNia.model.notification_model_class.AllNotificationByUser;
import cyriNia.retrofit.ApiUtils;
import cyriNia.retrofit.RetroFitService;
import cyriNia.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's notifications for the current restaurant. It loads in onCreateView, because
 * HomeActivity re-attaches it after a restaurant switch. A row with an order opens that order.
 */
public class NotificationsFragment extends Fragment implements NotificationsListAdapter.ItemClickListener {
    View rootView;
    Activity context;
    RecyclerView recyclerView;
    private View gifImageCallView;
    private RetroFitService mService;
    /**
     * Rebuilt on each successful response; onItemClick reads it by adapter position, which stays
     * valid because the adapter displays this same list.
     */
    ArrayList<NotificationsModelClass> notificationList;

    public NotificationsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shared list layout that also contains rl_empty_view and empty_title.
        rootView = inflater.inflate(R.layout.fragment_list_with_empty_view, container, false);
        context = getActivity();
        mService = ApiUtils.getRetrofitService();
        ((HomeActivity) getActivity()).setToolbarTitleWithBlueToolBar("Notifications");
        gifImageCallView = context.findViewById(R.id.gif_loader);

        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));

        // An empty string is used when no user id was stored.
        String user_id = context.getSharedPreferences("PERSONAL_CORPORATE_ACCOUNT", Context.MODE_PRIVATE).getString("CurrentUserId", "");
        getAllNotifications(user_id);
        return rootView;
    }

    @Override
    public void onResume() {
        if (getView() == null) {
            return;
        }
        // Back is intercepted only when opened from home; focus is requested because the key
        // listener receives keys only while the view is focused.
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

    private void getAllNotifications(String user_id) {
        // Shown here and hidden in both onResponse and onFailure.
        gifImageCallView.setVisibility(View.VISIBLE);
        mService.getAllNotificationByUser(user_id, Utility.getSharedPreference("restaurant_id", context)).enqueue(new Callback<AllNotificationByUser>() {
            @Override
            public void onResponse(@NonNull Call<AllNotificationByUser> call, @NonNull Response<AllNotificationByUser> response) {
                gifImageCallView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AllNotificationByUser notifications = response.body();
                    // A new list on every successful reply, so rows from an earlier reply are not
                    // kept.
                    notificationList = new ArrayList<>();
                    // A missing body, a success other than 1, or null data all leave the list
                    // empty and fall through to the empty view.
                    if (notifications != null && notifications.getSuccess() == 1 && notifications.getData() != null) {
                        for (AllNotificationByUser.Datum datum : notifications.getData()) {
                            notificationList.add(new NotificationsModelClass(datum.getTitle(), datum.getDescription(),
                                    datum.getTag(), datum.getDate(), datum.getTime(), datum.getOrderId()));
                        }
                    }
                    // Any rows hide the empty view and attach a new adapter; zero rows show "No
                    // notifications".
                    if (notificationList.size() > 0) {
                        rootView.findViewById(R.id.rl_empty_view).setVisibility(View.GONE);
                        NotificationsListAdapter adapter = new NotificationsListAdapter(context, notificationList);
                        // Clicks come back to onItemClick on this fragment.
                        adapter.setClickListener(NotificationsFragment.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        rootView.findViewById(R.id.rl_empty_view).setVisibility(View.VISIBLE);
                        TextView emptyTitle = rootView.findViewById(R.id.empty_title);
                        emptyTitle.setText("No notifications");
                    }
                } else {
                    // Reached for a non-2xx HTTP status; the previous list, if any, stays on
                    // screen.
                    Toast.makeText(context, "Error, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AllNotificationByUser> call, @NonNull Throwable t) {
                // Any exception from the loader or toast is printed instead of escaping the
                // callback.
                try {
                    gifImageCallView.setVisibility(View.GONE);
                    Toast.makeText(context, "Failed, Please try again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        String orderId = notificationList.get(position).getOrderId();
        // Rows without a real order do nothing: null, blank after trim such as " ", or the literal
        // text "null" are all skipped.
        if (orderId != null && !orderId.trim().equals("") && !orderId.equals("null")) {
            // The static helper uses the cached activity to show the loader and start
            // OrderHistoryDetailsActivity.
            OrderHistoryFragment.getOrderHistoryDetails(context, orderId);
        }
    }
}
