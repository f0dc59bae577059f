/*
 * Writes FieldsTable objects into an ObjectBox transaction through the native cursor handle kept
 * by the base Cursor. put sends the four string fields in one call and the two int fields in a
 * second; only the second call completes the record and returns its id, which is then stored on
 * the entity. The property ids are copied from FieldsTable_ once, when the class loads, so put
 * does not look them up each time.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CRUD operations on the entity "FieldsTable".
 */
public final class FieldsTableCursor extends Cursor<FieldsTable> {

    private final static FieldsTable_.FieldsTableIdGetter ID_GETTER = FieldsTable_.__ID_GETTER;

    /**
     * Cached ids that must match FieldsTable_ and the model; field_req, for example, resolves to
     * 8.
     */
    private final static int __ID_field_id = FieldsTable_.field_id.id;
    private final static int __ID_field_req = FieldsTable_.field_req.id;

    private final static int __ID_field_name = FieldsTable_.field_name.id;
    private final static int __ID_field_label = FieldsTable_.field_label.id;
    private final static int __ID_field_type = FieldsTable_.field_type.id;
    private final static int __ID_field_values = FieldsTable_.field_values.id;

    public FieldsTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FieldsTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FieldsTable entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FieldsTable entity) {

        // Opens the record with PUT_FLAG_FIRST and the strings. A null field is sent with property
        // id 0, so that slot is skipped and nothing is stored for it. The key is 0 because the
        // record is only keyed in the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                entity.field_name != null ? __ID_field_name : 0, entity.field_name,
                entity.field_label != null ? __ID_field_label : 0, entity.field_label,
                entity.field_type != null ? __ID_field_type : 0, entity.field_type,
                entity.field_values != null ? __ID_field_values : 0, entity.field_values);

        // Completes the record with the entity's current id and both ints, and returns the id the
        // store used; the two trailing 0,0 pairs are unused slots. It must come after the string
        // call because PUT_FLAG_COMPLETE ends the record.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_field_id, entity.field_id,
                __ID_field_req, entity.field_req,
                0,0,
                0,0);
        // Writing the id back means a later put of the same object carries the stored id.
        entity.id=__assignedId;


        return __assignedId;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class Factory implements CursorFactory<FieldsTable> {
        @Override
        public Cursor<FieldsTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FieldsTableCursor(tx, cursor, boxStore);
        }
    }
}
