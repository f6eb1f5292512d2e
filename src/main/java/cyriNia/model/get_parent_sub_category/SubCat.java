/*
 * Holds one node of the category tree, decoded by Gson. Its children use the same type, so the
 * tree can be any depth. It travels as a Parcel, writing itself and then its children recursively,
 * and it also travels through Java serialization as a map key. The setters let code build a node
 * by hand, as ProductsClassWithFirstSubCategoriesFragment does to wrap a leaf.
 */
package cyriNia.model.get_parent_sub_category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A sub-category; its own sub_cat is null for a leaf. Serializable too: PagerAdapterMenu keys a
 * Serializable map with it (by identity, so no equals/hashCode here).
 */
public class SubCat implements Parcelable, Serializable {

    @SerializedName("child_category_id")
    private int childCategoryId;
    @SerializedName("child_category_name")
    private String childCategoryName;
    @SerializedName("disable_cart")
    private int disableCart;
    @SerializedName("msg")
    private String msg;
    /**
     * Null for a leaf, and the recursion in both Parcel and serialization stops at that null.
     */
    @SerializedName("sub_cat")
    private List<SubCat> subCat;

    /**
     * Lets callers build a node by hand. Unset ints stay 0 and Strings stay null.
     */
    public SubCat() {
    }

    protected SubCat(Parcel in) {
        childCategoryId = in.readInt();
        childCategoryName = in.readString();
        disableCart = in.readInt();
        msg = in.readString();
        // Recursive: each element is rebuilt by this same CREATOR, so each level of nesting is one
        // more nested read. A null list, written as -1, reads back as null.
        subCat = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<SubCat> CREATOR = new Creator<SubCat>() {
        @Override
        public SubCat createFromParcel(Parcel in) {
            return new SubCat(in);
        }

        @Override
        public SubCat[] newArray(int size) {
            return new SubCat[size];
        }
    };

    public int getChildCategoryId() {
        return childCategoryId;
    }

    public String getChildCategoryName() {
        return childCategoryName;
    }

    public void setChildCategoryName(String childCategoryName) {
        this.childCategoryName = childCategoryName;
    }

    public int getDisableCart() {
        return disableCart;
    }

    public void setDisableCart(int disableCart) {
        this.disableCart = disableCart;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<SubCat> getSubCat() {
        return subCat;
    }

    public void setSubCat(List<SubCat> subCat) {
        this.subCat = subCat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(childCategoryId);
        dest.writeString(childCategoryName);
        dest.writeInt(disableCart);
        dest.writeString(msg);
        // writeTypedList calls writeToParcel on each child, and each child writes its own list in
        // turn. The order must match SubCat(Parcel).
        dest.writeTypedList(subCat);
    }
}
