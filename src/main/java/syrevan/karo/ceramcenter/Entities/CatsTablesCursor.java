/*
 * Writes CatsTables objects into the database and reads their ids back. The static property ids
 * come from the CatsTables_ metadata class, and put sends each field to the native store tagged
 * with its property id. The nested Factory is what CatsTables_ exposes for creating cursors.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CatsTablesCursor extends Cursor<CatsTables> {
    /**
     * Shared id reader from the metadata class; it returns entity.id.
     */
    private final static CatsTables_.CatsTablesIdGetter ID_GETTER = CatsTables_.__ID_GETTER;

    /**
     * Property ids are copied once from CatsTables_, which makes that class initialize before this
     * one.
     */
    private final static int __ID_title = CatsTables_.title.id;
    private final static int __ID_cat_id = CatsTables_.cat_id.id;
    private final static int __ID_parent = CatsTables_.parent.id;
    private final static int __ID_icon_url = CatsTables_.icon_url.id;
    private final static int __ID_description = CatsTables_.description.id;

    public CatsTablesCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CatsTables_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CatsTables entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection unchecked
     */
    @Override
    public final long put(CatsTables entity) {
        String title = entity.title;
        // A null string gets property id 0, which tells the native collect call to skip that
        // value, so null fields are left unset instead of stored.
        int __id1 = title != null ? __ID_title : 0;
        String icon_url = entity.icon_url;
        int __id6 = icon_url != null ? __ID_icon_url : 0;
        String description = entity.description;
        int __id7 = description != null ? __ID_description : 0;

        // One call carries three strings, no byte array and two numbers: cat_id and parent go into
        // the first two long slots, widened from int. Flag 3 marks this call as both the first and
        // the final part of the put.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, title, __id6, icon_url, __id7,
                description, 0, null, __ID_cat_id, entity.cat_id, __ID_parent, entity.parent, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0);
        // The id returned by the store is written back, so an object that had id 0 gets its new
        // key.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<CatsTables> {
        public Cursor<CatsTables> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CatsTablesCursor(tx, cursor, boxStore);
        }
    }
}
