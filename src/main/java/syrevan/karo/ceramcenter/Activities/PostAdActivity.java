/*
 * Shows an ad-posting screen whose input fields are built at runtime from locally stored form
 * definitions, then sends the filled form to a server. onCreate finds the form linked to the
 * intent's cat_id and collects that form's fields, ordered by position. It inflates one view per
 * field into custom_views, and pre-fills the views from a stored FeedTable row when post_id
 * matches one. An optional image goes from the gallery or camera through onActivityResult into a
 * crop step, and encodeImage later compresses the cropped file and Base64-encodes it. The submit
 * handler checks required fields, builds a meta_data/post_data JSON payload and hands it to
 * SecondStepActivity, edit_ad or post_ad, depending on flags set in onCreate.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeNoticeDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeProgressDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.yalantis.ucrop.UCrop;

import de.ailis.pherialize.MixedArray;
import de.ailis.pherialize.Pherialize;

import id.zelory.compressor.Compressor;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Entities.CatsTables;
import syrevan.karo.ceramcenter.Entities.CatsTables_;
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

/**
 * Holds the form state shared by onCreate, the click listeners and onActivityResult. The submit
 * handler reads custom_views and fields_of_this_cat with one shared index, so both lists must keep
 * the same length and order.
 */
public class PostAdActivity extends BaseActivity {
    private LinearLayout form_container_layout;
    private LayoutInflater layoutInflater;
    private List<View> custom_views;
    /**
     * Fields shown on this screen, in display order. On each in-memory object, field_req is
     * overwritten with the value from that field's meta row for this form.
     */
    List<FieldsTable> fields_of_this_cat;
    private EditText price_et;
    private boolean et_change = false;
    private LinearLayout image_chooser_layout;
    private FrameLayout preview_layout;
    private ImageView preview_image;
    private TextView submit_btn;
    private ScrollView scrollView;
    /**
     * Request codes that tell results apart in onActivityResult. Both are tested before
     * UCrop.REQUEST_CROP there, so neither may equal that code, or crop results would take the
     * wrong branch.
     */
    private int galleryRQ = 11;
    private int cameraRQ = 2121;
    BoxStore boxStore;
    Box<FormsTable> formsBox;
    Box<FieldsTable> filedsBox;
    Box<FeedTable> feedBox;
    Box<FFMetaTable> metaBox;
    Box<CatsTables> catsBox;
    /**
     * Set only by the camera click handler, which is why the camera branch of onActivityResult
     * checks it for null.
     */
    private Uri imageToUploadUri;
    private CardView image_card;
    /**
     * Stays 0 when no form lists the category, and then the field lookup is skipped and the form
     * is empty.
     */
    private int form_id = 0;
    /**
     * Taken from the intent with a default of 0, and sent as a string in post_data.
     */
    private int post_id = 0;
    /**
     * True when a FeedTable row has the intent's post_id; it switches pre-filling, the button
     * label and the endpoint.
     */
    private boolean is_editting = false;
    private FeedTable feed;
    /**
     * Keys of meta_json_object, read by position in the pre-fill loops; both stay null when
     * post_meta is empty or fails to parse.
     */
    private JSONArray meta_names;
    private JSONObject meta_json_object;
    private AwesomeProgressDialog progressDialog;
    /**
     * An empty string means no image is chosen. It is set from the crop result and cleared when
     * the preview is tapped.
     */
    private String chosen_image_path = "";
    /**
     * Set when the form contains any field whose label is in the fixed company-profile list
     * checked below. Submit then opens SecondStepActivity instead of sending a request.
     */
    boolean is_in_vip_mode = false;

