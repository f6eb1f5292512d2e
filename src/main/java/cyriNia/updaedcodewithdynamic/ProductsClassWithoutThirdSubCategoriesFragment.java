/*
 * Builds a product list screen from fragment arguments. It inflates a layout holding a ListView
 * and a disable-cart banner, then fills the list through
 * RestaurantProductsClassWithoutThirdSubCategoriesAdapter with the parcelable "productData" list.
 * It shows the banner with the "message" argument when "disable_cart" is 1. While the list
 * scrolls, it tells the parent RestaurantMenuFragment whether the list sits at its first row,
 * passing true at the top and false otherwise. Any exception during setup is printed, and the
 * inflated view is still returned.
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

import cyriNia.adapter.RestaurantProductsClassWithoutThirdSubCategoriesAdapter;
import cyriNia.foodinn.R;

import java.util.ArrayList;

public class ProductsClassWithoutThirdSubCategoriesFragment extends Fragment {


    TextView disableMessage;
    RelativeLayout disableCartRelativeLayout;

    RestaurantProductsClassWithoutThirdSubCategoriesAdapter
            restaurantProductsClassWithoutThirdSubCategoriesAdapter;

    public ProductsClassWithoutThirdSubCategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommended, container, false);

        // Returning true consumes every touch that reaches the root view, so it is not handed on
        // to views behind this fragment.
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

        // The banner starts hidden, so a missing arguments bundle or a failure before the check
        // below leaves it off.
        disableCartRelativeLayout.setVisibility(View.GONE);


        try {


            if (getArguments() != null) {

                // Only the exact value 1 turns the banner on; a missing key reads as 0 and takes
                // the else branch.
                if(getArguments().getInt("disable_cart",0)==1) {
                    disableCartRelativeLayout.setVisibility(View.VISIBLE);

                    // An absent "message" leaves the banner text empty rather than null.
                    disableMessage.setText(getArguments().getString("message", ""));
                } else {
                    disableCartRelativeLayout.setVisibility(View.GONE);

                }
            }

            ArrayList productSubCategoriesDetailsArrayList
                    = new ArrayList<>();

                productSubCategoriesDetailsArrayList =
                        getArguments().getParcelableArrayList("productData");
                // The adapter gets the same disable_cart flag, also defaulting to 0, along with
                // this fragment.
                restaurantProductsClassWithoutThirdSubCategoriesAdapter
                        = new RestaurantProductsClassWithoutThirdSubCategoriesAdapter(getActivity(), productSubCategoriesDetailsArrayList,
                        this,getArguments().getInt("disable_cart",0));

                listView.setAdapter(restaurantProductsClassWithoutThirdSubCategoriesAdapter);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // firstVisibleItem is 0 only while the first row is at least partly on screen;
                    // once scrolled past it, for example with firstVisibleItem 3, the parent is
                    // told false.
                    if (firstVisibleItem > 0) {

                        RestaurantMenuFragment restaurantMenuFragment =
                                (RestaurantMenuFragment) getParentFragment();

                        if (restaurantMenuFragment != null)
                            restaurantMenuFragment.isRefreshNeedToCallMethod(false);

                    } else {
                        try {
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
        // The superclass writes its state first, then clear() empties the bundle, so nothing saved
        // here is handed back when the fragment is recreated.
        outState.clear();
    }
}
