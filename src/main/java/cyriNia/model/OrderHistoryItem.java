/*
 * Holds one summary row of a past order, its id, date, status, subtotal, item name, quantity and
 * price, as strings stored and returned unchanged through getter and setter pairs.
 */
package cyriNia.model;

public class OrderHistoryItem {
    /**
     * These fields are package-private, so other classes in cyriNia.model can bypass the
     * setters.
     */
    String strorder_item_name,strproduct_quantity,strproduct_item_price,strorder_status,strorder_subtotal,strvirtuemart_order_date,
            strvirtuemart_order_id;

    /**
     * There is no constructor that takes values, so every getter returns null until its setter
     * runs.
     */
    public String getStrvirtuemart_order_id() {
        return strvirtuemart_order_id;
    }

    public void setStrvirtuemart_order_id(String strvirtuemart_order_id) {
        this.strvirtuemart_order_id = strvirtuemart_order_id;
    }

    public String getStrorder_item_name() {
        return strorder_item_name;
    }

    public void setStrorder_item_name(String strorder_item_name) {
        this.strorder_item_name = strorder_item_name;
    }

    public String getStrproduct_quantity() {
        return strproduct_quantity;
    }

    public void setStrproduct_quantity(String strproduct_quantity) {
        this.strproduct_quantity = strproduct_quantity;
    }

    public String getStrproduct_item_price() {
        return strproduct_item_price;
    }

    public void setStrproduct_item_price(String strproduct_item_price) {
        this.strproduct_item_price = strproduct_item_price;
    }

    /**
     * Status is kept as the raw string given to the setter; this class does not check or map its
     * values.
     */
    public String getStrorder_status() {
        return strorder_status;
    }

    public void setStrorder_status(String strorder_status) {
        this.strorder_status = strorder_status;
    }

    /**
     * Subtotal and price are strings; this class does not derive the subtotal from quantity and
     * price.
     */
    public String getStrorder_subtotal() {
        return strorder_subtotal;
    }

    public void setStrorder_subtotal(String strorder_subtotal) {
        this.strorder_subtotal = strorder_subtotal;
    }

    public String getStrvirtuemart_order_date() {
        return strvirtuemart_order_date;
    }

    public void setStrvirtuemart_order_date(String strvirtuemart_order_date) {
        this.strvirtuemart_order_date = strvirtuemart_order_date;
    }
}
