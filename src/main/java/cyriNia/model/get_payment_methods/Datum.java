/*
 * Holds one payment method from the server plus two local values, change and selected, that
 * screens set and carry along in a Parcel. Reading and writing follow the same four-value order.
 */
package cyriNia.model.get_payment_methods;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One payment method of getPaymentList; passed in "paymentList". change and selected are local.
 */
public class Datum implements Parcelable {

    @SerializedName("virtuemart_paymentmethod_id")
    private int virtuemartPaymentmethodId;
    @SerializedName("payment_name")
    private String paymentName;
    /**
     * Starts as "0". Gson keeps this value because it builds through the no-arg constructor, which
     * runs field initializers, unless the reply has a "change" key.
     */
    private String change = "0";
    private boolean selected;

    public Datum() {
    }

    protected Datum(Parcel in) {
        virtuemartPaymentmethodId = in.readInt();
        paymentName = in.readString();
        change = in.readString();
        // One byte; any nonzero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };

    public int getVirtuemartPaymentmethodId() {
        return virtuemartPaymentmethodId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(virtuemartPaymentmethodId);
        dest.writeString(paymentName);
        dest.writeString(change);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
