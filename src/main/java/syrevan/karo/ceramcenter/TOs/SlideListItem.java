/*
 * Serializable wrapper around a single image URL string, with no setter.
 */
package syrevan.karo.ceramcenter.TOs;

import java.io.Serializable;

public class SlideListItem implements Serializable {
    private String image_url;

    public SlideListItem(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }
}
