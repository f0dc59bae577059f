/*
 * A plain record for one news item, stored by ObjectBox as NewsTable, with a title, body text, an
 * image address and a post number.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class NewsTable {

    @Id public long id;

    public String title;
    public String content;
    public String image_url;
    public int    post_id;

    /**
     * Leaves id at 0; the other four fields come from the caller.
     */
    public NewsTable(String title, String content, String image_url, int post_id){
        this.title = title;
        this.content = content;
        this.image_url = image_url;
        this.post_id = post_id;
    }

    public NewsTable(){
    }
}
