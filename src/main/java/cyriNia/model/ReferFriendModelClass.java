/*
 * Holds one referral rule: id, name, description and points, all as strings filled through
 * setters.
 */
package cyriNia.model;

public class ReferFriendModelClass {
    /**
     * No constructor sets these, so each getter returns null until its setter runs, and points is
     * not parsed as a number.
     */
    private String id, rule_name, rule_description, points;

    public String getId() {
        return id;
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getRule_description() {
        return rule_description;
    }

    public String getPoints() {
        return points;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public void setRule_description(String rule_description) {
        this.rule_description = rule_description;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
