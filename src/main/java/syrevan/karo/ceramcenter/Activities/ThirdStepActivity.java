/*
 * Collects a company phone, fax and email as the last step of an ad form, merges them into the
 * meta data handed over by the previous step, and sends the ad to the server. onCreate reads
 * post_id, form_id and a params JSON string from the Intent; a non-zero post_id loads the stored
 * FeedTable row and turns on edit mode. It then walks the form's meta rows, matches each field by
 * its label to learn the JSON key (slug) for each input, and in edit mode fills the inputs from
 * the stored post meta. The submit click builds a body of meta_data and post_data and passes it to
 * edit_ad or post_ad, which send it with Volley and show the result in dialogs.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeProgressDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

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

public class ThirdStepActivity extends BaseActivity {

    EditText phone,fax,email;
    BoxStore boxStore;
    Box<FieldsTable> filedsBox;
    Box<FFMetaTable> metaBox;
    private TextView submit_btn;
    Box<FormsTable> formsBox;
    /**
     * Set only in onCreate when a post_id arrives; it picks the button text, the prefill step and
     * which endpoint the click handler calls.
     */
    boolean is_in_editting_mode = false;
    int form_id = 0;
    int post_id = 0;
    FeedTable feed;
    /**
     * Parsed from the "params" extra; the click handler reads its "meta_data" and "post_data"
     * objects.
     */
    JSONObject params;
    /**
     * Field names used as keys in meta_data, learned from the form's field definitions; each stays
     * empty when no field with the matching label is found.
     */
    String phone_slug = "",fax_slug = "",email_slug = "";
    private AwesomeProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_step);
        phone = (EditText)findViewById(R.id.company_phone);
        fax = (EditText)findViewById(R.id.company_fax);
        email = (EditText)findViewById(R.id.company_email);
        boxStore = AppController.getInstance().getBoxStore();
        filedsBox = boxStore.boxFor(FieldsTable.class);
        metaBox = boxStore.boxFor(FFMetaTable.class);
        submit_btn = (TextView)findViewById(R.id.submit_ad_btn);
        formsBox = boxStore.boxFor(FormsTable.class);

        // Both ids default to 0 when the extra is absent, which means a new ad and no form lookup.
        post_id = getIntent().getIntExtra("post_id", 0);
        form_id = getIntent().getIntExtra("form_id", 0);
        if (post_id != 0) {
            // findFirst gives the first FeedTable row with this post_id, or null when there is
            // none.
            feed = AppController.getInstance().getBoxStore().boxFor(FeedTable.class).query().equal(FeedTable_.post_id, post_id).build().findFirst();
            is_in_editting_mode = true;
        }

        final String json = getIntent().getStringExtra("params");

        // If parsing throws, the stack trace is printed and onCreate carries on.
        try {
            params = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (form_id != 0) {
            FormsTable form = formsBox.query().equal(FormsTable_.form_id, form_id).build().findFirst();
            if (form != null) {
                // Each meta row links the form to one field through field_id and holds that
                // field's position in field_pos.
                List<FFMetaTable> meta = metaBox.query().equal(FFMetaTable_.form_id, form_id).build().find();
                // Integer.compare on Android needs API 19 (KitKat), so older devices keep the
                // query order. For field_pos values 3, 1, 2 the loop below visits 1, 2, 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Collections.sort(meta, new Comparator<FFMetaTable>() {
                        @Override
                        public int compare(FFMetaTable t1, FFMetaTable t2) {
                            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Integer.compare(t1.field_pos, t2.field_pos) : 0;
                        }
                    });
                }
                for (FFMetaTable m : meta) {
                    // Meta rows whose field_id has no FieldsTable row are skipped.
                    FieldsTable field = filedsBox.query().equal(FieldsTable_.field_id, m.field_id).build().findFirst();
                    if (field != null) {
                        // Labels are compared exactly. A field whose label matches none of the
                        // three is ignored, and if two fields share a label, the later one in the
                        // loop sets the slug.
                        if (field.field_label.equals("شماره تماس شرکت")) {

                            phone_slug = field.field_name;

                            if (is_in_editting_mode) {
                                // post_meta is stored as a JSON object that maps field names to
                                // arrays of values; only the first value fills the input. For
                                // {"k":["a","b"]} with field_name "k", the phone box gets "a".
                                if (feed.post_meta != null && !feed.post_meta.equals("")) {
                                    try {
                                        JSONObject post_meta = new JSONObject(feed.post_meta);
                                        JSONArray array = post_meta.names();
                                        // Scans every key name for the field's name, so the input
                                        // is filled only when the stored meta has an entry for
                                        // this field.
                                        for (int i = 0; i < array.length(); i++)
                                            if (array.get(i).toString().equals(field.field_name)) {
                                                JSONArray meta_values = post_meta.optJSONArray(array.optString(i));
                                                phone.setText(meta_values.optString(0));
                                            }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (field.field_label.equals("فکس")) {
                            // Same steps as the phone branch, writing the fax slug and prefilling
                            // the fax box.
                            fax_slug = field.field_name;
                            if (is_in_editting_mode) {
                                if (feed.post_meta != null && !feed.post_meta.equals("")) {
                                    try {
                                        JSONObject post_meta = new JSONObject(feed.post_meta);
                                        JSONArray array = post_meta.names();
                                        for (int i = 0; i < array.length(); i++)
                                            if (array.get(i).toString().equals(field.field_name)) {
                                                JSONArray meta_values = post_meta.optJSONArray(array.optString(i));
                                                fax.setText(meta_values.optString(0));
                                            }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (field.field_label.equals("ایمیل شرکت")) {
                            // Same steps again for the email slug and the email box.
                            email_slug = field.field_name;

                            if (is_in_editting_mode) {
                                if (feed.post_meta != null && !feed.post_meta.equals("")) {
                                    try {
                                        JSONObject post_meta = new JSONObject(feed.post_meta);
                                        JSONArray array = post_meta.names();
                                        for (int i = 0; i < array.length(); i++)
                                            if (array.get(i).toString().equals(field.field_name)) {
                                                JSONArray meta_values = post_meta.optJSONArray(array.optString(i));
                                                email.setText(meta_values.optString(0));
                                            }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // Without edit mode the button keeps the text set in the layout.
        if (is_in_editting_mode) {
            submit_btn.setText("ثبت تغییرات");
        }
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // metaOnly is the object held inside params, so the three puts also change params,
                // and a second click overwrites the same keys. putOpt stores a pair only when key
                // and value are both non-null.
                final JSONObject metaOnly = params.optJSONObject("meta_data");
                try {
                    metaOnly.putOpt(phone_slug,phone.getText().toString());
                    metaOnly.putOpt(fax_slug,fax.getText().toString());
                    metaOnly.putOpt(email_slug,email.getText().toString());

                    // Only meta_data and post_data go into the body; any other top-level key in
                    // params is not sent.
                    JSONObject body = new JSONObject();
                    body.put("meta_data", metaOnly);
                    body.put("post_data", params.optJSONObject("post_data"));
                    if (is_in_editting_mode) {
                        edit_ad(body);
                    } else {
                        post_ad(body);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Shows a progress dialog the user can't cancel, POSTs the body as JSON to the send endpoint,
     * and on reply swaps the progress dialog for a success or error dialog.
     */
    private void post_ad(final JSONObject body) {

        progressDialog = new AwesomeProgressDialog(this)
                .setCancelable(false)
                .setMessage("لطفا کمی صبر کنید ...")
                .setTitle("در حال برقراری ارتباط");
        progressDialog.show();

        JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/?ad2app_send_ads_cf",
                body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is hidden first on every reply, so it never stays over the
                // result dialog.
                progressDialog.hide();
                // Only a "result" of 1 shows the success dialog; any other reply shows the
                // server's message in an error dialog.
                if (response.optInt("result", 0) == 1) {
                    new AwesomeSuccessDialog(ThirdStepActivity.this)
                            .setTitle("عملیات با موفقیت انجام شد")
                            .setMessage(response.optString("msg", ""))
                            .setDoneButtonText("تایید")
                            .showDoneButton(true)
                            .setDoneButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    // CLEAR_TOP closes the activities stacked above an existing
                                    // MainActivity, so the form steps leave the back stack before
                                    // this one finishes.
                                    startActivity(new Intent(ThirdStepActivity.this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    finish();
                                }
                            })
                            .show();

                } else {
                    new AwesomeErrorDialog(ThirdStepActivity.this)
                            .setTitle("خطا در ثبت آگهی")
                            .setMessage(response.optString("msg", ""))
                            .setButtonText("تایید")
                            .show();
                }
                // The full reply is logged whatever its result.
                Log.e("ceram", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and unparsable replies come here; the dialog shows
                // no server message because there is none.
                progressDialog.hide();
                new AwesomeErrorDialog(ThirdStepActivity.this)
                        .setTitle("خطا در برقرای ارتباط")
                        .setButtonText("تایید")
                        .show();
                Log.e("ceram", error.toString());
            }
        });

        // Each attempt waits 12000 ms, and the backoff multiplier is Volley's default.
        rq.setRetryPolicy(new DefaultRetryPolicy(12000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is tagged "post_ad" in the app's shared request queue.
        AppController.getInstance().addToRequestQueue(rq, "post_ad");
    }

    /**
     * Follows the same progress, request and dialog steps as post_ad, but sends to the edit
     * endpoint and reads a different reply field.
     */
    private void edit_ad(final JSONObject body) {

        progressDialog = new AwesomeProgressDialog(this)
                .setCancelable(false)
                .setMessage("لطفا کمی صبر کنید ...")
                .setTitle("در حال برقراری ارتباط");
        progressDialog.show();

        JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST, "https://www.shop.example/?ad2app_edit_ads_cf",
                body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                // The reply is logged before its fields are checked, so failed edits show up in
                // the log too.
                Log.e("ceram", "edit ad response : " + response);
                // This endpoint's reply is read from "error"; the success dialog appears only when
                // that field equals 1, and any other reply shows the server's message.
                if (response.optInt("error", 0) == 1) {
                    new AwesomeSuccessDialog(ThirdStepActivity.this)
                            .setTitle("عملیات با موفقیت انجام شد")
                            .setMessage(response.optString("msg", ""))
                            .setDoneButtonText("تایید")
                            .showDoneButton(true)
                            .setDoneButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    // Only this activity closes, so the user goes back to the
                                    // screen below it in the stack rather than to a fresh
                                    // MainActivity.
                                    finish();
                                }
                            })
                            .show();

                } else {
                    new AwesomeErrorDialog(ThirdStepActivity.this)
                            .setTitle("خطا در ذخیره تغییرات")
                            .setMessage(response.optString("msg", ""))
                            .setButtonText("تایید")
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is hidden here too, so a failed edit request never leaves it
                // on screen.
                progressDialog.hide();
                new AwesomeErrorDialog(ThirdStepActivity.this)
                        .setTitle("خطا در برقرای ارتباط")
                        .setButtonText("تایید")
                        .show();
                Log.e("ceram", error.toString());
            }
        });

        // Same 12000 ms per-attempt timeout and default backoff as for new ads.
        rq.setRetryPolicy(new DefaultRetryPolicy(12000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The edit request is tagged "edit_ad" in the same shared queue.
        AppController.getInstance().addToRequestQueue(rq, "edit_ad");
    }
}
