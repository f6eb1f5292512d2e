/*
 * Sets up a two-column grid RecyclerView in the order-tracking layout, backed by a
 * TrackingListAdapter that starts with an empty JSON array. The fragment registers itself as the
 * adapter's item click listener, but its onItemClick does nothing, so taps have no effect.
 */
package cyriNia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cyriNia.adapter.TrackingListAdapter;
import cyriNia.foodinn.R;

import org.json.JSONArray;

public class SampleRecclerViewFragment extends Fragment implements TrackingListAdapter.ItemClickListener {
    View rootView;
    Activity context;
    RecyclerView recyclerView;
    TrackingListAdapter adapter;
    public SampleRecclerViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_tracking, container, false);
        // context must be set before initialiseAndSetViews, which passes it to the layout manager
        // and the adapter.
        context = getActivity();

        initialiseAndSetViews();
        return rootView;
    }

    private void initialiseAndSetViews() {
        recyclerView = rootView.findViewById(R.id.rv_tracking_list);
        // A span count of 2 lays items out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        JSONArray jsonModels = new JSONArray();

        adapter = new TrackingListAdapter(context, jsonModels);
        // Routes item taps to onItemClick below.
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
