/*
 * Second step of an ad form: it collects three company text inputs and forwards them, together
 * with the earlier step's data, to ThirdStepActivity. onCreate loads the form's field links from
 * ObjectBox, orders them by field_pos and matches each field by its fixed label to learn the field
 * name (slug) used as its key. In editing mode it also fills the inputs from the stored post's
 * post_meta JSON. On submit the three inputs are written under those slugs into the incoming
 * meta_data, and meta_data and post_data go on with post_id and form_id.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Entities.FFMetaTable;
import syrevan.karo.ceramcenter.Entities.FFMetaTable_;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.Entities.FeedTable_;
import syrevan.karo.ceramcenter.Entities.FieldsTable;
import syrevan.karo.ceramcenter.Entities.FieldsTable_;
import syrevan.karo.ceramcenter.Entities.FormsTable;
import syrevan.karo.ceramcenter.Entities.FormsTable_;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.app.AppController;

public class SecondStepActivity extends BaseActivity {
    BoxStore boxStore;
    Box<FieldsTable> filedsBox;
    Box<FormsTable> formsBox;
    Box<FFMetaTable> metaBox;
    /**
     * JSON from the previous step, expected to hold meta_data and post_data objects; the submit
     * handler reads both.
     */
    JSONObject params;
    EditText name , major , about;
    FeedTable feed;
    /**
     * Set when a post_id extra is given, meaning an existing post is being edited and its saved
     * values prefill the inputs.
     */
    boolean is_in_editting_mode = false;
    int form_id = 0;
    int post_id = 0;
    /**
     * Field names found for the three inputs by label matching; submit uses them as JSON keys.
     */
    String name_slug = "";
    String major_slug = "";
    String about_slug = "";
    private TextView submit_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_step);
        name = (EditText) findViewById(R.id.company_name);
        major = (EditText) findViewById(R.id.company_major);
        about = (EditText) findViewById(R.id.company_about);
        boxStore = AppController.getInstance().getBoxStore();
        filedsBox = boxStore.boxFor(FieldsTable.class);
        metaBox = boxStore.boxFor(FFMetaTable.class);
        submit_btn = (TextView)findViewById(R.id.submit_ad_btn);
        formsBox = boxStore.boxFor(FormsTable.class);
        // 0 is the default for both extras and means no post to edit or no form to load.
        post_id = getIntent().getIntExtra("post_id" , 0);
        form_id = getIntent().getIntExtra("form_id", 0);
        if (post_id != 0){
            // Loads the stored post with this id; feed is read later only when is_in_editting_mode
            // is set.
            feed = AppController.getInstance().getBoxStore().boxFor(FeedTable.class).query().equal(FeedTable_.post_id , post_id ).build().findFirst();
            is_in_editting_mode = true;
        }
        String params_str = getIntent().getStringExtra("params");
        // A parse failure is only logged and params keeps its previous value.
        try {
            params = new JSONObject(params_str);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (form_id != 0){
            FormsTable form = formsBox.query().equal(FormsTable_.form_id , form_id).build().findFirst();
            if (form != null){
                // Every meta row linking a field to this form; each row gives a field_id and its
                // field_pos.
                List<FFMetaTable> metas = metaBox.query().equal(FFMetaTable_.form_id , form_id).build().find();
                // Sorting by field_pos puts the fields in the form's order. On devices below API
                // 19 the list keeps its query order, since Integer.compare is only reached behind
                // this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Collections.sort(metas, new Comparator<FFMetaTable>() {
                        @Override
                        public int compare(FFMetaTable o1, FFMetaTable o2) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                return Integer.compare(o1.field_pos, o2.field_pos);
                            }
                            return 0;
                        }
                    });
                }
                // Each linked field's label decides which input it feeds, and fields with other
                // labels are skipped. If two fields share a label, the one later in field_pos
                // order overwrites the slug.
                for (FFMetaTable meta: metas) {
                    FieldsTable field = filedsBox.query().equal(FieldsTable_.field_id , meta.field_id).build().findFirst();
                    if (field != null) {
                        if (field.field_label.equals("نام شرکت")) {
                            name_slug = field.field_name;
                            if (is_in_editting_mode){
                                // post_meta is a JSON object keyed by field name with array
                                // values, and the first array element becomes the input's text.
                                // Example: with field_name f1 and post_meta {"f1":["Tile Co"]},
                                // the name input shows Tile Co.
                                String post_meta = feed.post_meta;
                                if(post_meta != null && !post_meta.equals("")){
                                    try{
                                        JSONObject obj = new JSONObject(post_meta);
                                        JSONArray names = obj.names();
                                        // Keys are compared one by one with the field name. Any
                                        // exception while reading the stored JSON is caught and
                                        // logged, leaving the input empty.
                                        for (int m = 0 ; m < names.length() ; m++){
                                            if (names.get(m).toString().equals(field.field_name)) {
                                                JSONArray selected_field = obj.optJSONArray(names.optString(m));
                                                name.setText(selected_field.optString(0));
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (field.field_label.equals("زمینه فعالیت")) {
                            // Same prefill steps as the name field, filling the major input from
                            // its own slug.
                            major_slug = field.field_name;
                            if (is_in_editting_mode){
                                String post_meta = feed.post_meta;
                                if(post_meta != null && !post_meta.equals("")){
                                    try{
                                        JSONObject obj = new JSONObject(post_meta);
                                        JSONArray names = obj.names();
                                        for (int m = 0 ; m < names.length() ; m++){
                                            if (names.get(m).toString().equals(field.field_name)) {
                                                JSONArray selected_field = obj.optJSONArray(names.optString(m));
                                                major.setText(selected_field.optString(0));                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (field.field_label.equals("درباره شرکت")) {
                            // Same prefill steps again, filling the about input.
                            about_slug = field.field_name;
                            if (is_in_editting_mode){
                                String post_meta = feed.post_meta;
                                if(post_meta != null && !post_meta.equals("")){
                                    try{
                                        JSONObject obj = new JSONObject(post_meta);
                                        JSONArray names = obj.names();
                                        for (int m = 0 ; m < names.length() ; m++){
                                            if (names.get(m).toString().equals(field.field_name)) {
                                                JSONArray selected_field = obj.optJSONArray(names.optString(m));
                                                about.setText(selected_field.optString(0));                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // meta_data from the previous step is changed in place: the three inputs are
                    // added as plain strings under their slugs. It is then wrapped with post_data
                    // in a new object, so any other keys in params are not forwarded.
                    JSONObject meta_json = params.optJSONObject("meta_data");
                     try{
                         meta_json.putOpt(name_slug , name.getText().toString());
                         meta_json.putOpt(major_slug , major.getText().toString());
                         meta_json.putOpt(about_slug , about.getText().toString());
                         JSONObject submit_params = new JSONObject();
                         submit_params.put("meta_data" ,meta_json );
                         submit_params.put("post_data" , params.optJSONObject("post_data"));
                         Intent intent = new Intent(SecondStepActivity.this, ThirdStepActivity.class);
                         intent.putExtra("params" , submit_params.toString());
                         // post_id and form_id are passed on so the next step keeps working on the
                         // same post with the same form.
                         intent.putExtra("post_id" , post_id);
                         intent.putExtra("form_id" ,form_id);
                        startActivity(intent);
                     }catch (JSONException e){
                         e.printStackTrace();
                     }

            }
        });
    }
}
