/*
 * Builds a two-level product list for one sub-category page using the third-level adapter, and
 * opens it with every group expanded. onCreateView reads the parent result and the ordered map
 * from the arguments. It passes them to the adapter together with this fragment and the cart flag,
 * then expands each group. Each onScroll call tells the parent RestaurantMenuFragment whether row
 * 0 is the first visible row. The saved-state bundle is emptied, so no state survives recreation.
 */
package cyriNia.updaedcodewithdynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import cyriNia.adapter.RestaurantProductsClassWithThirdSubCategoriesAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.get_all_category.Data;
import cyriNia.model.get_parent_sub_category.Result;
import cyriNia.model.get_parent_sub_category.SubCat;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows the sub-categories of the "parentResultData" argument as expanded groups, with their
 * products from "hashMapData". It tells the parent menu fragment whether the list is scrolled to
 * its top.
 */
public class ProductsClassWithThirdSubCategoriesFragment extends Fragment {

    /**
     * Created in onCreateView. Its group count drives the expand loop.
     */
    RestaurantProductsClassWithThirdSubCategoriesAdapter
            restaurantProductsClassWithSubCategoriesAdapter;

    public ProductsClassWithThirdSubCategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sub_categories, container, false);

        // Consuming every touch on the root stops taps on blank areas from reaching a view
        // underneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        ExpandableListView expandableListView = rootView.findViewById(R.id.expandableListView);
        // A null indicator hides the default arrow beside each group.
        expandableListView.setGroupIndicator(null);

        // A failure reading the arguments or building the adapter is only printed. The root view
        // is returned anyway, with no adapter and no scroll listener.
        try {

            Result parentResultData = getArguments().getParcelable("parentResultData");
            // This is an unchecked cast. LinkedHashMap keeps insertion order, which fixes the
            // order of the groups the adapter receives.
            LinkedHashMap<SubCat, List<Data>> hashMapData =
                    (LinkedHashMap<SubCat, List<Data>>) getArguments().getSerializable("hashMapData");

            // A missing disable_cart argument counts as 0.
            restaurantProductsClassWithSubCategoriesAdapter
                    = new RestaurantProductsClassWithThirdSubCategoriesAdapter(getActivity(), parentResultData, hashMapData,
                    this, getArguments().getInt("disable_cart", 0));

            expandableListView.setAdapter(restaurantProductsClassWithSubCategoriesAdapter);

            // Expands every group index from 0 to getGroupCount()-1 so the products are visible at
            // once. An empty adapter skips the loop.
            for (int i = 0; i < restaurantProductsClassWithSubCategoriesAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }

            expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    try {
                        // This is null when the fragment has no parent fragment. A parent of
                        // another type makes the cast throw, and the catch only prints it.
                        RestaurantMenuFragment restaurantMenuFragment =
                                (RestaurantMenuFragment) getParentFragment();

                        // Example: firstVisibleItem 0 reports true, and a first row of 7 reports
                        // false. The report is sent on every scroll callback.
                        if (restaurantMenuFragment != null)
                            restaurantMenuFragment.isRefreshNeedToCallMethod(firstVisibleItem == 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops what the base class saved, leaving outState empty.
        outState.clear();
    }
}
