/*
 * Gives a view pager one page per parent category, titled with the category's name, and builds
 * each page's fragment from the shared flat product list. A category that has subcategories gets a
 * ProductsClassWithFirstSubCategoriesFragment, with its products grouped by subcategory in a
 * LinkedHashMap. A category without subcategories gets one of three product-list fragment classes
 * in rotation, along with the products whose sub-category id equals the category id. getItem works
 * out the rotation again from the earlier positions on each call, so the class chosen depends only
 * on the position and the category list.
 */
package cyriNia.updaedcodewithdynamic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cyriNia.model.get_all_category.Data;
import cyriNia.model.get_parent_sub_category.Result;
import cyriNia.model.get_parent_sub_category.SubCat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PagerAdapterMenu extends FragmentStatePagerAdapter {
    Activity context;
    private String strVegFilter;
    /**
     * Counters that advance on every getItem call; getItem first sets the one for pages without
     * subcategories from the pages without subcategories before this position, so a page recreated
     * later gets the same class as when the pages were first built in order.
     */
    private int fragmentPositionWithSub = 1, fragmentPositionWithoutSub = 1;
    private ArrayList<Data> productsData = new ArrayList<>();
    private ArrayList<Result> parentCategoryData = new ArrayList<>();

    /**
     * Keeps the given lists as they are, not copies, and getCount and getItem read them on every
     * call; parentCategoryData must be non-null.
     */
    public PagerAdapterMenu(Activity context, FragmentManager fragmentManager, String strVegFilter, ArrayList<Data> productsData, ArrayList<Result> parentCategoryData) {
        super(fragmentManager);
        this.context = context;
        this.strVegFilter = strVegFilter;

        this.productsData = productsData;
        this.parentCategoryData = parentCategoryData;


    }


    @Override
    public int getCount() {

        return parentCategoryData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns " " when the lookup throws, for example for a position outside the list.
        String title = " ";
        try {
            title = parentCategoryData.get(position).getCategoryName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // Example: for categories [no subcategories, has subcategories, no subcategories],
        // position 2 counts one earlier page without subcategories and moves from 1 to 2, so that
        // page gets ProductsClassWithoutSecondSubCategoriesFragment; a fourth page of that kind
        // would wrap back to 1.
        fragmentPositionWithoutSub = 1;
        for (int i = 0; i < position; i++) {
            if (parentCategoryData.get(i).getSubCat() == null || parentCategoryData.get(i).getSubCat().size() == 0) {
                fragmentPositionWithoutSub = fragmentPositionWithoutSub % 3 + 1;
            }
        }

        int categoryId = parentCategoryData.get(position).getCategoryId();
        bundle.putInt("category_id", categoryId);
        try {

            // A non-null, non-empty subcategory list is what selects the grouped fragment; a null
            // or empty list falls to the rotation below.
            if (parentCategoryData.get(position).getSubCat() != null && parentCategoryData.get(position).getSubCat().size() > 0) {

                LinkedHashMap<SubCat, ArrayList<Data>> hashMap = new LinkedHashMap<>();

                Result result=null;
                try {
                    // Finds the first category with this id, which is the entry at position unless
                    // an earlier entry has the same id.
                    for (int i = 0; i < parentCategoryData.size(); i++) {
                        if (parentCategoryData.get(i).getCategoryId() == categoryId) {
                            result = parentCategoryData.get(i);
                            break;
                        }
                    }
                    for (int y = 0; y < result.getSubCat().size(); y++) {

                        // A subcategory with children groups products under each child; one
                        // without children groups them under itself.
                        if (result.getSubCat().get(y).getSubCat() != null) {

                            for (int l = 0; l < result.getSubCat().get(y).getSubCat().size(); l++) {

                                for (int k = 0; k < productsData.size(); k++) {

                                    // A product whose sub-category id equals a child's id is added
                                    // to the list stored under that child; for example, products
                                    // with ids matching child a1 all end up under key a1, in
                                    // product order.
                                    if (productsData.get(k).getSubCategoryId() == result.getSubCat().get(y).getSubCat().get(l).getChildCategoryId()) {

                                        // The stored list is changed in place, so putting it back
                                        // under the same key leaves the map the same.
                                        if (hashMap.get(result.getSubCat().get(y).getSubCat().get(l)) != null) {
                                            ArrayList<Data> productData = new ArrayList<>();

                                            productData = hashMap.get(result.getSubCat().get(y).getSubCat().get(l));
                                            productData.add(productsData.get(k));
                                            hashMap.put(result.getSubCat().get(y).getSubCat().get(l), productData);
                                        } else {
                                            ArrayList<Data> productData = new ArrayList<>();
                                            productData.add(productsData.get(k));

                                            hashMap.put(result.getSubCat().get(y).getSubCat().get(l), productData);
                                        }
                                    }
                                }
                            }
                        } else {
                            for (int k = 0; k < productsData.size(); k++) {
                                if (productsData.get(k).getSubCategoryId() == result.getSubCat().get(y).getChildCategoryId()) {

                                    if (hashMap.get(result.getSubCat().get(y)) != null) {
                                        ArrayList<Data> productData = new ArrayList<>();

                                        productData = hashMap.get(result.getSubCat().get(y));
                                        productData.add(productsData.get(k));
                                        hashMap.put(result.getSubCat().get(y), productData);
                                    } else {
                                        ArrayList<Data> productData = new ArrayList<>();
                                        productData.add(productsData.get(k));

                                        hashMap.put(result.getSubCat().get(y), productData);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure partway through keeps the groups built so far; if no matching
                    // category was found, result stays null and is still put into the bundle.
                    e.printStackTrace();
                }

                bundle.putSerializable("hashMapData", hashMap);
                bundle.putParcelable("parentResultData", result);

                fragment = new ProductsClassWithFirstSubCategoriesFragment();

                fragmentPositionWithSub++;

            } else {
                // Pages without subcategories also receive the category's disable-cart flag and
                // message.
                bundle.putInt("disable_cart", parentCategoryData.get(position).getDisableCart());
                bundle.putString("message", parentCategoryData.get(position).getMsg());
                // The three branches build the same product list and differ only in the fragment
                // class they create and in how they move the counter, which goes 1 to 2 to 3 and
                // back to 1.
                if (fragmentPositionWithoutSub == 1) {
                    ArrayList<Data> productData = new ArrayList<>();

                    if (productsData != null) {
                        for (int k = 0; k < productsData.size(); k++) {
              if (productsData.get(k).getSubCategoryId() == categoryId) {
                                productData.add(productsData.get(k));
                            }
                        }
                    }
                    bundle.putParcelableArrayList("productData", productData);

                    fragment = new ProductsClassWithoutSubCategoriesFragment();
                    fragmentPositionWithoutSub++;

                } else if (fragmentPositionWithoutSub == 2) {
                    ArrayList<Data> productData = new ArrayList<>();

                    if (productsData != null) {
                        for (int k = 0; k < productsData.size(); k++) {

                            if (productsData.get(k).getSubCategoryId() == categoryId) {
                                productData.add(productsData.get(k));
                            }
                        }
                    }
                    bundle.putParcelableArrayList("productData", productData);

                    fragment = new ProductsClassWithoutSecondSubCategoriesFragment();
                    fragmentPositionWithoutSub++;

                } else if (fragmentPositionWithoutSub == 3) {
                    ArrayList<Data> productData = new ArrayList<>();

                    if (productsData != null) {
                        for (int k = 0; k < productsData.size(); k++) {

                            if (productsData.get(k).getSubCategoryId() == categoryId) {
                                productData.add(productsData.get(k));
                            }
                        }
                    }
                    bundle.putParcelableArrayList("productData", productData);

                    fragment = new ProductsClassWithoutThirdSubCategoriesFragment();
                    fragmentPositionWithoutSub = 1;
                }


            }
        } catch (Exception e) {

            // If building the page throws, a class is still picked from the same rotation, and the
            // fragment gets whatever arguments were added before the exception, at least the
            // category id.
            if (fragmentPositionWithoutSub == 1) {
                fragment = new ProductsClassWithoutSubCategoriesFragment();
                fragmentPositionWithoutSub++;

            } else if (fragmentPositionWithoutSub == 2) {
                fragment = new ProductsClassWithoutSecondSubCategoriesFragment();
                fragmentPositionWithoutSub++;

            } else if (fragmentPositionWithoutSub == 3) {
                fragment = new ProductsClassWithoutThirdSubCategoriesFragment();
                fragmentPositionWithoutSub = 1;
            }
            e.printStackTrace();
        }
        if (fragment != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Parcelable saveState() {
        // Sets the "states" entry to null so the saved bundle carries no array of page fragment
        // states; if the base class returns null, the put throws and null is returned.
        Bundle bundle = (Bundle) super.saveState();
        try {
            bundle.putParcelableArray("states", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bundle;
    }

}
