/*
 * Writes FFMetaTable objects to the native store. It takes the property ids from FFMetaTable_, and
 * put sends all five int fields in one collect call, then stores the returned id back on the
 * object. The nested Factory is what the metadata class hands to the store for making cursors.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FFMetaTableCursor extends Cursor<FFMetaTable> {
    private final static FFMetaTable_.FFMetaTableIdGetter ID_GETTER = FFMetaTable_.__ID_GETTER;

    /**
     * Property ids are read once from FFMetaTable_ when this class loads.
     */
    private final static int __ID_meta_id = FFMetaTable_.meta_id.id;
    private final static int __ID_form_id = FFMetaTable_.form_id.id;
    private final static int __ID_field_id = FFMetaTable_.field_id.id;
    private final static int __ID_field_req = FFMetaTable_.field_req.id;
    private final static int __ID_field_pos = FFMetaTable_.field_pos.id;

    public FFMetaTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FFMetaTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FFMetaTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection unchecked
     */
    @Override
    public final long put(FFMetaTable entity) {

        // No strings or byte arrays, so those slots get id 0 and null; meta_id, form_id and
        // field_id fill the three long slots, and field_req and field_pos use two int slots. Flag
        // 3 makes this the only part of the put.
        long __assignedId = collect313311(cursor, entity.id, 3, 0, null, 0, null, 0, null, 0, null, __ID_meta_id,
                entity.meta_id, __ID_form_id, entity.form_id, __ID_field_id, entity.field_id,
                __ID_field_req, entity.field_req, __ID_field_pos, entity.field_pos, 0, 0, 0, 0, 0, 0);
        // A new object with id 0 receives the key assigned by the store here.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<FFMetaTable> {
        public Cursor<FFMetaTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FFMetaTableCursor(tx, cursor, boxStore);
        }
    }
}
