/*
 * Holds one top category decoded by Gson and passes it between components as a Parcel, with its
 * sub-category list carried as typed SubCat entries. Fields are only read after construction. The
 * Parcel constructor must follow writeToParcel's order: four single values, then the list.
 */
package cyriNia.model.get_parent_sub_category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A top category (one menu page); sub_cat is null when it has none.
 */
public class Result implements Parcelable {

    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("disable_cart")
    private int disableCart;
    @SerializedName("msg")
    private String msg;
    @SerializedName("sub_cat")
    private List<SubCat> subCat;

    protected Result(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
        disableCart = in.readInt();
        msg = in.readString();
        // Rebuilds the list through SubCat.CREATOR. A list written as null comes back as null, so
        // a category without sub-categories keeps null here rather than an empty list.
        subCat = in.createTypedArrayList(SubCat.CREATOR);
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getDisableCart() {
        return disableCart;
    }

    public String getMsg() {
        return msg;
    }

    public List<SubCat> getSubCat() {
        return subCat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(disableCart);
        dest.writeString(msg);
        // Each SubCat writes itself, including its own nested list, so the whole subtree travels
        // with the category.
        dest.writeTypedList(subCat);
    }
}
