/*
 * Gson target for the locations of one area. Each entry carries only a location string, and the
 * list is null when the reply has no data key.
 */
package cyriNia.model.get_location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getLocation, the locations of one area: {"success":1,"data":[{"location":".."}]}
 */
public class GetLocation {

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
     * Static nested class, so Gson can create entries without a GetLocation instance. A missing
     * location key leaves null.
     */
    public static class Datum {

        @SerializedName("location")
        private String location;

        public String getLocation() {
            return location;
        }
    }
}
