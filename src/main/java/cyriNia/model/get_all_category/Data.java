/*
 * Holds one menu product decoded by Gson and moves it between screens, either as a Parcel or,
 * inside a map, through Java serialization. Values from the server are read-only except
 * isFavourite, quantity and instruction, which have setters so the app can change them after
 * decoding. The Parcel constructor and writeToParcel share one fixed order of fourteen values,
 * with strings and ints interleaved. That order must stay identical on both sides.
 */
package cyriNia.model.get_all_category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product of getAllCategory and getFavouriteItems:
 * {"product_id":"12","product_name":"..","product_type":"Veg","product_price":"100.00",
 *  "product_override_price":"90.00","override":1,"sub_category_id":51,"is_favourite":0,
 *  "disable_cart":0,"downtime_datetime_readable":"","is_category_disable":0,"msg":""}
 * quantity and instruction are filled from the cart. Serializable too: PagerAdapterMenu puts
 * lists of it in a Serializable map.
 */
public class Data implements Parcelable, Serializable {

    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_type")
    private String productType;
    /**
     * Prices stay as text such as "100.00", so any arithmetic must parse them first. A missing key
     * leaves null.
     */
    @SerializedName("product_price")
    private String productPrice;
    @SerializedName("product_override_price")
    private String productOverridePrice;
    /**
     * An int flag that sits beside productOverridePrice. It is 0 when the key is absent, because
     * Gson leaves primitive fields at their defaults.
     */
    @SerializedName("override")
    private int override;
    @SerializedName("sub_category_id")
    private int subCategoryId;
    @SerializedName("is_favourite")
    private int isFavourite;
    @SerializedName("disable_cart")
    private int disableCart;
    @SerializedName("downtime_datetime_readable")
    private String downtimeDatetimeReadable;
    @SerializedName("is_category_disable")
    private int isCategoryDisable;
    @SerializedName("msg")
    private String msg;
    /**
     * These keys are absent from the sample reply, so quantity stays 0 and instruction stays null
     * until the setters run, unless the server sends them.
     */
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("instruction")
    private String instruction;

    /**
     * Gson builds instances through this constructor, so fields start at Java defaults: 0 for ints
     * and null for Strings.
     */
    public Data() {
    }

    /**
     * Reads values back in exactly the order writeToParcel writes them. A mismatch would shift
     * values into the wrong fields or read an int where a string was written.
     */
    protected Data(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productType = in.readString();
        productPrice = in.readString();
        productOverridePrice = in.readString();
        override = in.readInt();
        subCategoryId = in.readInt();
        isFavourite = in.readInt();
        disableCart = in.readInt();
        downtimeDatetimeReadable = in.readString();
        isCategoryDisable = in.readInt();
        msg = in.readString();
        quantity = in.readInt();
        instruction = in.readString();
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOverridePrice() {
        return productOverridePrice;
    }

    public int getOverride() {
        return override;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public int getDisable_cart() {
        return disableCart;
    }

    public String getDowntimeDatetimeReadable() {
        return downtimeDatetimeReadable;
    }

    public int getIsCategoryDisable() {
        return isCategoryDisable;
    }

    public String getMsg() {
        return msg;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints go through writeInt, so they can never be null. Strings may be null, and
        // writeString keeps that null for readString.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productType);
        dest.writeString(productPrice);
        dest.writeString(productOverridePrice);
        dest.writeInt(override);
        dest.writeInt(subCategoryId);
        dest.writeInt(isFavourite);
        dest.writeInt(disableCart);
        dest.writeString(downtimeDatetimeReadable);
        dest.writeInt(isCategoryDisable);
        dest.writeString(msg);
        dest.writeInt(quantity);
        dest.writeString(instruction);
    }
}
