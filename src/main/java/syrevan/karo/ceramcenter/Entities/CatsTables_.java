/*
 * Describes the CatsTables entity to the object store: its names, its numeric entity id, its six
 * properties with their ordinals and property ids, how to read an object's id and how to create
 * its cursor. The getters just return these static values. CatsTablesCursor reads its property ids
 * from the Property fields here.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CatsTables_ implements EntityInfo<CatsTables> {

    public static final String __ENTITY_NAME = "CatsTables";

    /**
     * Entity id 1 in the store model; it must stay unique among entities.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __DB_NAME = "CatsTables";

    public static final Class<CatsTables> __ENTITY_CLASS = CatsTables.class;

    /**
     * Created before __INSTANCE; the cursor class reads only static ids, so nothing here depends
     * on the instance.
     */
    public static final CursorFactory<CatsTables> __CURSOR_FACTORY = new CatsTablesCursor.Factory();

    @Internal
    static final CatsTablesIdGetter __ID_GETTER = new CatsTablesIdGetter();

    /**
     * Declared before the Property fields because each Property takes this instance in its
     * constructor; moving it below them would hand them null.
     */
    public final static CatsTables_ __INSTANCE = new CatsTables_();

    /**
     * @type long
     */
    public final static Property<CatsTables> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * @type java.lang.String
     */
    public final static Property<CatsTables> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");

    /**
     * @type int
     */
    public final static Property<CatsTables> cat_id = new Property<>(__INSTANCE, 2, 3, int.class, "cat_id");

    /**
     * @type int
     */
    public final static Property<CatsTables> parent = new Property<>(__INSTANCE, 3, 4, int.class, "parent");

    /**
     * @type java.lang.String
     */
    public final static Property<CatsTables> icon_url = new Property<>(__INSTANCE, 4, 5, String.class, "icon_url");

    /**
     * @type java.lang.String
     */
    public final static Property<CatsTables> description = new Property<>(__INSTANCE, 5, 6, String.class, "description");

    /**
     * Listed in ordinal order 0 to 5, which matches each Property's second argument.
     */
    public final static Property<CatsTables>[] __ALL_PROPERTIES = new Property[]{id, title, cat_id, parent, icon_url, description};

    public final static Property<CatsTables> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CatsTables> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CatsTables>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CatsTables> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CatsTables> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CatsTables> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CatsTablesIdGetter implements IdGetter<CatsTables> {
        @Override
        public long getId(CatsTables object) {
            return object.id;
        }
    }
}
