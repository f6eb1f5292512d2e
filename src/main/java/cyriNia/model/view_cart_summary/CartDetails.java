/*
 * Holds the cart totals decoded by Gson and carries them in a Parcel. Sub_total stays as text.
 * Total_discount is a boxed Double, so a null from the server stays null, which a primitive could
 * not hold.
 */
package cyriNia.model.view_cart_summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * "cart_details" of viewCartSumary. sub_total is a numeric string, total_discount a number or null.
 */
public class CartDetails implements Parcelable {

    @SerializedName("cart_id")
    private String cartId;
    @SerializedName("sub_total")
    private String subTotal;
    /**
     * Null when the reply has null or no key, so code that unboxes it must check for null first.
     */
    @SerializedName("total_discount")
    private Double totalDiscount;
    @SerializedName("coupon_code")
    private String couponCode;
    @SerializedName("free_product_name")
    private String freeProductName;

    protected CartDetails(Parcel in) {
        cartId = in.readString();
        subTotal = in.readString();
        // Cast to Double because writeValue stored a Double or null at this position. readValue
        // returns that null unchanged.
        totalDiscount = (Double) in.readValue(Double.class.getClassLoader());
        couponCode = in.readString();
        freeProductName = in.readString();
    }

    public static final Creator<CartDetails> CREATOR = new Creator<CartDetails>() {
        @Override
        public CartDetails createFromParcel(Parcel in) {
            return new CartDetails(in);
        }

        @Override
        public CartDetails[] newArray(int size) {
            return new CartDetails[size];
        }
    };

    public String getCartId() {
        return cartId;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public Double getTotalDiscount() {
        return totalDiscount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getFreeProductName() {
        return freeProductName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cartId);
        dest.writeString(subTotal);
        // writeValue stores a type tag and then the value, so null survives. The read side must
        // use readValue at the same position.
        dest.writeValue(totalDiscount);
        dest.writeString(couponCode);
        dest.writeString(freeProductName);
    }
}
