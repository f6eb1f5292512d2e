/*
 * Gson target for the cart summary reply, with the cart itself in data. Success is boxed, so a
 * missing key gives null, while restrictPurchase, an int, gives 0.
 */
package cyriNia.model.view_cart_summary;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of viewCartSumary; an empty cart has cart_id null:
 * {"success":1,"restrict_purchase":0,"offline_message":"","product_list":"Gulab Jamun,Ice Cream",
 *  "data":{"cart_message":"..","cart_details":{"cart_id":"15","sub_total":"180.00","total_discount":20.0,
 *   "coupon_code":"","free_product_name":""},"product_details":[{"product_id":"12",...}]}}
 */
public class ViewCartSummary {

    @SerializedName("success")
    private Integer success;
    @SerializedName("restrict_purchase")
    private int restrictPurchase;
    @SerializedName("offline_message")
    private String offlineMessage;
    /**
     * A single comma-separated string of names, as in the sample, not a list. Splitting it is left
     * to the reader.
     */
    @SerializedName("product_list")
    private String productList;
    @SerializedName("data")
    private Data data;

    public Integer getSuccess() {
        return success;
    }

    public int getRestrictPurchase() {
        return restrictPurchase;
    }

    public String getOfflineMessage() {
        return offlineMessage;
    }

    public String getProductList() {
        return productList;
    }

    public Data getData() {
        return data;
    }
}
