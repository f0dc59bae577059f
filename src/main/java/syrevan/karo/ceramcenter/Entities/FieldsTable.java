/*
 * A plain record for one form field, stored by ObjectBox as FieldsTable; FieldsTableCursor writes
 * its public fields and FieldsTable_ describes them.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FieldsTable {

    @Id
    public long id;
    /**
     * field_req starts at 0 and the five-argument constructor never sets it, so callers assign it
     * separately.
     */
    public  int field_req=0,
            field_id;
    public  String  field_name,
                    field_label,
                    field_type,
                    field_values;



    public FieldsTable(){
    }

    /**
     * Leaves id at 0 and field_req at its default value.
     */
    public FieldsTable(int field_id, String field_name, String field_label, String field_type, String field_values){
        this.field_id = field_id;
        this.field_name = field_name;
        this.field_label = field_label;
        this.field_type = field_type;
        this.field_values = field_values;
    }
}
