/*
 * Shows one stored ad, looked up in the local ObjectBox store by the post_id intent extra, inside
 * a pull-to-zoom scroll view with image, title and HTML body. onCreate parses the ad's post_meta
 * JSON once and sorts each field by its stored label. Company fields fill the company_* strings
 * and set is_vip; other fields become rows in the meta list. The click listeners set up afterwards
 * read those strings only when tapped. The ad's author also gets edit and delete actions, and
 * delete_ad posts the id through the app's Volley queue and reports the result in dialogs.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeProgressDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Entities.CatsTables;
import syrevan.karo.ceramcenter.Entities.CatsTables_;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.Entities.FeedTable_;
import syrevan.karo.ceramcenter.Entities.FieldsTable;
import syrevan.karo.ceramcenter.Entities.FieldsTable_;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.func;

public class DetailActivity extends BaseActivity {


    private PullToZoomScrollViewEx scrollView;
    private LayoutInflater inflater;
    private BoxStore boxStore;
    /**
     * Field definitions, looked up by field_name to get the label that decides how each post_meta
     * entry is shown.
     */
    private Box<FieldsTable> filedsBox;
    private Box<FeedTable> feedBox;
    private Box<CatsTables> catsBox;
    /**
     * The ad on screen; set once in onCreate and read later by the click listeners and delete_ad.
     */
    FeedTable feed;

    /**
     * Stays empty unless an ordinary meta field's label contains the contact word; empty means the
     * dial row is hidden.
     */
    private String phone_number = "";

    /**
     * Becomes true as soon as any of the seven company labels has a non-empty value.
     */
    boolean is_vip = false;
    String company_name = "";
    String company_major = "";
    String company_about = "";
    String company_phone = "";
    String company_fax = "";
    String company_email = "";
    /**
     * Passed unparsed to ProductsActivity; an empty value hides the products action.
     */
    String products_json = "";
    private LinearLayout company_layout;
    /**
     * Kept as a field so the Volley callbacks in delete_ad can hide the same dialog they follow.
     */
    private AwesomeProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boxStore = AppController.getInstance().getBoxStore();
        filedsBox = boxStore.boxFor(FieldsTable.class);
        feedBox = boxStore.boxFor(FeedTable.class);
        catsBox = boxStore.boxFor(CatsTables.class);


        // A missing extra defaults to 0, and the query then looks for post 0; when no row matches,
        // feed is null.
        feed = feedBox.query().equal(FeedTable_.post_id, getIntent().getIntExtra("post_id", 0))
                .build().findFirst();

        // Leaving before setContentView means none of the view setup below ever runs with a null
        // feed.
        if (feed == null) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

