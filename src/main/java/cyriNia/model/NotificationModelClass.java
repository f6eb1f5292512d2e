/*
 * Holds a notification text and its date-time string, both set once in the constructor and only
 * read afterwards.
 */
package cyriNia.model;

public class NotificationModelClass {
    private String notification, dateTime;

    public NotificationModelClass(String notification, String dateTime) {
        this.notification = notification;
        this.dateTime = dateTime;
    }

    public String getNotification() {
        return notification;
    }

    public String getDateTime() {
        return dateTime;
    }


}
