/*
 * Local database entity for one category, with its own store id plus the category's remote id,
 * parent id, title, icon URL and description.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class CatsTables {

    @Id
    public long id;

    public String title;
    public int cat_id;
    public String icon_url;
    public String description;
    public int parent;

    /**
     * Leaves parent at its default of 0.
     */
    public CatsTables(String title, int cat_id, String icon_url, String description) {
        this.title = title;
        this.cat_id = cat_id;
        this.icon_url = icon_url;
        this.description = description;
    }

    /**
     * No-argument constructor used by the category download task, which sets the fields one by
     * one.
     */
    public CatsTables() {
    }
}
