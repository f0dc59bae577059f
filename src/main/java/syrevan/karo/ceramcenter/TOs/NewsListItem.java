/*
 * Serializable, read-only news entry holding an image URL, a title and an int ID.
 */
package syrevan.karo.ceramcenter.TOs;

import java.io.Serializable;

public class NewsListItem implements Serializable {
    private String title;
    private String image_url;
    private int id;

    /**
     * Takes image_url before title, unlike the field order above.
     */
    public NewsListItem(String image_url, String title, int id) {
        this.image_url = image_url;
        this.title = title;
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