    /**
     * Builds the whole screen in one pass: styles the window, resolves the form, filters and sorts
     * its fields, decides the mode, inflates and pre-fills the field views, then wires the
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 26 and up, the second call replaces the flags set by the first, so it repeats
            // LIGHT_STATUS_BAR together with LIGHT_NAVIGATION_BAR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //it will make the status bar text colors as black
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //it will make the navbar text and buttons as black
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        /*                        pre continue processes                                                                                                          */
        if (getIntent().getIntExtra("cat_id", -1) == -1)
            onBackPressed();
        setContentView(R.layout.activity_post_ad);
        submit_btn = findViewById(R.id.submit_ad_btn);
        scrollView = findViewById(R.id.scroller);
        preview_layout = findViewById(R.id.preview_layout);
        preview_image = findViewById(R.id.preview_image);
        image_chooser_layout = findViewById(R.id.image_chooser_layout);
        layoutInflater = LayoutInflater.from(this);
        boxStore = AppController.getInstance().getBoxStore();
        formsBox = boxStore.boxFor(FormsTable.class);
        filedsBox = boxStore.boxFor(FieldsTable.class);
        feedBox = boxStore.boxFor(FeedTable.class);
        metaBox = boxStore.boxFor(FFMetaTable.class);
        catsBox = boxStore.boxFor(CatsTables.class);
        image_card = findViewById(R.id.image_card);
        form_container_layout = findViewById(R.id.form_container_layout);
        // The category row is looked up by the intent's cat_id; with no match, form_id stays 0.
        CatsTables cat_item = catsBox.query().equal(CatsTables_.cat_id, getIntent().getIntExtra("cat_id", 0)).build().findFirst();
        if (cat_item != null) {
            // Each form's form_cats holds a PHP-serialized array of category ids. The loop does
            // not break on a match, so the last matching form in query order wins: if form A lists
            // [3,5] and form B lists [5], cat 5 picks form B.
            List<FormsTable> all_forms = formsBox.query().build().find();
            for (FormsTable each_form : all_forms) {
                if (!each_form.form_cats.equals("")) {
                    MixedArray array = Pherialize.unserialize(each_form.form_cats).toArray();
                    if (array != null)
                        for (int i = 0; i < array.size(); i++) {
                            if (array.getInt(i) == cat_item.cat_id) {
                                form_id = each_form.form_id;
                            }
                        }
                }
            }

        }
        /*                                  getting the fields and meta of specific form                                                                           */
        fields_of_this_cat = new ArrayList<>();
        if (form_id != 0) {
            FormsTable formsTable = formsBox.query().equal(FormsTable_.form_id, form_id).build().findFirst();
            if (formsTable != null) {
                // Meta rows link this form to its fields and carry each field's position and
                // required flag.
                List<FFMetaTable> all_meta = metaBox.query().equal(FFMetaTable_.form_id, form_id).build().find();
                // Integer.compare needs API 19, hence the guard. On older devices the meta rows
                // keep the order the query returned, which was also the order in which fields were
                // added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    Collections.sort(all_meta, new Comparator<FFMetaTable>() {
                        @Override
                        public int compare(FFMetaTable t1, FFMetaTable t2) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                return Integer.compare(t1.field_pos, t2.field_pos);
                            } else {
                                return 0;
                            }
                        }
                    });
                for (FFMetaTable each_meta : all_meta) {
                    FieldsTable this_field = filedsBox.query().equal(FieldsTable_.field_id, each_meta.field_id).build().findFirst();
                    // A missing field row is skipped. A field carrying any of these fixed labels
                    // is left off this screen and turns on VIP mode, so those values are collected
                    // on the next step instead.
                    if (this_field == null || this_field.field_label.equals("نام شرکت") || this_field.field_label.equals("زمینه فعالیت")
                            || this_field.field_label.equals("درباره شرکت") || this_field.field_label.equals("شماره تماس شرکت") || this_field.field_label.equals("فکس") ||
                            this_field.field_label.equals("ایمیل شرکت") || this_field.field_label.equals("لیست محصولات")) {
                        if (this_field != null)
                            is_in_vip_mode = true;
                        continue;
                    }
                    // Only these three types get a view below, so a field of another type is left
                    // out and custom_views stays paired with fields_of_this_cat by index.
                    if (!this_field.field_type.equals("text area") && !this_field.field_type.equals("text box") && !this_field.field_type.equals("drop-down"))
                        continue;
                    // Whether a field is required depends on the form (through its meta row), not
                    // on the field row itself. The change is not written back to the box here.
                    this_field.field_req = each_meta.field_req;
                    fields_of_this_cat.add(this_field);
                }
            }
        }
        // With no post_id extra, the lookup uses 0; unless a stored row has post_id 0, the screen
        // treats the post as a new ad.
        feed = feedBox.query().equal(FeedTable_.post_id, getIntent().getIntExtra("post_id", 0)).build().findFirst();
        post_id = getIntent().getIntExtra("post_id", 0);
        if (feed == null) {
            is_editting = false;
        } else {
            is_editting = true;
            String meta_string = feed.post_meta;
            // A parse failure leaves meta_json_object null. The screen still counts as editing,
            // but nothing from meta is pre-filled.
            if (meta_string != null && !meta_string.equals("")) {
                try {
                    meta_json_object = new JSONObject(meta_string);
                    meta_names = meta_json_object.names();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // VIP mode takes priority over editing when the button label is chosen.
        if (is_in_vip_mode) {
            submit_btn.setText("مرحله بعد");
        } else if (is_editting) {
            submit_btn.setText("ذخیره تغییرات");
        } else
            submit_btn.setText("ثبت آگهی");
        // When editing, the image card is hidden, so chosen_image_path stays empty and the
        // payload's image value is sent as an empty string.
        if (is_editting) {
            image_card.setVisibility(View.GONE);
        }
        /*                                  generating the ui elements                                                                                   */
        form_container_layout = findViewById(R.id.form_container_layout);
        custom_views = new ArrayList<>();
        // Only the three types kept by the filter above have cases, so each field adds exactly one
        // view.
        if (fields_of_this_cat != null && fields_of_this_cat.size() > 0) {
            for (FieldsTable field : fields_of_this_cat) {
                String field_type = field.field_type;
                switch (field_type) {
                    case "text area":
                        /*                                                              FOR TEXT AREA                                                             */
                        View temp = layoutInflater.inflate(R.layout.text_area_field, null, false);
                        // A field_req value other than 0 or 1 leaves the label text as the layout
                        // defines it.
                        if (field.field_req == 0)
                            ((TextView) temp.findViewById(R.id.field_label)).setText(field.field_label);
                        else if (field.field_req == 1)
                            ((TextView) temp.findViewById(R.id.field_label)).setText(field.field_label + " *");
                        custom_views.add(temp);
                        // post_content is filled from the feed row, and every other field from
                        // meta. Stored meta values are JSON arrays and only the first element is
                        // used: with post_meta {"color":["red"]}, a field named color gets "red".
                        if (is_editting && field.field_name.equals("post_content")) {
                            ((EditText) temp.findViewById(R.id.field_edittext)).setText(feed.post_content);
                        } else if (is_editting && meta_json_object != null) {
                            // The bound is the number of keys, which is the same as the length of
                            // meta_names.
                            for (int jj = 0; jj < meta_json_object.length(); jj++) {
                                if (meta_names.optString(jj) != null && !meta_names.optString(jj).equals("") && field.field_name.equals(meta_names.optString(jj))) {
                                    JSONArray arr = meta_json_object.optJSONArray(meta_names.optString(jj));
                                    if (arr != null && arr.optString(0) != null && !arr.optString(0).equals(""))
                                        ((EditText) temp.findViewById(R.id.field_edittext)).setText(arr.optString(0));
                                }
                            }
                        }
                        break;
                    case "text box":
                        /*                                                           FOR TEXT BOX                                                                 */
                        temp = layoutInflater.inflate(R.layout.edit_text_field, null, false);
                        if (field.field_req == 0)
                            ((TextView) temp.findViewById(R.id.field_label)).setText(field.field_label);
                        else if (field.field_req == 1)
                            ((TextView) temp.findViewById(R.id.field_label)).setText(field.field_label + " *");
                        // The input type comes from substrings of the label. Labels with either of
                        // the first two substrings get a phone keypad; labels with the third get a
                        // number keypad, right alignment and the visible toman_label.
                        if (field.field_label.contains("شماره") || field.field_label.contains("تعداد")) {
                            ((EditText) temp.findViewById(R.id.field_edittext)).setInputType(InputType.TYPE_CLASS_PHONE);
                        } else if (field.field_label.contains("قیمت")) {
                            ((EditText) temp.findViewById(R.id.field_edittext)).setInputType(InputType.TYPE_CLASS_NUMBER);
                            ((EditText) temp.findViewById(R.id.field_edittext)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            ((EditText) temp.findViewById(R.id.field_edittext)).clearFocus();
                            temp.findViewById(R.id.toman_label).setVisibility(View.VISIBLE);
                        }

                        // The meta loop below runs as well, so a meta key equal to this field's
                        // name would overwrite the title just set.
                        if (is_editting && field.field_name.equals("post_title")) {
                            ((EditText) temp.findViewById(R.id.field_edittext)).setText(feed.post_title);
                        }
                        if (is_editting && meta_json_object != null) {
                            for (int jj = 0; jj < meta_json_object.length(); jj++) {
                                if (meta_names.optString(jj) != null && !meta_names.optString(jj).equals("") && field.field_name.equals(meta_names.optString(jj))) {
                                    JSONArray arr = meta_json_object.optJSONArray(meta_names.optString(jj));
                                    if (arr != null && arr.optString(0) != null && !arr.optString(0).equals(""))
                                        ((EditText) temp.findViewById(R.id.field_edittext)).setText(arr.optString(0));
                                }
                            }
                        }
                        custom_views.add(temp);
                        break;
                    case "drop-down":
                        /*                                                     FOR DROP DOWN MENU                                                                           */
                        temp = layoutInflater.inflate(R.layout.drop_down_field, null, false);
                        if (field.field_req == 0)
                            ((TextView) temp.findViewById(R.id.field_label)).setText(field.field_label);
                        else if (field.field_req == 1)
                            ((TextView) temp.findViewById(R.id.field_label)).setText(field.field_label + " *");
                        Spinner drop = temp.findViewById(R.id.field_spinner);
                        // A placeholder choice is put in front of the comma-separated
                        // field_values: "a,b,c" gives four choices with the placeholder at index
                        // 0. Submit treats index 0 as nothing chosen. An empty field_values leaves
                        // only the placeholder, because split drops the trailing empty string.
                        String all_values = "انتخاب کنید," + field.field_values;
                        String[] choices = all_values.split(",");
                        ArrayAdapter<String> list_adapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, choices);
                        list_adapter.setDropDownViewResource(R.layout.spinner_list_item);
                        drop.setAdapter(list_adapter);
                        custom_views.add(temp);
                        if (is_editting && meta_json_object != null) {
                            for (int jj = 0; jj < meta_json_object.length(); jj++) {
                                if (meta_names.optString(jj) != null && !meta_names.optString(jj).equals("") && field.field_name.equals(meta_names.optString(jj))) {
                                    JSONArray arr = meta_json_object.optJSONArray(meta_names.optString(jj));
                                    if (arr != null && arr.optString(0) != null && !arr.optString(0).equals("")) {
                                        Log.e("ceram", "key: " + meta_names.optString(jj) + "   value: " + arr.optString(0));
                                        // The last choice equal to the stored value is selected;
                                        // with no match, the spinner stays on the placeholder.
                                        for (int z = 0; z < choices.length; z++) {
                                            if (choices[z].equals(arr.optString(0))) {
                                                Log.e("ceram", "its a match!!!");
                                                drop.setSelection(z);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }

            }
        }
        // The views are added to the container in field order, matching the indexes that submit
        // uses.
        for (View v : custom_views) {
            form_container_layout.addView(v);
        }
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the preview discards the chosen image and shows the source buttons again.
        preview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preview_layout.setVisibility(View.GONE);
                image_chooser_layout.setVisibility(View.VISIBLE);
                chosen_image_path = "";
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });

            }
        });
        // post queues the scroll to run after onCreate returns, once the inflated fields are laid
        // out, so the screen opens at the top.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        findViewById(R.id.gallery_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser offers content providers through GET_CONTENT and the media picker
                // through ACTION_PICK; the result from either comes back under galleryRQ.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(intent, "انتخاب تصویر از گالری");

                // Offer the media picker as an extra choice.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

                startActivityForResult(chooserIntent, galleryRQ);

            }
        });
        findViewById(R.id.camera_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera writes a full-size photo to one fixed file in the app's external
                // files directory, exposed through a FileProvider. The authority string must match
                // the provider declared for the app.
                File capturedFile = new File(getExternalFilesDir(null), "temp.jpeg");
                imageToUploadUri = FileProvider.getUriForFile(PostAdActivity.this, getApplicationContext().getPackageName() + ".studio.karo.ceramcenter.provider", capturedFile);
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageToUploadUri);
                startActivityForResult(cameraIntent, cameraRQ);
            }
        });
        // Submit runs in three steps: check required fields, build the payload, then send it or
        // hand it on, depending on the mode.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean finding_empty_required_field = false;
                // Each view is fetched by the field's index, which depends on the two lists
                // staying aligned.
                for (int hh = 0; hh < fields_of_this_cat.size(); hh++) {
                    FieldsTable field = fields_of_this_cat.get(hh);
                    if (field.field_req == 1 && (field.field_type.equals("text area") || field.field_type.equals("text box"))) {
                        EditText e = custom_views.get(hh).findViewById(R.id.field_edittext);
                        if (e != null) {
                            if (e.getText().toString().equals(""))
                                finding_empty_required_field = true;
                        }
                    } else if (field.field_req == 1 && field.field_type.equals("drop-down")) {
                        // getSelectedItem is not null here because every adapter holds at least
                        // the placeholder choice.
                        Spinner s = custom_views.get(hh).findViewById(R.id.field_spinner);
                        if (s != null)
                            if (s.getSelectedItem().toString().equals("انتخاب کنید"))
                                finding_empty_required_field = true;
                    }
                }
                // A single notice dialog covers all empty required fields; nothing is sent until
                // they are filled.
                if (finding_empty_required_field) {
                    final AwesomeNoticeDialog notice_dialog = new AwesomeNoticeDialog(PostAdActivity.this);
                    notice_dialog.setTitle("لطفا موارد ستاره دار را با دقت پر کنید")
                            .setMessage("")
                            .setButtonText("باشه")
                            .setNoticeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    notice_dialog.hide();
                                }
                            }).
                            show();
                } else {
                    try {
                        JSONObject params = new JSONObject();
                        String post_title = "";
                        String post_desc = "";
                        JSONObject meta = new JSONObject();
                        String image_name = "";
                        // The image is compressed and encoded only when one was chosen. An
                        // IOException here jumps to the catch below, and nothing is sent.
                        if (!chosen_image_path.equals(""))
                            image_name = encodeImage();
                        for (int hh = 0; hh < fields_of_this_cat.size(); hh++) {
                            FieldsTable field = fields_of_this_cat.get(hh);
                            // post_title and post_content go into post_data. Every other field
                            // goes into meta as a plain string, not wrapped in an array as stored
                            // post_meta is.
                            if (field.field_name.equals("post_title")) {
                                post_title = ((EditText) custom_views.get(hh).findViewById(R.id.field_edittext)).getText().toString().trim();
                            } else if (field.field_name.equals("post_content")) {
                                post_desc = ((EditText) custom_views.get(hh).findViewById(R.id.field_edittext)).getText().toString().trim();
                            } else {
                                String this_value = "";
                                if (field.field_type.equals("text box") || field.field_type.equals("text area")) {
                                    this_value = ((EditText) custom_views.get(hh).findViewById(R.id.field_edittext)).getText().toString();
                                    // A typed value equal to the placeholder text is sent as
                                    // empty, the same way the drop-down treats it.
                                    if (this_value.equals("انتخاب کنید"))
                                        this_value = "";
                                } else if (field.field_type.equals("drop-down")) {
                                    this_value = ((Spinner) custom_views.get(hh).findViewById(R.id.field_spinner))
                                            .getSelectedItem().toString();
                                    if (this_value.equals("انتخاب کنید"))
                                        this_value = "";
                                }
                                meta.put(field.field_name, this_value);
                            }
                        }
                        JSONObject post = new JSONObject();
                        // user_id, cats and post_id are sent as strings.
                        post.put("user_id", AppController.getInstance().getSessionManager().getUserId() + "");
                        post.put("post_title", post_title);
                        post.put("post_content", post_desc);
                        post.put("image", image_name);
                        post.put("cats", getIntent().getIntExtra("cat_id", 0) + "");
                        post.put("post_id", post_id + "");
                        params.put("meta_data", meta);
                        params.put("post_data", post);
                        Log.e("ceram", "params: " + params.toString());
                        // In VIP mode, no request is made here; the payload, post_id and form_id
                        // go to SecondStepActivity.
                        if (is_in_vip_mode)
                            startActivity(new Intent(PostAdActivity.this, SecondStepActivity.class)
                                    .putExtra("params", params.toString()).putExtra("post_id", post_id).putExtra("form_id", form_id));
                        else if (is_editting)
                            edit_ad(params);
                        else
                            post_ad(params);
                    } catch (Exception e) {
                        // Any exception while building or sending the payload is only logged, and
                        // the screen stays as it is.
                        e.printStackTrace();
                    }
                }
            }
        });
        /*                           hiding keyboard for always                                                                                                            */
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Scales the cropped file through Compressor to at most 500 by 300 as a JPEG at quality 60,
     * then compresses the bitmap again at quality 60 into memory. NO_WRAP keeps line breaks out of
     * the Base64 string, so it fits in a single JSON value.
     */
    private String encodeImage() throws IOException {
        File fd = new File(chosen_image_path);
        Bitmap avatarBitmap = new Compressor(this)
                .setMaxWidth(500)
                .setMaxHeight(300)
                .setQuality(60)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .compressToBitmap(fd);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    /**
     * Handles three results in turn: a gallery pick or camera shot starts a UCrop session, and the
     * crop result comes back here under UCrop.REQUEST_CROP, where the preview is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful gallery result without a content Uri is dropped, because the gallery branch
        // below needs data.getData() as the crop source.
        if (requestCode == galleryRQ && resultCode == RESULT_OK && (data == null || data.getData() == null))
            return;
        try {
            UCrop.Options options = new UCrop.Options();
            options.setToolbarTitle("انتخاب محدوده");
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.ceram_red));
            options.setToolbarColor(ContextCompat.getColor(this, R.color.ceram_red));
            options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.ceram_red));
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(100);
            // Crops are fixed to a 16:10 shape, matching the preview card.
            options.withAspectRatio(16, 10);
            if (requestCode == galleryRQ && resultCode == RESULT_OK) {
                Uri sourceuri = data.getData();
                // Gallery and camera crops both write to the same tmpimage.jpg, so a new crop
                // replaces the previous one.
                Uri destinationuri = Uri.fromFile(new File(getExternalFilesDir(null).getAbsolutePath(), "tmpimage.jpg"));
                UCrop.of(sourceuri, destinationuri).withOptions(options).start(PostAdActivity.this);
            } else if (requestCode == cameraRQ && resultCode == RESULT_OK) {
                if (imageToUploadUri != null) {
                    PostAdActivity.this.getContentResolver().notifyChange(imageToUploadUri, null);
                    Uri sourceuri = imageToUploadUri;
                    Uri destinationuri = Uri.fromFile(new File(getExternalFilesDir(null).getAbsolutePath(), "tmpimage.jpg"));
                    UCrop.of(sourceuri, destinationuri)
                            .withOptions(options)
                            .start(PostAdActivity.this);
                }
            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                // The cropped file's path becomes chosen_image_path, which encodeImage reads on
                // submit.
                final Uri resultUri = UCrop.getOutput(data);
                Bitmap cropped_bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                preview_image.setImageBitmap(cropped_bitmap);
                preview_layout.setVisibility(View.VISIBLE);
                image_chooser_layout.setVisibility(View.GONE);
                chosen_image_path = resultUri.getPath();
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        } catch (Exception e) {
            // Failures here are only logged and leave the previous image state as it was.
            e.printStackTrace();
        }

    }

    /**
     * Sends a new ad. A non-cancelable progress dialog covers the request. A result of 1 shows a
     * success dialog whose button closes the screen; any other result shows the server's msg in an
     * error dialog.
     */
    private void post_ad(final JSONObject params) {
        progressDialog = new AwesomeProgressDialog(this)
                .setCancelable(false)
                .setMessage("لطفا کمی صبر کنید ...")
                .setTitle("در حال برقراری ارتباط");
        progressDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "http://www.adsportal.example/?ad2app_send_ads_cf", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        if (response.optInt("result", 0) == 1)
                            new AwesomeSuccessDialog(PostAdActivity.this)
                                    .setTitle("عملیات با موفقیت انجام شد")
                                    .setMessage(response.optString("msg", ""))
                                    .setDoneButtonText("تایید")
                                    .showDoneButton(true)
                                    .setDoneButtonClick(new Closure() {
                                        @Override
                                        public void exec() {
                                            finish();
                                        }
                                    })
                                    .show();
                        else
                            new AwesomeErrorDialog(PostAdActivity.this)
                                    .setTitle("خطا در ثبت آگهی")
                                    .setMessage(response.optString("msg", ""))
                                    .setButtonText("تایید")
                                    .show();
                        Log.e("ceram", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, a generic error dialog is shown and the screen
                // stays open, so the user can submit again.
                progressDialog.hide();
                new AwesomeErrorDialog(PostAdActivity.this)
                        .setTitle("خطا در برقرای ارتباط")
                        .setButtonText("تایید")
                        .show();
                Log.e("ceram", error.toString());
            }
        });
        // Each attempt times out after 12000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "post_ad");
    }

    /**
     * Sends changes to an existing ad to a different endpoint, with the same dialog flow as
     * post_ad. Here the success dialog is shown when the response's error field equals 1, and the
     * error dialog otherwise.
     */
    private void edit_ad(final JSONObject params) {
        progressDialog = new AwesomeProgressDialog(this)
                .setCancelable(false)
                .setMessage("لطفا کمی صبر کنید ...")
                .setTitle("در حال برقراری ارتباط");
        progressDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "http://www.adsportal.example/?ad2app_edit_ads_cf", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        Log.e("ceram", "edit ad response : " + response);
                        if (response.optInt("error", 0) == 1)
                            new AwesomeSuccessDialog(PostAdActivity.this)
                                    .setTitle("عملیات با موفقیت انجام شد")
                                    .setMessage(response.optString("msg", ""))
                                    .setDoneButtonText("تایید")
                                    .showDoneButton(true)
                                    .setDoneButtonClick(new Closure() {
                                        @Override
                                        public void exec() {
                                            finish();
                                        }
                                    })
                                    .show();
                        else
                            new AwesomeErrorDialog(PostAdActivity.this)
                                    .setTitle("خطا در ذخیره تغییرات")
                                    .setMessage(response.optString("msg", ""))
                                    .setButtonText("تایید")
                                    .show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                new AwesomeErrorDialog(PostAdActivity.this)
                        .setTitle("خطا در برقرای ارتباط")
                        .setButtonText("تایید")
                        .show();
                Log.e("ceram", error.toString());
            }
        });
        // Each attempt times out after 12000 ms, the same as in post_ad.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "edit_ad");
    }
}
