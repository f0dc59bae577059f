/*
 * Describes the FormsTable entity to ObjectBox: its name, its entity id, one Property per field,
 * its id getter and its cursor factory. MyObjectBox registers __INSTANCE, and the library then
 * works with FormsTable objects through the getters below. The ids here must match the FormsTable
 * block in MyObjectBox.getModel.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FormsTable".
 */
public final class FormsTable_ implements EntityInfo<FormsTable> {

    public static final String __ENTITY_NAME = "FormsTable";

    public static final String __DB_NAME = "FormsTable";

    /**
     * Matches entityBuilder.id(4, ...) for FormsTable in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 4;

    public static final Class<FormsTable> __ENTITY_CLASS = FormsTable.class;

    public static final CursorFactory<FormsTable> __CURSOR_FACTORY = new FormsTableCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final FormsTableIdGetter __ID_GETTER = new FormsTableIdGetter();

    /**
     * Must precede the Property fields because they use it as their owner and static fields
     * initialise in textual order.
     */
    public final static FormsTable_ __INSTANCE = new FormsTable_();

    public final static Property<FormsTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Here the position and the property id advance together: form_id has position 1 and id 2, and
     * each later field is one higher on both, up to form_cats with id 5.
     */
    public final static Property<FormsTable> form_id = new Property<>(__INSTANCE, 1, 2, int.class, "form_id");

    public final static Property<FormsTable> form_name = new Property<>(__INSTANCE, 2, 3, String.class, "form_name");

    public final static Property<FormsTable> form_label = new Property<>(__INSTANCE, 3, 4, String.class, "form_label");

    public final static Property<FormsTable> form_cats = new Property<>(__INSTANCE, 4, 5, String.class, "form_cats");

    /**
     * The order follows the position argument of each Property.
     */
    public final static Property<FormsTable>[] __ALL_PROPERTIES = new Property[]{
        id,
        form_id,
        form_name,
        form_label,
        form_cats
    };

    public final static Property<FormsTable> __ID_PROPERTY = id;

    @Override
    public Class<FormsTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<FormsTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FormsTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FormsTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FormsTable> getCursorFactory() {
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
    static final class FormsTableIdGetter implements IdGetter<FormsTable> {

        @Override
        public long getId(FormsTable object) {
            // Reads the public id field directly.
            return object.id;
        }
    }

}
