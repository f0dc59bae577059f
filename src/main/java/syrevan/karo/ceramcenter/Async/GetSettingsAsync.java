/*
 * Downloads the ad settings and mirrors three JSON arrays into three local tables: "cp_ad_fields"
 * into FieldsTable, "cp_ad_forms" into FormsTable and "cp_ad_meta" into FFMetaTable. As in the
 * category task, doInBackground only enqueues a Volley GET request, and the response listener does
 * the parsing and the writes once the reply arrives. Each table is handled on its own: it is
 * cleared and refilled only when its array is present and non-empty. There is no completion
 * callback, so callers are not told whether the refresh worked.
 */
package syrevan.karo.ceramcenter.Async;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Entities.FFMetaTable;
import syrevan.karo.ceramcenter.Entities.FieldsTable;
import syrevan.karo.ceramcenter.Entities.FormsTable;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.func;

public class GetSettingsAsync extends AsyncTask<String, Integer, Void> {

    @Override
    protected Void doInBackground(String... strings) {
        try {
            String tag_string_req = "get_settings";
            // The request is queued under the tag "get_settings"; the task itself returns null
            // right after enqueuing it.
            StringRequest strReq = new StringRequest(
                    Request.Method.GET,
                    "http://www.shop.example/?ad2app_setting",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String res = func.fixEncoding(response);
                            Log.e("ceram", "get settings response = " + res);
                            try {
                                // All three boxes come from the shared BoxStore held by
                                // AppController, and they are obtained before the body is parsed.
                                BoxStore boxStore = AppController.getInstance().getBoxStore();
                                Box<FieldsTable> fieldsTableBox = boxStore.boxFor(FieldsTable.class);
                                Box<FormsTable> formsTableBox = boxStore.boxFor(FormsTable.class);
                                Box<FFMetaTable> ffMetaTableBox = boxStore.boxFor(FFMetaTable.class);
                                // The body must be a JSON object; a body that is an array or plain
                                // text throws here, and the exception is caught at the end, so no
                                // table is changed.
                                JSONObject jsonObject = new JSONObject(res);
                                // optJSONArray returns null when a key is missing or does not hold
                                // an array, which the null checks below rely on.
                                JSONArray jsonArray_fields = jsonObject.optJSONArray("cp_ad_fields");
                                JSONArray jsonArray_forms = jsonObject.optJSONArray("cp_ad_forms");
                                JSONArray jsonArray_meta = jsonObject.optJSONArray("cp_ad_meta");
                                // When the array is missing or empty, the stored fields are kept
                                // as they are; a reply such as {"cp_ad_fields": []} does not wipe
                                // the table.
                                if (jsonArray_fields != null) {
                                    if (jsonArray_fields.length() > 0) {
                                        // Every FieldsTable row is removed first, so after the put
                                        // the table holds exactly the rows from this response.
                                        fieldsTableBox.query().build().remove();
                                        List<FieldsTable> fieldsTables = new ArrayList<>();
                                        for (int i = 0; i < jsonArray_fields.length(); i++) {
                                            JSONObject object = jsonArray_fields.optJSONObject(i);
                                            // Arguments follow the constructor order: id, name,
                                            // label, type and values, each defaulting to 0 or ""
                                            // when absent.
                                            FieldsTable fieldsTable = new FieldsTable(
                                                    object.optInt("field_id", 0),
                                                    object.optString("field_name", ""),
                                                    object.optString("field_label", ""),
                                                    object.optString("field_type", ""),
                                                    object.optString("field_values", "")
                                            );
                                            fieldsTables.add(fieldsTable);
                                        }
                                        fieldsTableBox.put(fieldsTables);
                                    }
                                }
                                if (jsonArray_forms != null) {
                                    if (jsonArray_forms.length() > 0) {
                                        // Same replace-all step as for fields, applied to the
                                        // forms table.
                                        formsTableBox.query().build().remove();
                                        List<FormsTable> formsTables = new ArrayList<>();
                                        for (int i = 0; i < jsonArray_forms.length(); i++) {
                                            JSONObject object = jsonArray_forms.optJSONObject(i);
                                            // Forms use the key "id" rather than "form_id" for
                                            // their numeric identifier.
                                            FormsTable formsTable = new FormsTable(
                                                    object.optInt("id", 0),
                                                    object.optString("form_name", ""),
                                                    object.optString("form_label", ""),
                                                    object.optString("form_cats", "")
                                            );
                                            formsTables.add(formsTable);
                                        }
                                        formsTableBox.put(formsTables);
                                    }
                                }
                                if (jsonArray_meta != null) {
                                    if (jsonArray_meta.length() > 0) {
                                        // Replaces the rows that join forms to fields.
                                        ffMetaTableBox.query().build().remove();
                                        List<FFMetaTable> ffMetaTables = new ArrayList<>();
                                        for (int i = 0; i < jsonArray_meta.length(); i++) {
                                            JSONObject object = jsonArray_meta.optJSONObject(i);
                                            // Every value here is read as an int; "field_req" and
                                            // "field_pos" default to 0 when absent.
                                            FFMetaTable ffMetaTable = new FFMetaTable(
                                                    object.optInt("meta_id", 0),
                                                    object.optInt("form_id", 0),
                                                    object.optInt("field_id", 0),
                                                    object.optInt("field_req", 0),
                                                    object.optInt("field_pos", 0)
                                            );
                                            ffMetaTables.add(ffMetaTable);
                                        }
                                        ffMetaTableBox.put(ffMetaTables);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in parsing or storing is only printed; tables
                                // already written earlier in this callback keep their new
                                // contents.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error is only logged; the stored settings stay as they were.
                    Log.e("ceram", "get settings error : " + error.toString());
                }
            });
            // 25000 ms timeout; the retry count of -1 means Volley makes no further attempt after
            // a timeout.
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
