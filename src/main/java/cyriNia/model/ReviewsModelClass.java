/*
 * Holds one review as seven strings written through setters; only date, description, image and
 * title have getters, so the checked-out time, create description and id are stored but not
 * readable from outside. Any field not set stays null.
 */
package cyriNia.model;

/**
 * One review row, filled from the "allReviews" JSON (create_date, checked_out_time,
 * create_description, description, id, image, title_name).
 */
public class ReviewsModelClass {
    /**
     * Every field starts as null until its setter is called.
     */
    private String create_date, checked_out_time, create_description, description, id, image, title_name;

    public String getCreate_date() {
        return create_date;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setChecked_out_time(String checked_out_time) {
        this.checked_out_time = checked_out_time;
    }

    public void setCreate_description(String create_description) {
        this.create_description = create_description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }
}
