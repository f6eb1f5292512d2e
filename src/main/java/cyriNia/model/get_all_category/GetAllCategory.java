/*
 * Gson target for the full product list. Success is a boxed Integer, so it is null when the key is
 * missing, while restrictPurchase, an int, falls back to 0. Data and offlineMessage are null when
 * absent.
 */
package cyriNia.model.get_all_category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAllCategory, every product of the restaurant:
 * {"success":1,"restrict_purchase":0,"offline_message":"","data":[{"product_id":"12",...}]}
 */
public class GetAllCategory {

    @SerializedName("success")
    private Integer success;
    @SerializedName("restrict_purchase")
    private int restrictPurchase;
    @SerializedName("offline_message")
    private String offlineMessage;
    @SerializedName("data")
    private List<Data> data;

    public Integer getSuccess() {
        return success;
    }

    public int getRestrictPurchase() {
        return restrictPurchase;
    }

    public String getOfflineMessage() {
        return offlineMessage;
    }

    public List<Data> getData() {
        return data;
    }
}
