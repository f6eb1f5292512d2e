/*
 * Builds a flat product list, using the first-level adapter, with an optional banner above it.
 * onCreateView hides the banner and then shows it only when disable_cart is exactly 1. It passes
 * the "productData" list, this fragment and the same flag to the adapter. A scroll listener tells
 * the parent RestaurantMenuFragment whether the list is at row 0. The outgoing saved-state bundle
 * is emptied, so nothing is restored on recreation.
 */
package cyriNia.updaedcodewithdynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cyriNia.adapter.RestaurantProductsClassWithoutFirstSubCategoriesAdapter;
import cyriNia.foodinn.R;

import java.util.ArrayList;

/**
 * Shows the product list from the "productData" argument, with the "message" banner when
 * "disable_cart" is 1. It tells the parent menu fragment whether the list is scrolled to its top.
 */
public class ProductsClassWithoutSubCategoriesFragment extends Fragment {


    /**
     * Set in onCreateView; shows the banner text.
     */
    TextView disableMessage;
    /**
     * Set in onCreateView; this is the banner container, switched between VISIBLE and GONE.
     */
    RelativeLayout disableCartRelativeLayout;

    RestaurantProductsClassWithoutFirstSubCategoriesAdapter
            restaurantProductsClassWithoutSubCategoriesAdapter;

    public ProductsClassWithoutSubCategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommended, container, false);

        // Every touch on the root is consumed, so touches on blank space stay out of views behind
        // this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        ListView listView = rootView.findViewById(R.id.listViewRecommanded);

        //disable cart changes done here
        disableCartRelativeLayout = rootView.findViewById(R.id.rl_disable_cart);

        disableMessage = rootView.findViewById(R.id.tv_disable_message);

        // Starts hidden, so a fragment with no arguments never shows the banner.
        disableCartRelativeLayout.setVisibility(View.GONE);


        // Any exception below is only printed. The root view is returned even if the adapter or
        // scroll listener was never set.
        try {


            // Only the banner is guarded by this check. The list steps call getArguments() again,
            // and with no arguments they throw into the catch.
            if (getArguments() != null) {

                // The banner shows only for the exact value 1. The default 0 and every other value
                // keep it hidden.
                if(getArguments().getInt("disable_cart",0)==1) {
                    disableCartRelativeLayout.setVisibility(View.VISIBLE);

                    // A missing message gives an empty banner text.
                    disableMessage.setText(getArguments().getString("message", ""));
                } else {
                    disableCartRelativeLayout.setVisibility(View.GONE);

                }
            }

            // Replaced straight away by the "productData" list, which is null if that argument is
            // absent.
            ArrayList productSubCategoriesDetailsArrayList
                    = new ArrayList<>();

                productSubCategoriesDetailsArrayList =
                        getArguments().getParcelableArrayList("productData");
                // The same disable_cart value that decided the banner is passed to the adapter.
                restaurantProductsClassWithoutSubCategoriesAdapter
                        = new RestaurantProductsClassWithoutFirstSubCategoriesAdapter(getActivity(), productSubCategoriesDetailsArrayList,
                        this,getArguments().getInt("disable_cart",0));

                listView.setAdapter(restaurantProductsClassWithoutSubCategoriesAdapter);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Example: a first visible row of 5 reports false, and 0 reports true. This is
                    // called on every scroll callback.
                    if (firstVisibleItem > 0) {

                        RestaurantMenuFragment restaurantMenuFragment =
                                (RestaurantMenuFragment) getParentFragment();

                        // Skipped when there is no parent fragment.
                        if (restaurantMenuFragment != null)
                            restaurantMenuFragment.isRefreshNeedToCallMethod(false);

                    } else {
                        try {
                            // The cast throws if the parent is another fragment type. The catch
                            // here only prints it.
                            RestaurantMenuFragment restaurantMenuFragment =
                                    (RestaurantMenuFragment) getParentFragment();

                            if (restaurantMenuFragment != null)
                                restaurantMenuFragment.isRefreshNeedToCallMethod(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
        // Clearing after super drops the base class's saved values, leaving outState empty.
        outState.clear();
    }
}
