/*
 * Holds one notification entry (title, description, tag, date, time and order id), set once
 * through the constructor and read through getters with no setters.
 */
package cyriNia.model;

public class NotificationsModelClass {
    private String title, tag, description, date, time,orderId;

    /**
     * The parameter order differs from the field declaration: description comes second and tag
     * third, so callers must pass them in that order.
     */
    public NotificationsModelClass(String title, String description, String tag, String date, String time,String orderId) {
        this.title = title;
        this.description = description;
        this.tag = tag;
        this.date = date;
        this.time = time;
        this.orderId=orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }


}
