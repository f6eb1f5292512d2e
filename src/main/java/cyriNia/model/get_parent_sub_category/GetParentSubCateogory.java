/*
 * Gson target for the category tree. The top object wraps Data, which wraps the list of Result
 * pages, and each Result holds SubCat children that can nest again.
 */
package cyriNia.model.get_parent_sub_category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getParentSubCateogry, the category tree:
 * {"success":1,"data":{"results":[{"category_id":5,"category_name":"Starters","disable_cart":0,"msg":"",
 *   "sub_cat":[{"child_category_id":51,"child_category_name":"Veg","disable_cart":0,"msg":"","sub_cat":null}]}]}}
 */
public class GetParentSubCateogory {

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

    /**
     * Static, so Gson can build it alone. Results is null when the reply lacks the key.
     */
    public static class Data {

        @SerializedName("results")
        private List<Result> results;

        public List<Result> getResults() {
            return results;
        }
    }
}
