/*
 * Gson target for the payment method list. Besides the methods, it carries restrict_purchase and
 * offline_message at the same level as success. Ints default to 0, and Strings and the list
 * default to null, when a key is missing.
 */
package cyriNia.model.get_payment_methods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getPaymentList:
 * {"success":1,"restrict_purchase":0,"offline_message":"","data":[{"virtuemart_paymentmethod_id":1,"payment_name":"Cash On Delivery"}]}
 */
public class GetPaymentList {

    @SerializedName("success")
    private int success;
    @SerializedName("restrict_purchase")
    private int restrictPurchase;
    @SerializedName("offline_message")
    private String offlineMessage;
    @SerializedName("data")
    private List<Datum> data;

    public int getSuccess() {
        return success;
    }

    public int getRestrictPurchase() {
        return restrictPurchase;
    }

    public String getOfflineMessage() {
        return offlineMessage;
    }

    public List<Datum> getData() {
        return data;
    }
}
