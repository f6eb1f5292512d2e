/*
 * Holds one cart line decoded by Gson and carries it in a Parcel. The amounts are boxed Doubles
 * and override is a boxed Integer, so JSON nulls are kept. Qty and instruction have setters, so
 * the app can edit a line locally after decoding; the rest is read-only. In the Parcel, qty stays
 * a plain int, and every boxed field goes through readValue and writeValue.
 */
package cyriNia.model.view_cart_summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One cart line of viewCartSumary's "product_details"; the amounts are numbers:
 * {"product_id":"12","product_name":"..","type":"Veg","qty":2,"instruction":"","override":0,"price":100.0,
 *  "product_price":100.0,"product_override_price":0.0,"sub_total":200.0,"total_amount":200.0,"total_discount":0.0}
 */
public class ProductDetail implements Parcelable {

    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("type")
    private String type;
    /**
     * Primitive, so a missing or null qty leaves 0.
     */
    @SerializedName("qty")
    private int qty;
    @SerializedName("instruction")
    private String instruction;
    /**
     * A boxed Integer, unlike the int override in the menu Data, so a missing key gives null, not
     * 0.
     */
    @SerializedName("override")
    private Integer override;
    /**
     * The sample shows price 100.0 and qty 2 with sub_total 200.0, but this class does no
     * arithmetic. Every amount is kept exactly as the server sent it.
     */
    @SerializedName("price")
    private Double price;
    @SerializedName("product_price")
    private Double productPrice;
    @SerializedName("product_override_price")
    private Double productOverridePrice;
    @SerializedName("sub_total")
    private Double subTotal;
    @SerializedName("total_amount")
    private Double totalAmount;
    @SerializedName("total_discount")
    private Double totalDiscount;

    /**
     * Reads qty with readInt and the rest with readValue, mirroring writeToParcel value by value.
     */
    protected ProductDetail(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        type = in.readString();
        qty = in.readInt();
        instruction = in.readString();
        // Cast to Integer because writeValue stored an Integer or null here. Reading a different
        // type at this position would throw ClassCastException.
        override = (Integer) in.readValue(Integer.class.getClassLoader());
        price = (Double) in.readValue(Double.class.getClassLoader());
        productPrice = (Double) in.readValue(Double.class.getClassLoader());
        productOverridePrice = (Double) in.readValue(Double.class.getClassLoader());
        subTotal = (Double) in.readValue(Double.class.getClassLoader());
        totalAmount = (Double) in.readValue(Double.class.getClassLoader());
        totalDiscount = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel in) {
            return new ProductDetail(in);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getType() {
        return type;
    }

    public int getQty() {
        return qty;
    }

    /**
     * Changes only this object. SubTotal and totalAmount are not recomputed, so they keep the
     * server's figures for the old qty.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public Integer getOverride() {
        return override;
    }

    public Double getPrice() {
        return price;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public Double getProductOverridePrice() {
        return productOverridePrice;
    }

    public Double getSubTotal() {
        return subTotal;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public Double getTotalDiscount() {
        return totalDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(type);
        dest.writeInt(qty);
        dest.writeString(instruction);
        // Seven boxed values follow, each written with a type tag so that a null is preserved.
        dest.writeValue(override);
        dest.writeValue(price);
        dest.writeValue(productPrice);
        dest.writeValue(productOverridePrice);
        dest.writeValue(subTotal);
        dest.writeValue(totalAmount);
        dest.writeValue(totalDiscount);
    }
}
