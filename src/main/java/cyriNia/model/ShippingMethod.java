/*
 * Holds one shipping option: a name and description fixed by the constructor and a selection flag
 * that setSelected can change afterwards.
 */
package cyriNia.model;

public class ShippingMethod {
    private String name, desc;
    private boolean selected;

    public ShippingMethod(String name, String desc, boolean selected) {
        this.name = name;
        this.desc = desc;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
