/*
 * Holds one saved address decoded by Gson from the reply's keys and moves it between Android
 * components as a Parcel. The Parcel constructor must read the seven values in the same order that
 * writeToParcel writes them. Clicked is the only mutable field and is changed through setClicked.
 */
package cyriNia.model.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One saved address of getAllAddress; passed to EditAddressFragment as "addressData".
 * clicked is local: the row picked in the checkout list.
 */
public class Datum implements Parcelable {

    @SerializedName("address_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("phone_1")
    private String phone1;
    @SerializedName("address_1")
    private String address1;
    @SerializedName("select_area")
    private String selectArea;
    @SerializedName("select_loc")
    private String selectLoc;
    /**
     * It has no SerializedName, so Gson fills it only from a "clicked" key. Otherwise it stays
     * false, as the no-arg constructor leaves it.
     */
    private boolean clicked;

    /**
     * Gson builds instances through this no-arg constructor and then sets the fields from JSON, so
     * absent keys keep the Java defaults.
     */
    public Datum() {
    }

    protected Datum(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone1 = in.readString();
        address1 = in.readString();
        selectArea = in.readString();
        selectLoc = in.readString();
        // The boolean travels as one byte, and any nonzero byte reads back as true, matching the 1
        // or 0 written in writeToParcel.
        clicked = in.readByte() != 0;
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

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getAddress1() {
        return address1;
    }

    public String getSelectArea() {
        return selectArea;
    }

    public String getSelectLoc() {
        return selectLoc;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with Datum(Parcel). A new field must go at the same position
        // in both, or later values are read into the wrong fields.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone1);
        dest.writeString(address1);
        dest.writeString(selectArea);
        dest.writeString(selectLoc);
        dest.writeByte((byte) (clicked ? 1 : 0));
    }
}
