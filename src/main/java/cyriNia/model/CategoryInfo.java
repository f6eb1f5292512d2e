/*
 * Holds one menu category, its id, name, type and check id, along with the products listed under
 * it.
 */
package cyriNia.model;

import java.util.ArrayList;

public class CategoryInfo {

    public CategoryInfo() {
    }

    private String category_id;

    private String category_name;
    private String checkid;
    public String getcheckid() {
        return checkid;
    }

    public void setcheckid(String checkid) {
        this.checkid = checkid;
    }

    private String category_type;
    public String getcategory_id() {
        return category_id;
    }

    public void setcategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getcategory_name() {
        return category_name;
    }

    public void setcategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getcategory_type() {
        return category_type;
    }

    public void setcategory_type(String category_type) {
        this.category_type = category_type;
    }

    public ArrayList<ProductInfo> getproductList() {
        return productList;
    }

    public void setproductList(ArrayList<ProductInfo> productList) {
        this.productList = productList;
    }

    /**
     * Starts as an empty list, so an object made with the no-argument constructor has a list ready
     * to fill.
     */
    private ArrayList<ProductInfo> productList = new ArrayList<>();


    /**
     * Sets only the name and the list; id, type and checkid stay null until their setters are
     * called.
     */
    public CategoryInfo(String category_name, ArrayList<ProductInfo> productList){

        this.category_name = category_name;
        this.productList =  productList;

    }
}
