package cyriNia.model.favourite_items;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import cyriNia.model.get_all_category.Data;

/**
 * The "data" object of getFavouriteItems, whose reply is
 * {"success":1,"data":{"data":[{...a product as in getAllCategory...}]}}
 */
public class DataClass {

    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
