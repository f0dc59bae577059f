/*
 * Writes FormsTable objects into an ObjectBox transaction. put passes every field to the native
 * cursor in one call flagged both first and complete, then stores the returned id on the entity.
 * The property ids are copied from FormsTable_ when the class loads.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CRUD operations on the entity "FormsTable".
 */
public final class FormsTableCursor extends Cursor<FormsTable> {

    private final static FormsTable_.FormsTableIdGetter ID_GETTER = FormsTable_.__ID_GETTER;

    private final static int __ID_form_id = FormsTable_.form_id.id;

    private final static int __ID_form_name = FormsTable_.form_name.id;
    private final static int __ID_form_label = FormsTable_.form_label.id;
    private final static int __ID_form_cats = FormsTable_.form_cats.id;

    public FormsTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FormsTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FormsTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * The call below takes its slots in a fixed order: three strings, one byte array, then long,
     * int, float and double slots. form_id, an int, goes in the first long slot. Any slot sent
     * with property id 0, such as a null string or the padding zeros, is ignored.
     */
    @Override
    public final long put(FormsTable entity) {

        // Single call writes the strings and the form id at once
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                entity.form_name != null ? __ID_form_name : 0, entity.form_name,
                entity.form_label != null ? __ID_form_label : 0, entity.form_label,
                entity.form_cats != null ? __ID_form_cats : 0, entity.form_cats,
                0, null,
                __ID_form_id, entity.form_id,
                0,0,0,0,
                0,0,0,0,
                0,0,
                0,0.0f,
                0,0);
        // With the returned id stored on the object, a later put of the same object uses that id.
        entity.id=__assignedId;


        return __assignedId;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class Factory implements CursorFactory<FormsTable> {
        @Override
        public Cursor<FormsTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FormsTableCursor(tx, cursor, boxStore);
        }
    }
}
