/*
 * Serializable, read-only record for one feed entry: six strings and an int ID, set once by the
 * constructor and exposed only through getters. Price and time stay strings exactly as passed,
 * with no parsing or formatting.
 */
package syrevan.karo.ceramcenter.TOs;

import java.io.Serializable;

public class FeedListItem implements Serializable {
    private String title;
    private String location;
    private String time;
    private String price;
    private String image_url;
    private int id;
    private String status;

    /**
     * The argument order puts id between image_url and status, not first.
     */
    public FeedListItem(String title, String location, String time, String price, String image_url, int id, String status) {
        this.title = title;
        this.location = location;
        this.time = time;
        this.price = price;
        this.image_url = image_url;
        this.id = id;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getId() {
        return id;
    }
}
