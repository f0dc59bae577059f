/*
 * Describes the FieldsTable entity to ObjectBox: its name, its entity id, a Property handle for
 * each field, its id getter and its cursor factory. MyObjectBox passes __INSTANCE to the store
 * builder, and the library reads everything else through the EntityInfo getters. The ids here must
 * match the FieldsTable block in MyObjectBox.getModel.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FieldsTable".
 */
public final class FieldsTable_ implements EntityInfo<FieldsTable> {

    public static final String __ENTITY_NAME = "FieldsTable";

    public static final String __DB_NAME = "FieldsTable";

    /**
     * Matches entityBuilder.id(5, ...) for FieldsTable in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 5;

    public static final Class<FieldsTable> __ENTITY_CLASS = FieldsTable.class;

    public static final CursorFactory<FieldsTable> __CURSOR_FACTORY = new FieldsTableCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final FieldsTableIdGetter __ID_GETTER = new FieldsTableIdGetter();

    /**
     * Must precede the Property fields that pass it to their constructors, because static fields
     * initialise in textual order.
     */
    public final static FieldsTable_ __INSTANCE = new FieldsTable_();

    public final static Property<FieldsTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FieldsTable> field_id = new Property<>(__INSTANCE, 1, 2, int.class, "field_id");

    /**
     * field_req is at position 2 but has property id 8, which is the lastPropertyId of this entity
     * in the model.
     */
    public final static Property<FieldsTable> field_req = new Property<>(__INSTANCE, 2, 8, int.class, "field_req");

    public final static Property<FieldsTable> field_name = new Property<>(__INSTANCE, 3, 3, String.class, "field_name");

    /**
     * field_label has id 7 and field_type has id 5, so property ids follow neither the declaration
     * order nor the positions.
     */
    public final static Property<FieldsTable> field_label = new Property<>(__INSTANCE, 4, 7, String.class, "field_label");

    public final static Property<FieldsTable> field_type = new Property<>(__INSTANCE, 5, 5, String.class, "field_type");

    public final static Property<FieldsTable> field_values = new Property<>(__INSTANCE, 6, 6, String.class, "field_values");

    /**
     * Ordered by the position argument (0 to 6), so element i is the property at position i.
     */
    public final static Property<FieldsTable>[] __ALL_PROPERTIES = new Property[]{
        id,
        field_id,
        field_req,
        field_name,
        field_label,
        field_type,
        field_values
    };

    public final static Property<FieldsTable> __ID_PROPERTY = id;

    @Override
    public Class<FieldsTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<FieldsTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FieldsTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FieldsTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FieldsTable> getCursorFactory() {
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
    static final class FieldsTableIdGetter implements IdGetter<FieldsTable> {

        @Override
        public long getId(FieldsTable object) {
            // Reads the public id field directly.
            return object.id;
        }
    }

}
