/*
 * Renders one top category as a nested expandable list, built from the Result and product map
 * passed in the arguments. OnCreateView reads both into fields before attaching
 * SubCategoriesAdapter, which reads those fields for every group and child. HasProducts decides
 * which groups show at all. Each child view gets a fresh second-level list driven by
 * RestaurantProductsClassWithSubCategoriesAdapter, and a leaf sub-category is wrapped in a new
 * SubCat so that adapter can treat it like a parent. Scrolling tells the parent
 * RestaurantMenuFragment whether row 0 is showing.
 */
package cyriNia.updaedcodewithdynamic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cyriNia.adapter.RestaurantProductsClassWithSubCategoriesAdapter;
import cyriNia.foodinn.R;
import cyriNia.model.get_all_category.Data;
import cyriNia.model.get_parent_sub_category.Result;
import cyriNia.model.get_parent_sub_category.SubCat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows a category that has sub-categories. Each sub-category of "parentResultData" is a group,
 * whose one child is a SecondLevelExpandableListView: its own sub-categories with their products
 * from "hashMapData", or, when it has none, its own products. It tells the parent menu fragment
 * whether the list is scrolled to its top.
 */
public class ProductsClassWithFirstSubCategoriesFragment extends Fragment {

    /**
     * Text of the banner shown when the category's disable_cart is 1. It is filled from the
     * category's msg.
     */
    TextView disableMessage;
    RelativeLayout disableCartRelativeLayout;

    /**
     * Null until onCreateView reads the arguments. The adapter and hasProducts read it on every
     * bind.
     */
    Result parentResultData;
    /**
     * Looked up with the SubCat objects of parentResultData. SubCat has no equals or hashCode, so
     * a lookup hits only if the map holds those very instances.
     */
    LinkedHashMap<SubCat, List<Data>> hashMapData;

    public ProductsClassWithFirstSubCategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sub_categories, container, false);

        // Returning true consumes every touch that reaches the root and isn't handled by a child,
        // so the touch does not pass to views behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        final ExpandableListView expandableListView = rootView.findViewById(R.id.expandableListView);
        // Removes the built-in indicator, because group_heading draws its own arrow in
        // getGroupView.
        expandableListView.setGroupIndicator(null);

        //disable cart changes done here
        disableCartRelativeLayout = rootView.findViewById(R.id.rl_disable_cart);

        disableMessage = rootView.findViewById(R.id.tv_disable_message);

        // Hidden first and shown below only when disable_cart is 1. Any other value, including 0,
        // leaves it hidden.
        disableCartRelativeLayout.setVisibility(View.GONE);

        // Any failure here, such as missing arguments or a null sub_cat list, is printed and the
        // view is still returned. That view may have no adapter or scroll listener.
        try {

            parentResultData = getArguments().getParcelable("parentResultData");
            // Unchecked cast. A different Serializable type throws ClassCastException, which is
            // caught below.
            hashMapData = (LinkedHashMap<SubCat, List<Data>>) getArguments().getSerializable("hashMapData");

            if (parentResultData.getDisableCart() == 1) {
                disableCartRelativeLayout.setVisibility(View.VISIBLE);

                disableMessage.setText(parentResultData.getMsg());
            }

            // The adapter must be set before expandGroup, because expanding uses its group count.
            // Every group is then opened, from index 0 to size-1.
            expandableListView.setAdapter(new SubCategoriesAdapter());

            for (int i = 0; i < parentResultData.getSubCat().size(); i++) {
                expandableListView.expandGroup(i);
            }

            expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                // Called on each scroll and layout. FirstVisibleItem 0 means the first row is at
                // least partly on screen, so true is passed even when that row is half scrolled
                // off.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    try {
                        // GetParentFragment is null when this fragment isn't nested. A parent of
                        // another type throws ClassCastException, which is caught and printed.
                        RestaurantMenuFragment restaurantMenuFragment =
                                (RestaurantMenuFragment) getParentFragment();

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

    /**
     * True when the sub-category, or one of its own sub-categories, has products in the map.
     */
    private boolean hasProducts(SubCat subCat) {
        // Checks the sub-category and its direct children only, so a product list two levels down
        // is not seen. Only null counts as absent, so a key mapped to an empty list still returns
        // true. Example: Veg has no entry but its child Paneer does, so the result is true.
        if (hashMapData.get(subCat) != null)
            return true;
        if (subCat.getSubCat() != null) {
            for (SubCat child : subCat.getSubCat()) {
                if (hashMapData.get(child) != null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Groups are the sub-categories of the page's category. A group with products has one child,
     * the list of its products that RestaurantProductsClassWithSubCategoriesAdapter shows.
     */
    class SubCategoriesAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Counts every sub-category, including those without products. Those get a blank
            // heading and no child instead of being removed, so positions match the sub_cat list.
            return parentResultData.getSubCat().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // At most one child, because the whole product list of a group is a single nested
            // view.
            return hasProducts(getGroup(groupPosition)) ? 1 : 0;
        }

        @Override
        public SubCat getGroup(int groupPosition) {
            return parentResultData.getSubCat().get(groupPosition);
        }

        @Override
        public SubCat getChild(int groupPosition, int childPosition) {
            // The one child stands for the group itself, so it returns the same SubCat.
            return getGroup(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids based on position stay stable only while the sub-category list doesn't change
            // under the adapter.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Always 0, since a group has at most one child. BaseExpandableListAdapter combines it
            // with the group id.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SubCat subCat = getGroup(groupPosition);
            // ConvertView is not reused: each call inflates a fresh view, so a blank_layout view
            // is never bound as a heading.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (!hasProducts(subCat)) {
                // A group without products still takes its position but shows blank_layout.
                return inflater.inflate(R.layout.blank_layout, parent, false);
            }

            convertView = inflater.inflate(R.layout.group_heading, parent, false);

            ImageView expandArrow = convertView.findViewById(R.id.arrow_expand);
            TextView categoryNotAvailable = convertView.findViewById(R.id.cat_not_available);
            TextView heading = convertView.findViewById(R.id.heading);

            // The arrow follows isExpanded on every bind, since the view is rebuilt each time.
            if (isExpanded) {
                expandArrow.setImageResource(R.drawable.arrow_up);
            } else {
                expandArrow.setImageResource(R.drawable.arrow_down);
            }

            heading.setText(subCat.getChildCategoryName());

            if (subCat.getDisableCart() == 1) {
                categoryNotAvailable.setVisibility(View.VISIBLE);
                // Wraps msg in parentheses, so a msg of X shows as (X).
                categoryNotAvailable.setText("(" + subCat.getMsg() + ")");
            } else {
                categoryNotAvailable.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SubCat subCat = getGroup(groupPosition);

            // A new nested list is built on every call, so which inner groups are open is not kept
            // between binds.
            SecondLevelExpandableListView secondLevelExpandableListView = new SecondLevelExpandableListView(getActivity());
            secondLevelExpandableListView.setGroupIndicator(null);

            if (subCat.getSubCat() != null) {
                // Passes the page category's disable flag too, so the adapter gets both the
                // sub-category's flag and the parent's.
                secondLevelExpandableListView.setAdapter(new RestaurantProductsClassWithSubCategoriesAdapter(getActivity(),
                        subCat, hashMapData, ProductsClassWithFirstSubCategoriesFragment.this, parentResultData.getDisableCart()));

                // Every inner group starts open, one for each child sub-category.
                for (int i = 0; i < subCat.getSubCat().size(); i++) {
                    secondLevelExpandableListView.expandGroup(i);
                }
            } else {
                // The products are keyed by the sub-category itself: the adapter shows them as
                // its one group, under a blank heading.
                SubCat singleSubCat = new SubCat();
                List<SubCat> singleList = new ArrayList<>();
                singleList.add(subCat);
                singleSubCat.setSubCat(singleList);
                // Only the wrapper carries the fixed text Single~0 in msg. Its name and flag copy
                // subCat, and subCat itself is left unchanged.
                singleSubCat.setMsg("Single~0");
                singleSubCat.setDisableCart(subCat.getDisableCart());
                singleSubCat.setChildCategoryName(subCat.getChildCategoryName());

                secondLevelExpandableListView.setAdapter(new RestaurantProductsClassWithSubCategoriesAdapter(getActivity(),
                        singleSubCat, hashMapData, ProductsClassWithFirstSubCategoriesFragment.this, parentResultData.getDisableCart()));
                // The wrapper has exactly one sub-category, so group 0 is its only group.
                secondLevelExpandableListView.expandGroup(0);
            }

            return secondLevelExpandableListView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets a child row take clicks.
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after super writes to it, so this fragment keeps no saved entries of
        // its own. The arguments, held apart by the Fragment, still bring back parentResultData
        // and hashMapData when it is rebuilt.
        outState.clear();
    }
}
