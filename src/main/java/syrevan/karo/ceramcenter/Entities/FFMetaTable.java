/*
 * Local database entity for one row linking a form to a field, holding the remote meta, form and
 * field ids together with the field's required flag and position, all stored as ints.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FFMetaTable {
    @Id
    public long id;

    public int meta_id, form_id, field_id, field_req, field_pos;

    /**
     * Argument order matches the JSON keys "meta_id", "form_id", "field_id", "field_req" and
     * "field_pos" read by the settings task.
     */
    public FFMetaTable(int meta_id, int form_id, int field_id, int field_req, int field_pos) {
        this.meta_id = meta_id;
        this.form_id = form_id;
        this.field_id = field_id;
        this.field_req = field_req;
        this.field_pos = field_pos;
    }

    /**
     * No-argument constructor, kept alongside the full one.
     */
    public FFMetaTable() {
    }
}
