/*
 * Local database entity for one feed post: a store id, the post's numeric id and author, and seven
 * text fields for date, content, title, status, meta, categories and image.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FeedTable {
    @Id
    public long id;
    public int post_id;

    public FeedTable() {
    }

    /**
     * Only image is given an initial value (""); the other six strings start as null when the
     * no-argument constructor is used.
     */
    public String post_date, post_content, post_title, post_status, post_meta, cats, image = "";
    public int post_author;

    /**
     * Sets every field, so a null image argument replaces the "" default.
     */
    public FeedTable(int post_id, String post_date, String post_content, String post_title, String post_status, String post_meta, String cats, String image, int post_author) {
        this.post_id = post_id;
        this.post_author = post_author;
        this.post_date = post_date;
        this.post_content = post_content;
        this.post_title = post_title;
        this.post_status = post_status;
        this.post_meta = post_meta;
        this.cats = cats;
        this.image = image;
    }
}
