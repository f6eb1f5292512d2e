/*
 * Gson target for the popup ad reply. Data holds an id and an image address, both as text, and is
 * null when the key is absent.
 */
package cyriNia.model.pop_up;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getPopupAd: {"success":1,"data":{"id":"3","image":"https://..."}}
 */
public class PopupAd {

    @SerializedName("success")
    private int success;
    @SerializedName("data")
    private Data data;

    public int getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static, so Gson can create it without a PopupAd instance.
     */
    public static class Data {

        @SerializedName("id")
        private String id;
        @SerializedName("image")
        private String image;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }
    }
}
