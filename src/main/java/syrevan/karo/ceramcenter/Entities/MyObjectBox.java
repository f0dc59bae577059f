/*
 * Builds the ObjectBox store setup for six entities. builder() creates a BoxStoreBuilder from the
 * binary model that getModel produces, then registers each entity's info singleton, and returns a
 * builder the caller can finish and open. For each entity the model gives its id and unique id,
 * its last property id, and every property's name, type code, id and flags. These numbers must
 * agree with the matching *_ classes; for example, FieldsTable_ uses entity id 5 and gives
 * field_req property id 8.
 */
package syrevan.karo.ceramcenter.Entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Each entity() call passes an info singleton so the store can reach that entity's properties,
     * id getter and cursor factory. The registration order differs from the order of the entity
     * ids.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(NewsTable_.__INSTANCE);
        builder.entity(CatsTables_.__INSTANCE);
        builder.entity(FFMetaTable_.__INSTANCE);
        builder.entity(FormsTable_.__INSTANCE);
        builder.entity(FeedTable_.__INSTANCE);
        builder.entity(FieldsTable_.__INSTANCE);
        return builder;
    }

    /**
     * Returns the model in the byte form that the BoxStoreBuilder constructor takes.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // 6 is the highest entity id declared below, FeedTable's, and it is paired with
        // FeedTable's unique id.
        modelBuilder.lastEntityId(6, 4948765634869303894L);
        // Both last ids are 0, and no index or relation is added anywhere below.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // NewsTable
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NewsTable");
        // lastPropertyId names the highest property id of the entity together with that property's
        // unique id; here it is post_id, id 5, whose unique id appears again on its own line.
        entityBuilder.id(2, 2157563219441733779L).lastPropertyId(5, 7146716820998059431L);
        entityBuilder.flags(1);
        // Across the entities shown, the second argument of property() is 6 for each long id
        // field, 9 for each String field and 5 for each int field. Flag 1 appears only on the id
        // properties, and flag 4 only on int properties.
        entityBuilder.property("id", 6).id(1, 4532240814720533004L).flags(1);
        entityBuilder.property("title", 9).id(2, 6665936766949178836L);
        entityBuilder.property("content", 9).id(3, 8900887330725406344L);
        entityBuilder.property("image_url", 9).id(4, 5771206315122003660L);
        entityBuilder.property("post_id", 5).id(5, 7146716820998059431L).flags(4);
        entityBuilder.entityDone();

        // CatsTables
        entityBuilder = modelBuilder.entity("CatsTables");
        entityBuilder.id(1, 1284622137004573720L).lastPropertyId(6, 3716150453591777678L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 182201529675530177L).flags(1);
        entityBuilder.property("title", 9).id(2, 2086013930694253463L);
        entityBuilder.property("cat_id", 5).id(3, 4935176441087582075L).flags(4);
        entityBuilder.property("parent", 5).id(4, 2258769737443541990L).flags(4);
        entityBuilder.property("icon_url", 9).id(5, 217887887031938731L);
        entityBuilder.property("description", 9).id(6, 3716150453591777678L);
        entityBuilder.entityDone();

        // FFMetaTable
        entityBuilder = modelBuilder.entity("FFMetaTable");
        entityBuilder.id(3, 6321250280876179623L).lastPropertyId(6, 6698884172472145774L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7763586928821446416L).flags(1);
        entityBuilder.property("meta_id", 5).id(2, 6105540574720260450L).flags(4);
        entityBuilder.property("form_id", 5).id(3, 629920890807324431L).flags(4);
        entityBuilder.property("field_id", 5).id(4, 2847877985160957166L).flags(4);
        entityBuilder.property("field_req", 5).id(5, 7119696713174307623L).flags(4);
        entityBuilder.property("field_pos", 5).id(6, 6698884172472145774L).flags(4);
        entityBuilder.entityDone();

        // FormsTable
        entityBuilder = modelBuilder.entity("FormsTable");
        // form_cats, the highest property listed here, has id 5, while lastPropertyId names 6 with
        // its own unique id.
        entityBuilder.id(4, 2367530099699671115L).lastPropertyId(6, 8760401866496597761L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4411206026534095589L).flags(1);
        entityBuilder.property("form_id", 5).id(2, 6917104185741224440L).flags(4);
        entityBuilder.property("form_name", 9).id(3, 5212727835090046512L);
        entityBuilder.property("form_label", 9).id(4, 325636602977312246L);
        entityBuilder.property("form_cats", 9).id(5, 7899056822352042817L);
        entityBuilder.entityDone();

        // FeedTable
        entityBuilder = modelBuilder.entity("FeedTable");
        // lastPropertyId 13 belongs to image, the highest id. The properties after id use ids 5 to
        // 13, the same ids that FeedTable_ passes to each Property.
        entityBuilder.id(6, 4948765634869303894L).lastPropertyId(13, 4381995250493657139L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7481782271856405061L).flags(1);
        entityBuilder.property("post_id", 5).id(5, 6093280953828767148L).flags(4);
        entityBuilder.property("post_author", 5).id(6, 5033735858102810420L).flags(4);
        entityBuilder.property("post_date", 9).id(7, 299673153493205192L);
        entityBuilder.property("post_content", 9).id(8, 5741372766744893740L);
        entityBuilder.property("post_title", 9).id(9, 533317213408234702L);
        entityBuilder.property("post_status", 9).id(10, 9021646214674874339L);
        entityBuilder.property("post_meta", 9).id(11, 2033664556398449664L);
        entityBuilder.property("cats", 9).id(12, 9055225019327559484L);
        entityBuilder.property("image", 9).id(13, 4381995250493657139L);
        entityBuilder.entityDone();

        // FieldsTable
        entityBuilder = modelBuilder.entity("FieldsTable");
        // lastPropertyId 8 belongs to field_req, which is listed second despite having the highest
        // id, so properties need not appear in id order.
        entityBuilder.id(5, 8720325805951468394L).lastPropertyId(8, 8115207058649154436L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8458719126781414672L).flags(1);
        entityBuilder.property("field_id", 5).id(2, 5026182481782737081L).flags(4);
        entityBuilder.property("field_req", 5).id(8, 8115207058649154436L).flags(4);
        entityBuilder.property("field_name", 9).id(3, 4442359910125033545L);
        entityBuilder.property("field_label", 9).id(7, 4794922305577624067L);
        entityBuilder.property("field_type", 9).id(5, 7230385862280714974L);
        entityBuilder.property("field_values", 9).id(6, 7146890160899804279L);
        entityBuilder.entityDone();

        // Serialises everything added above; each entity block above ends with entityDone before
        // the next one begins.
        return modelBuilder.build();
    }
}
