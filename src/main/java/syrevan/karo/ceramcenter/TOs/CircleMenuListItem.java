/*
 * Serializable holder for one menu entry: category ID, icon URL, title, description, slider images
 * and a selection flag, all public and mutable.
 */
package syrevan.karo.ceramcenter.TOs;

import java.io.Serializable;
import java.util.List;

public class CircleMenuListItem implements Serializable {
    public int cat_id;
    public String icon_url, title, description;
    /**
     * The only constructor always overwrites this default.
     */
    public boolean is_selected = false;
    public List<SlideListItem> sliders;

    public CircleMenuListItem(int cat_id, String icon_url, String title, String description, List<SlideListItem> sliders, boolean is_selected) {
        this.cat_id = cat_id;
        this.icon_url = icon_url;
        this.title = title;
        this.description = description;
        this.sliders = sliders;
        this.is_selected = is_selected;
    }
}
