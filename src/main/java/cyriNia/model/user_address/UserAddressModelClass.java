/*
 * Gson target for the user's addresses. It reuses the address Datum, so its entries can be
 * parcelled and marked clicked just like getAllAddress entries. A missing data key leaves null.
 */
package cyriNia.model.user_address;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import cyriNia.model.address.Datum;

/**
 * Reply of getUserAddress, the user's saved addresses in getAllAddress's form:
 * {"success":1,"data":[{"address_id":"..","name":"..","phone_1":"..","address_1":"..","select_area":"..","select_loc":".."}]}
 */
public class UserAddressModelClass {

    @SerializedName("success")
    private int success;
    @SerializedName("data")
    private List<Datum> data;

    public int getSuccess() {
        return success;
    }

    public List<Datum> getData() {
        return data;
    }
}
