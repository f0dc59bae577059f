package syrevan.karo.ceramcenter.TOs;

import java.io.Serializable;

/**
 * A category chip of the feed filters and a row of the category chooser.
 */
public class FilterListItem implements Serializable {
    private String title;
    private int id;
    private boolean selected = false;

    public FilterListItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
