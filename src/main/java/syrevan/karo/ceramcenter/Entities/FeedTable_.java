/*
 * Describes the FeedTable entity to ObjectBox: its name, its numeric entity id, a Property handle
 * for each stored field, how to read an object's id and how to make its cursor. MyObjectBox
 * registers __INSTANCE with the store builder, and the library then calls the getters below to map
 * FeedTable objects onto records. The entity id and every property id here must equal the ones
 * MyObjectBox.getModel gives FeedTable, which are 6 for the entity and 1 and 5 to 13 for the
 * properties.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FeedTable".
 */
public final class FeedTable_ implements EntityInfo<FeedTable> {

    public static final String __ENTITY_NAME = "FeedTable";

    public static final String __DB_NAME = "FeedTable";

    /**
     * Same value as entityBuilder.id(6, ...) for FeedTable in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 6;

    public static final Class<FeedTable> __ENTITY_CLASS = FeedTable.class;

    /**
     * A single factory shared by every transaction; getCursorFactory returns it so the store can
     * open a FeedTableCursor when it needs one.
     */
    public static final CursorFactory<FeedTable> __CURSOR_FACTORY = new FeedTableCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final FeedTableIdGetter __ID_GETTER = new FeedTableIdGetter();

    /**
     * Declared before the Property fields because they pass it to their constructors and static
     * fields initialise top to bottom; moved below them, each Property would receive null as its
     * owner.
     */
    public final static FeedTable_ __INSTANCE = new FeedTable_();

    /**
     * Arguments are the owner, the position in __ALL_PROPERTIES, the property id used in the
     * model, the Java type and the field name; the extra true and "id" mark this as the id
     * property.
     */
    public final static Property<FeedTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Position and property id differ: post_id is at position 1 but has id 5, the same id getModel
     * gives it, and each later field adds one to both.
     */
    public final static Property<FeedTable> post_id = new Property<>(__INSTANCE, 1, 5, int.class, "post_id");

    public final static Property<FeedTable> post_author = new Property<>(__INSTANCE, 2, 6, int.class, "post_author");

    public final static Property<FeedTable> post_date = new Property<>(__INSTANCE, 3, 7, String.class, "post_date");

    public final static Property<FeedTable> post_content = new Property<>(__INSTANCE, 4, 8, String.class, "post_content");

    public final static Property<FeedTable> post_title = new Property<>(__INSTANCE, 5, 9, String.class, "post_title");

    public final static Property<FeedTable> post_status = new Property<>(__INSTANCE, 6, 10, String.class, "post_status");

    public final static Property<FeedTable> post_meta = new Property<>(__INSTANCE, 7, 11, String.class, "post_meta");

    public final static Property<FeedTable> cats = new Property<>(__INSTANCE, 8, 12, String.class, "cats");

    public final static Property<FeedTable> image = new Property<>(__INSTANCE, 9, 13, String.class, "image");

    /**
     * Element i is the Property whose second constructor argument is i, so the array order must
     * follow those positions.
     */
    public final static Property<FeedTable>[] __ALL_PROPERTIES = new Property[]{
        id,
        post_id,
        post_author,
        post_date,
        post_content,
        post_title,
        post_status,
        post_meta,
        cats,
        image
    };

    /**
     * Returned by getIdProperty; it is the only Property built with the id marker.
     */
    public final static Property<FeedTable> __ID_PROPERTY = id;

    @Override
    public Class<FeedTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<FeedTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FeedTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FeedTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FeedTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class FeedTableIdGetter implements IdGetter<FeedTable> {

        @Override
        public long getId(FeedTable object) {
            // Reads the public id field directly, so the entity needs no getter.
            return object.id;
        }
    }

}
