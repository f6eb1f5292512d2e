/*
 * Gson target for the getAllAddress reply. Success is an int and is 0 when the key is absent. Data
 * stays null, not empty, when the reply has no data key.
 */
package cyriNia.model.address;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAllAddress:
 * {"success":1,"data":[{"address_id":"..","name":"..","phone_1":"..","address_1":"..","select_area":"..","select_loc":".."}]}
 */
public class GetAllAddress {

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
