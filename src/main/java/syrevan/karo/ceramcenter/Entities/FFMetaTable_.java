/*
 * Metadata for the FFMetaTable entity: names, entity id 3, six properties with ordinals and
 * property ids, an id reader and the cursor factory. FFMetaTableCursor gets its property ids from
 * the Property fields here, and the store gets the rest through the EntityInfo getters.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FFMetaTable_ implements EntityInfo<FFMetaTable> {

    public static final String __DB_NAME = "FFMetaTable";

    /**
     * Entity id 3 in the store model.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "FFMetaTable";

    public static final Class<FFMetaTable> __ENTITY_CLASS = FFMetaTable.class;

    public static final CursorFactory<FFMetaTable> __CURSOR_FACTORY = new FFMetaTableCursor.Factory();

    @Internal
    static final FFMetaTableIdGetter __ID_GETTER = new FFMetaTableIdGetter();

    /**
     * Must come before the Property fields, which pass this instance to their constructors during
     * static initialization.
     */
    public final static FFMetaTable_ __INSTANCE = new FFMetaTable_();

    /**
     * The key property: ordinal 0, property id 1, marked as the id, column "id".
     */
    public final static Property<FFMetaTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FFMetaTable> meta_id = new Property<>(__INSTANCE, 1, 2, int.class, "meta_id");

    public final static Property<FFMetaTable> form_id = new Property<>(__INSTANCE, 2, 3, int.class, "form_id");

    public final static Property<FFMetaTable> field_id = new Property<>(__INSTANCE, 3, 4, int.class, "field_id");

    public final static Property<FFMetaTable> field_req = new Property<>(__INSTANCE, 4, 5, int.class, "field_req");

    public final static Property<FFMetaTable> field_pos = new Property<>(__INSTANCE, 5, 6, int.class, "field_pos");

    /**
     * Order follows the ordinals 0 to 5 given to each Property.
     */
    public final static Property<FFMetaTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            meta_id,
            form_id,
            field_id,
            field_req,
            field_pos
    };

    public final static Property<FFMetaTable> __ID_PROPERTY = id;

    @Override
    public Class<FFMetaTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 3, which has to stay equal to __ENTITY_ID.
        return 3;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<FFMetaTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FFMetaTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<FFMetaTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FFMetaTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class FFMetaTableIdGetter implements IdGetter<FFMetaTable> {
        @Override
        public long getId(FFMetaTable object) {
            return object.id;
        }
    }
}
