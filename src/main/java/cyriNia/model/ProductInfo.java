/*
 * Holds one product as used in a category list or cart: ids, name, type, slug, unit price, a
 * quantity-range pair, a selection flag, an instruction, a quantity and several totals. Every
 * value is stored and returned as given, and none of the totals is computed from the others here.
 */
package cyriNia.model;

public class ProductInfo {

    private String id;
    private String product_id;
    /**
     * A primitive double, so it reads 0.0 until set.
     */
    private double product_priceWithoutDiscount;
    private String product_name;

    private String product_type;

    /**
     * The unit price is a String while the totals are doubles, so callers convert between them.
     */
    private String product_price;

    /**
     * The quantity range bounds are strings, and this class does not check that start is below
     * end.
     */
    private String price_quantity_start;

    private String price_quantity_end;

    private  String slug;

    private double product_total_price;

    /**
     * Defaults to 0 until set.
     */
    private int product_quantity;

    /**
     * A boxed Boolean starting as null, so unboxing getis_product_selected() in a boolean test
     * throws NullPointerException until a value has been set.
     */
    private Boolean is_product_selected;

    private String special_instruction;

    /**
     * Totals with and without discount and total_discount are independent fields; for example,
     * setting 100.0 and 80.0 does not make total_discount 20.0 unless a caller sets it.
     */
    private double product_total_priceWithoutDiscount;

    private double total_discount;

    public String getid() {
        return id;
    }
    public void setid(String id) {
        this.id = id;
    }

    public String getproduct_id() {
        return product_id;
    }

    public void setproduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getproduct_name() {
        return product_name;
    }

    public void setproduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getproduct_type() {
        return product_type;
    }

    public void setproduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getproduct_price() {
        return product_price;
    }

    public void setproduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getprice_quantity_start() {
        return price_quantity_start;
    }

    public void setprice_quantity_start(String price_quantity_start) {
        this.price_quantity_start = price_quantity_start;
    }

    public String getprice_quantity_end() {
        return price_quantity_end;
    }

    public void setprice_quantity_end(String price_quantity_end) {
        this.price_quantity_end = price_quantity_end;
    }

    public String getslug() {
        return slug;
    }

    public void setslug(String slug) {
        this.slug = slug;
    }

    public double getproduct_total_price() {
        return product_total_price;
    }

    public void setproduct_total_price(double product_total_price) {
        this.product_total_price = product_total_price;
    }

    public int getproduct_quantity() {
        return product_quantity;
    }

    public void setproduct_quantity(int product_quantity) {
        this.product_quantity = product_quantity;
    }

    public Boolean getis_product_selected() {
        return is_product_selected;
    }

    public void setis_product_selected(Boolean is_product_selected) {
        this.is_product_selected = is_product_selected;
    }

    public String getSpecial_instruction() {
        return special_instruction;
    }

    public void setSpecial_instruction(String special_instruction) {
        this.special_instruction = special_instruction;
    }

    public double getProduct_total_priceWithoutDiscount() {
        return product_total_priceWithoutDiscount;
    }

    public void setProduct_total_priceWithoutDiscount(double product_total_priceWithoutDiscount) {
        this.product_total_priceWithoutDiscount = product_total_priceWithoutDiscount;
    }

    public double getTotal_discount() {
        return total_discount;
    }

    public void setTotal_discount(double total_discount) {
        this.total_discount = total_discount;
    }
    /**
     * Autoboxes the primitive field, so it returns 0.0 rather than null when unset.
     */
    public Double getProduct_priceWithoutDiscount() {
        return product_priceWithoutDiscount;
    }
    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setProduct_priceWithoutDiscount(Double productPriceWithoutDiscount) {
        this.product_priceWithoutDiscount = productPriceWithoutDiscount;
    }
}
