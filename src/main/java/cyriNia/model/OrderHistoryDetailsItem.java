/*
 * Holds one line of a past order, product id, name, type, quantity, unit price, override price and
 * instruction, filled through setters and read back unchanged.
 */
package cyriNia.model;

public class OrderHistoryDetailsItem {

    /**
     * Every value, quantity and prices included, is kept as a String, so callers do any number
     * parsing themselves.
     */
    private String virtuemart_product_id;

    private String overridePrice;

    private String instruction;

    private String product_quantity;

    private String order_item_name;

    private String product_type;
    /**
     * Each getter returns null until its setter has been called, since there is no constructor
     * that sets the fields.
     */
    public String getVirtuemart_product_id() {
        return virtuemart_product_id;
    }
    public String getOverridePrice() {
        return overridePrice;
    }
    public String getInstruction() {
        return instruction;
    }
    public void setVirtuemart_product_id(String virtuemart_product_id) {
        this.virtuemart_product_id = virtuemart_product_id;
    }

    public String getProduct_quantity() {
        return product_quantity;
    }

    public void setProduct_quantity(String product_quantity) {
        this.product_quantity = product_quantity;
    }

    public String getOrder_item_name() {
        return order_item_name;
    }

    public void setOrder_item_name(String order_item_name) {
        this.order_item_name = order_item_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getProduct_item_price() {
        return product_item_price;
    }

    public void setProduct_item_price(String product_item_price) {
        this.product_item_price = product_item_price;
    }

    /**
     * Declared after its accessors, but it is an ordinary instance field like the others.
     */
    private String product_item_price;

    public void setOverridePrice(String overridePrice) {
        this.overridePrice = overridePrice;
    }
    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
