/*
 * Describes the NewsTable entity to ObjectBox: its stored name and entity ID, one Property handle
 * per persisted field, the cursor factory and an ID getter. All of these are static constants
 * built once, and each EntityInfo method simply returns one of them through the shared __INSTANCE.
 * Query code refers to the static Property fields, while the store uses the instance to create
 * cursors and read object IDs.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class NewsTable_ implements EntityInfo<NewsTable> {

    // Leave Entity name and ID as they were - or ObjectBox will assume a different entity
    public static final String __DB_NAME = "NewsTable";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "NewsTable";
    public static final Class<NewsTable> __ENTITY_CLASS = NewsTable.class;
    public static final CursorFactory<NewsTable> __CURSOR_FACTORY = new NewsTableCursor.Factory();

    @Internal
    static final NewsTableIdGetter __ID_GETTER = new NewsTableIdGetter();

    public final static NewsTable_ __INSTANCE = new NewsTable_();

    /**
     * Arguments are the owning info, the position in __ALL_PROPERTIES, the property ID, the Java
     * type, the field name, the ID flag and the stored name; id is the only property flagged as
     * the ID.
     */
    public final static Property<NewsTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<NewsTable> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");
    public final static Property<NewsTable> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");
    public final static Property<NewsTable> image_url = new Property<>(__INSTANCE, 3, 4, String.class, "image_url");
    public final static Property<NewsTable> post_id = new Property<>(__INSTANCE, 4, 5, int.class, "post_id");

    @SuppressWarnings("unchecked")
    public final static Property<NewsTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            title,
            content,
            image_url,
            post_id
    };

    public final static Property<NewsTable> __ID_PROPERTY = id;

    @Override
    public Class<NewsTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<NewsTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<NewsTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<NewsTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NewsTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class NewsTableIdGetter implements IdGetter<NewsTable> {
        @Override
        public long getId(NewsTable object) {
            // Reads the public field directly, so the object passed in must not be null.
            return object.id;
        }
    }

}
