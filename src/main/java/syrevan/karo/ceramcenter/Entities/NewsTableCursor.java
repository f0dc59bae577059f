/*
 * Writes NewsTable objects into an ObjectBox transaction through the native cursor handle kept by
 * the base Cursor. put passes every field in one call that both opens and completes the record,
 * then puts the returned id on the entity. The property ids are copied from NewsTable_ once, when
 * the class loads.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CRUD operations on the entity "NewsTable".
 */
public final class NewsTableCursor extends Cursor<NewsTable> {

    private final static NewsTable_.NewsTableIdGetter ID_GETTER = NewsTable_.__ID_GETTER;

    /**
     * These must equal the property ids that NewsTable_ and the model give these fields; post_id,
     * for example, is 5 in the model.
     */
    private final static int __ID_title = NewsTable_.title.id;
    private final static int __ID_content = NewsTable_.content.id;
    private final static int __ID_image_url = NewsTable_.image_url.id;
    private final static int __ID_post_id = NewsTable_.post_id.id;

    public NewsTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NewsTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(NewsTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * The slots follow the same layout as in FormsTableCursor: post_id, an int, goes in the first
     * long slot. Each null string is sent with property id 0 and is skipped, and the remaining
     * zero pairs fill unused slots.
     */
    @Override
    public final long put(NewsTable entity) {

        // Single call writes the strings and the post id at once
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                entity.title != null ? __ID_title : 0, entity.title,
                entity.content != null ? __ID_content : 0, entity.content,
                entity.image_url != null ? __ID_image_url : 0, entity.image_url,
                0, null,
                __ID_post_id, entity.post_id,
                0,0,0,0,
                0,0,0,0,
                0,0,
                0,0.0f,
                0,0);
        // Storing the id on the object lets the same object be written again under its stored id.
        entity.id=__assignedId;


        return __assignedId;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class Factory implements CursorFactory<NewsTable> {
        @Override
        public Cursor<NewsTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Called by the store through the factory that NewsTable_ exposes, once for each
            // cursor it opens.
            return new NewsTableCursor(tx, cursor, boxStore);
        }
    }
}
