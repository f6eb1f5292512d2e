/*
 * Gson target for a user's notifications. Every field of an entry is kept as a string, including
 * date, time and order_id, so any sorting or parsing is left to the reader. A missing data key
 * leaves the list null.
 */
package cyriNia.model.notification_model_class;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAllNotificationByUser:
 * {"success":1,"data":[{"title":"..","description":"..","tag":"..","date":"..","time":"..","order_id":".."}]}
 */
public class AllNotificationByUser {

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

    /**
     * Static nested class, so Gson can instantiate entries directly. Its fields have only getters,
     * so an entry does not change after decoding.
     */
    public static class Datum {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("tag")
        private String tag;
        @SerializedName("date")
        private String date;
        @SerializedName("time")
        private String time;
        /**
         * Kept as text, not a number, so an id such as "0012" keeps its leading zeros.
         */
        @SerializedName("order_id")
        private String orderId;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getTag() {
            return tag;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
