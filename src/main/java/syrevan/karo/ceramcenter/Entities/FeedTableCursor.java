/*
 * Stores FeedTable objects, which hold seven strings. One collect call carries at most four
 * strings, so put splits each object across two native calls, and the second call finishes the
 * write and returns the id. The property ids come from FeedTable_, and the nested Factory creates
 * cursors for the store.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FeedTableCursor extends Cursor<FeedTable> {
    /**
     * Shared reader that returns entity.id, taken from the metadata class.
     */
    private final static FeedTable_.FeedTableIdGetter ID_GETTER = FeedTable_.__ID_GETTER;

    /**
     * Ids for all nine stored fields, copied once from FeedTable_.
     */
    private final static int __ID_post_id = FeedTable_.post_id.id;
    private final static int __ID_post_author = FeedTable_.post_author.id;
    private final static int __ID_post_date = FeedTable_.post_date.id;
    private final static int __ID_post_content = FeedTable_.post_content.id;
    private final static int __ID_post_title = FeedTable_.post_title.id;
    private final static int __ID_post_status = FeedTable_.post_status.id;
    private final static int __ID_post_meta = FeedTable_.post_meta.id;
    private final static int __ID_cats = FeedTable_.cats.id;
    private final static int __ID_image = FeedTable_.image.id;

    public FeedTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FeedTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FeedTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection unchecked
     */
    @Override
    public final long put(FeedTable entity) {
        String post_date = entity.post_date;
        // A null string is paired with id 0 so the native side skips it; for example, a post with
        // no title stores nothing for post_title.
        int __id1 = post_date != null ? __ID_post_date : 0;
        String post_content = entity.post_content;
        int __id2 = post_content != null ? __ID_post_content : 0;
        String post_title = entity.post_title;
        int __id3 = post_title != null ? __ID_post_title : 0;
        String post_status = entity.post_status;
        int __id4 = post_status != null ? __ID_post_status : 0;

        // Flag 1 opens a multi-part put and sends the first four strings: date, content, title and
        // status. The object key is passed as 0 because the key is only sent with the final part.
        collect400000(cursor, 0, 1, __id1, post_date, __id2, post_content, __id3, post_title, __id4, post_status);

        String post_meta = entity.post_meta;
        int __id5 = post_meta != null ? __ID_post_meta : 0;
        String cats = entity.cats;
        int __id6 = cats != null ? __ID_cats : 0;
        String image = entity.image;
        int __id7 = image != null ? __ID_image : 0;

        // Flag 2 completes the put with the remaining three strings (meta, cats and image) and the
        // two ints in long slots. Here entity.id is passed and the assigned key comes back, so all
        // seven strings end up split four and three across the two calls.
        long __assignedId = collect313311(cursor, entity.id, 2, __id5, post_meta, __id6, cats, __id7, image, 0,
                null, __ID_post_id, entity.post_id, __ID_post_author, entity.post_author, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        // Writes the assigned key back so later puts update the same object instead of inserting a
        // new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<FeedTable> {
        public Cursor<FeedTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FeedTableCursor(tx, cursor, boxStore);
        }
    }
}
