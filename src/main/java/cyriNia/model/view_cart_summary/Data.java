/*
 * Wraps the cart summary: a message, the totals as CartDetails and the cart lines as ProductDetail
 * items. It passes all three through one Parcel. The nested objects write themselves, so the
 * Parcel order is the message, then CartDetails, then the typed list.
 */
package cyriNia.model.view_cart_summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" of viewCartSumary; passed between screens as "cartData".
 */
public class Data implements Parcelable {

    @SerializedName("cart_message")
    private String cartMessage;
    @SerializedName("cart_details")
    private CartDetails cartDetails;
    @SerializedName("product_details")
    private List<ProductDetail> productDetails;

    protected Data(Parcel in) {
        cartMessage = in.readString();
        // Uses CartDetails' class loader to find its CREATOR. A null written by writeParcelable
        // reads back as null.
        cartDetails = in.readParcelable(CartDetails.class.getClassLoader());
        // A null list, written as -1, comes back as null rather than empty.
        productDetails = in.createTypedArrayList(ProductDetail.CREATOR);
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

    public String getCartMessage() {
        return cartMessage;
    }

    public CartDetails getCartDetails() {
        return cartDetails;
    }

    public List<ProductDetail> getProductDetails() {
        return productDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cartMessage);
        dest.writeParcelable(cartDetails, flags);
        dest.writeTypedList(productDetails);
    }
}