// finally change the color
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            // The translucent status flag added here is cleared again in onPause.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 this asks for dark navigation buttons over the gray navigation bar set
            // above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        setContentView(R.layout.activity_detail);
        inflater = LayoutInflater.from(this);

        scrollView =
                findViewById(R.id.scroll_view);


        // The zoom image, scroll content and header are inflated separately and handed to the
        // scroll view; later lookups go through its root or header view.
        View zoomView = inflater.inflate(R.layout.detail_zoom_view, null, false);
        scrollView.setZoomView(zoomView);

        View contentView = inflater.inflate(R.layout.feed_detail_content, null, false);
        scrollView.setScrollContentView(contentView);

        scrollView.setHeaderView(inflater.inflate(R.layout.detail_head_view, null, false));
        scrollView.getHeaderView().findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        View rootView = scrollView.getRootView();

        LinearLayout gallery_action = rootView.findViewById(R.id.gallery_action);
        LinearLayout products_action = rootView.findViewById(R.id.products_action);
        company_layout = rootView.findViewById(R.id.company_layout);


        ImageView zoom_view =  scrollView.getZoomView().findViewById(R.id.iv_zoom);
        // The image field may hold a comma-separated list: for "a.jpg,b.jpg" the header loads
        // a.jpg and the gallery action passes the whole string to GalleryActivity; a single URL
        // hides the gallery action.
        if (feed.image.contains(",")) {
            String[] urls = feed.image.split(",");
            Glide.with(this).load(urls[0]).placeholder(R.drawable.placeholder).into(zoom_view);
            gallery_action.setVisibility(View.VISIBLE);

            gallery_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DetailActivity.this, GalleryActivity.class).putExtra("images", feed.image));
                }
            });
        } else {
            Glide.with(this).load(feed.image).placeholder(R.drawable.placeholder).into(zoom_view);
            gallery_action.setVisibility(View.GONE);
        }



        TextView detail_title = (TextView) rootView.findViewById(R.id.detail_title);
        TextView detail_body = (TextView) rootView.findViewById(R.id.detail_body);

        // Edit and delete are shown only when the logged-in user's id equals the ad's post_author.
        final LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        int user_id = AppController.getInstance().getSessionManager().getUserId();
        if (user_id == feed.post_author) {
            edit_layout.setVisibility(View.VISIBLE);
        } else {
            edit_layout.setVisibility(View.GONE);
        }

        detail_title.setText(feed.post_title);
        // post_content is parsed as HTML so its tags render as formatting rather than text.
        detail_body.setText(Html.fromHtml(feed.post_content));


        findViewById(R.id.delete_ad_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation first; only the warning button calls delete_ad,
                // with the numeric post_id turned into a string.
                new AwesomeWarningDialog(DetailActivity.this)
                        .setTitle("آیا برای حذف این آگهی اطمینان کافی دارید؟")
                        .setMessage("")
                        .setButtonText("بله")
                        .setWarningButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                delete_ad(feed.post_id+"");
                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.edit_ad_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is found by matching its title to feed.cats, because PostAdActivity
                // needs cat_id; if no title matches, the tap does nothing.
                CatsTables category = catsBox.query().equal(CatsTables_.title, feed.cats)
                        .build().findFirst();

                if (category != null) {
                    startActivity(new Intent(DetailActivity.this, PostAdActivity.class)
                            .putExtra("post_id", feed.post_id)
                            .putExtra("cat_id", category.cat_id));
                }


            }
        });


        LinearLayout contact_layout = rootView.findViewById(R.id.contact_layout);
        LinearLayout meta_container_layout = findViewById(R.id.meta_container_layout);
        // Cleared before the meta rows are rebuilt below.
        meta_container_layout.removeAllViews();

        // Company fields mark the ad as VIP; other fields are listed as meta items
        String json = feed.post_meta;
        // With null or empty post_meta nothing is parsed, so every company string stays empty and
        // the contact, products and company sections all end up hidden.
        if (json != null && !json.equals("")) {
            try {
                // Expected shape is an object mapping field_name to an array, of which only the
                // first element is read; for {"f12":["x"]}, a FieldsTable row named f12 with a
                // non-company label gives one meta row showing its label and x.
                JSONObject obj = new JSONObject(json);
                JSONArray names  = obj.names();
                // For an empty object names() returns null, but obj.length() is then 0, so the
                // loop body never dereferences it.
                for (int b = 0; b < obj.length(); b++) {
                    if (names.optString(b) != null && !names.optString(b).equals("")) {

                        JSONArray values = obj.optJSONArray(names.optString(b));
                        // Keys whose value is not an array, or whose first element is empty, are
                        // skipped.
                        if (values != null && values.optString(0) != null && !values.optString(0).equals("")) {
                            // A key with no matching FieldsTable row is dropped without a row or
                            // any company value.
                            FieldsTable field = filedsBox.query().equal(FieldsTable_.field_name, names.optString(b)).build().findFirst();
                            if (field != null) {
                                // Company labels must match exactly; each stores its value and
                                // sets is_vip, and none of them is added to the meta list.
                                if (field.field_label.equals("نام شرکت")) {
                                    company_name = values.optString(0);
                                    is_vip = true;
                                } else if (field.field_label.equals("زمینه فعالیت")) {
                                    company_major = values.optString(0);
                                    is_vip = true;
                                } else if (field.field_label.equals("درباره شرکت")) {
                                    company_about = values.optString(0);
                                    is_vip = true;
                                } else if (field.field_label.equals("شماره تماس شرکت")) {
                                    company_phone = values.optString(0);
                                    is_vip = true;
                                } else if (field.field_label.equals("فکس")) {
                                    company_fax = values.optString(0);
                                    is_vip = true;
                                } else if (field.field_label.equals("ایمیل شرکت")) {
                                    company_email = values.optString(0);
                                    is_vip = true;
                                } else if (field.field_label.equals("لیست محصولات")) {
                                    products_json = values.optString(0);
                                    is_vip = true;
                                } else {
                                    // This is a substring match, so a later field whose label
                                    // contains the contact word overwrites an earlier one; the
                                    // field is still listed as a row too.
                                    if (field.field_label.contains("تماس")) {
                                        phone_number = values.optString(0);
                                    }

                                    View v = inflater.inflate(R.layout.meta_item, null, false);
                                    ((TextView) v.findViewById(R.id.field_label)).setText(field.field_label);
                                    ((TextView) v.findViewById(R.id.field_value)).setText(values.optString(0));

                                    meta_container_layout.addView(v);
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON stops parsing at the failing point; rows and company values
                // already collected are kept.
                e.printStackTrace();
            }
        }

        // An empty phone_number hides the contact row; otherwise tapping it opens the dialer.
        if (phone_number.equals("")) {
            contact_layout.setVisibility(View.GONE);
        } else {
            contact_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_DIAL only fills in the number in the dialer and places no call; a
                        // failure such as no app handling the intent is caught and logged.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone_number));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }



        // Non-empty product JSON shows the products action, which forwards that raw string.
        if (products_json.equals("")) {
            products_action.setVisibility(View.GONE);

        } else {
            products_action.setVisibility(View.VISIBLE);
            products_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DetailActivity.this, ProductsActivity.class)
                    .putExtra("json", products_json));
                }
            });
        }



        // Ads whose post_status is "pending" show a prompt in the header.
        if (feed.post_status.equals("pending")) {
            scrollView.getHeaderView().findViewById(R.id.pending_prompt).setVisibility(View.VISIBLE);
        } else {
            scrollView.getHeaderView().findViewById(R.id.pending_prompt).setVisibility(View.GONE);

        }



        // A VIP ad hides the plain contact row even when phone_number is set; the company section
        // is shown instead.
        if (is_vip) {
            contact_layout.setVisibility(View.GONE);
            company_layout.setVisibility(View.VISIBLE);
        } else {
            company_layout.setVisibility(View.VISIBLE);
            company_layout.setVisibility(View.GONE);
        }


        // These listeners read the company_* fields at tap time, after the parse above has filled
        // them; an ad without company fields passes empty strings.
        findViewById(R.id.company_info_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DetailActivity.this, CompanyInfoActivity.class)
                        .putExtra("name", company_name)
                .putExtra("major", company_major)
                .putExtra("about", company_about));

            }
        });

        findViewById(R.id.company_contact_Action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DetailActivity.this, CompanyContactActitvty.class)
                        .putExtra("phone", company_phone)
                        .putExtra("fax", company_fax)
                        .putExtra("email", company_email));
            }
        });

    }

    /**
     * Both the header back icon and the system back key end up here and simply finish the
     * activity.
     */
    public void onBackPressed() {

        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the translucent status flag added in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Shows a non-cancelable progress dialog, posts post_id as a form parameter, and both
     * callbacks hide that dialog before showing the result.
     */
    final void delete_ad(final String post_id) {
        progressDialog = new AwesomeProgressDialog(this)
                .setCancelable(false)
                .setMessage("لطفا کمی صبر کنید ...")
                .setTitle("در حال برقراری ارتباط");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.tileshop.example/?ad2app_delete_ads", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response = func.fixEncoding(response);
                progressDialog.hide();

                Log.e("ceram", "get ads response = " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without an error field reads as -1.
                    int error = obj.optInt("error", -1);

                    // An error value of 0 opens the error dialog; any other value, including the
                    // -1 default, opens the success dialog, whose done button finishes this
                    // activity through DoneFinishClosure. A JSONException leaves only the hidden
                    // progress dialog and a stack trace.
                    if (error == 0) {
                        final AwesomeErrorDialog errorDialog = new AwesomeErrorDialog(DetailActivity.this)
                                .setTitle("خطا در هنگام حذف آگهی")
                                .setMessage("در هنگام حذف آگهی خطایی رخ داده است، لطفا برای اطلاعات بیشتر با پشتیبانی تماس بگیرید")
                                .setButtonText("خب")
                                .setCancelable(true);
                        // The closure needs the dialog instance, so the dialog is built first and
                        // then given its button handler.
                        errorDialog.setErrorButtonClick(new ErrorDismissClosure(errorDialog));

                        errorDialog.show();
                    } else {
                        new AwesomeSuccessDialog(DetailActivity.this)
                                .setTitle("آگهی مورد نظر با موفقیت حذف شد")
                                .setMessage("")
                                .setDoneButtonClick(new DoneFinishClosure(DetailActivity.this))
                                .setDoneButtonText("تایید")
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts land here and show a generic connection error.
                progressDialog.hide();
                new AwesomeErrorDialog(DetailActivity.this)
                        .setTitle("خطا در برقرای ارتباط")
                        .setButtonText("تایید")
                        .show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", post_id);

                return params;
            }
        };


        // Each attempt times out after 12 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The "delete_ad" tag is handed to the app's request queue together with the request.
        AppController.getInstance().addToRequestQueue(stringRequest, "delete_ad");
    }
}
