/*
 * Gson maps a server reply onto these fields by their @SerializedName keys, with the message
 * nested in Data. Because success is a boxed Integer, it stays null when the reply has no
 * "success" key, and getData returns null when "data" is absent.
 */
package cyriNia.model.add_delete_product;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of addProductToCart, removeProductFromCart, insertProductInstruction, setFreeProduct,
 * setFavourite, applyCouponCode and updateShipmentAddress:
 * {"success":1,"data":{"message":"..."}}
 */
public class AddDeleteProduct {

    @SerializedName("success")
    private Integer success;
    @SerializedName("data")
    private Data data;

    public Integer getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
