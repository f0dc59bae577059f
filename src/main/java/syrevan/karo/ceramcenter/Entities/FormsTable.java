/*
 * A plain record for one form, stored by ObjectBox as FormsTable: a numeric form_id plus name,
 * label and category text.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FormsTable {

    @Id public long id;

    public int form_id;
    public String   form_name,
                    form_label,
                    form_cats;

    /**
     * Leaves id at 0; all four data fields come from the caller.
     */
    public FormsTable(int form_id, String form_name, String form_label, String form_cats) {
        this.form_id = form_id;
        this.form_name = form_name;
        this.form_label = form_label;
        this.form_cats =form_cats;
    }

    public FormsTable(){
    }
}
