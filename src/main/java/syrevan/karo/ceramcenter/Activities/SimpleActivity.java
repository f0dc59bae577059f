/*
 * Shows one of three text pages, chosen by the page_id extra: a cached copy appears at once and a
 * fresh copy is fetched from the server. initLayout sets the title and renders the cached HTML
 * kept in SessionManager, then calls get_page. get_page requests the page with Volley, stores its
 * content.rendered HTML back into SessionManager and calls initLayout(false) to redraw without
 * fetching again. The active flag keeps callbacks from touching views while paused. onPause
 * cancels requests tagged get_page and records in reload_on_resume whether one must start again.
 */
package syrevan.karo.ceramcenter.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.SessionManager;
import syrevan.karo.ceramcenter.helper.func;

public class SimpleActivity extends BaseActivity {
    private int page_id;
    private TextView title , content;
    private ProgressBar progressBar;
    private ImageView retry_icon ;
    private CardView cardView;
    private SessionManager sessionManager;
    /**
     * True between onResume and onPause; the response handlers update views only while it is set.
     */
    private boolean active = false;
    /**
     * Set when onPause cancelled a load that the spinner was showing, so onResume starts it again.
     */
    private boolean reload_on_resume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(SimpleActivity.this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(SimpleActivity.this, R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(R.layout.activity_simple);
        // -1 is the default for a missing extra. An id other than 49, 51 or 53 shows no title or
        // text but is still fetched, and its response is not stored.
        page_id = getIntent().getIntExtra("page_id",-1);
        if (page_id == -1){
            onBackPressed();
            // Returning here skips wiring views and starting a load for a screen that is already
            // closing.
            return;
        }
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sessionManager = AppController.getInstance().getSessionManager();
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retry_icon = (ImageView) findViewById(R.id.simple_retry_btn);
        cardView = (CardView) findViewById(R.id.cardview);
        retry_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_page(page_id);
            }
        });
        // true: show the cached text first, then refresh it from the server.
        initLayout(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        if (reload_on_resume) {
            reload_on_resume = false;
            get_page(page_id);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        AppController.getInstance().cancelPendingRequests("get_page");
        // A reload is needed only if the spinner was up, which get_page shows only when there was
        // no text on screen. When cached text was visible, the cancelled refresh is not retried.
        reload_on_resume = progressBar.getVisibility() == View.VISIBLE;
    }

    // fetch: whether to request the page from the server after showing the cached text
    private void initLayout(boolean fetch){
        // In each case an empty cache shows the retry icon and leaves the card as it was, while a
        // filled cache hides retry and shows the card. Content is set either way, so an empty
        // cache gives empty text, which get_page then checks to decide on the spinner.
        switch (page_id){
            case 49:{
                title.setText("قوانین");
                if (sessionManager.getPrivacyText().equals("")){
                    retry_icon.setVisibility(View.VISIBLE);
                }else{
                    retry_icon.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                }
                // The overload taking FROM_HTML_MODE_COMPACT needs API 24; older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    content.setText(Html.fromHtml(sessionManager.getPrivacyText(), Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
                }else{
                    content.setText(Html.fromHtml(sessionManager.getPrivacyText()), TextView.BufferType.SPANNABLE);
                }
                break;
            }
            case 51:{
                title.setText("درباره اپلیکیشن");
                if (sessionManager.getAboutText().equals("")){
                    retry_icon.setVisibility(View.VISIBLE);
                }else{
                    retry_icon.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    content.setText(Html.fromHtml(sessionManager.getAboutText(), Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
                }else{
                    content.setText(Html.fromHtml(sessionManager.getAboutText()), TextView.BufferType.SPANNABLE);
                }
                break;

            }
            case 53:{
                title.setText("پشتیبانی");
                if (sessionManager.getSupportText().equals("")){
                    retry_icon.setVisibility(View.VISIBLE);
                }else{
                    retry_icon.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    content.setText(Html.fromHtml(sessionManager.getSupportText(), Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
                }else{
                    content.setText(Html.fromHtml(sessionManager.getSupportText()), TextView.BufferType.SPANNABLE);
                }
                break;
            }
        }
        if (fetch) {
            get_page(page_id);
        }
    }

    private void get_page(final int id){
        retry_icon.setVisibility(View.GONE);
        // The spinner shows and the card hides only when nothing is on screen yet. With cached
        // text the old content stays visible while the refresh runs in the background.
        if (content.getText().toString().equals("")){
            progressBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
        }
        String url = "";
        try{
            url = "http://www.tileshop.example/wp-json/wp/v2/pages/"+id;
        }catch (Exception e){
            e.printStackTrace();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    response  = func.fixEncoding(response);
                    Log.e("ceram", "get page response = " + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The page text is the rendered HTML under content.rendered; if the
                        // rendered key is missing an empty string is stored.
                        String value = obj.optJSONObject("content").optString("rendered" , "");
                        // The text is saved under the id the request was made with, so a later
                        // visit can show it from the cache even if this screen is gone by the time
                        // the response arrives.
                        switch (id){
                            case 49:{
                                sessionManager.setPrivacyText(value);
                                break;
                            }
                            case 51:{
                                sessionManager.setAboutText(value);
                                break;
                            }
                            case 53:{
                                sessionManager.setSupportText(value);
                                break;
                            }
                        }
                        // Views are redrawn only while this screen is resumed; the text itself has
                        // already been saved to the session.
                        if (active) {
                            progressBar.setVisibility(View.GONE);
                            // Passing false keeps initLayout from starting another fetch, which
                            // would otherwise repeat the request after every response.
                            initLayout(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ceram", "get page error : " + error.networkResponse);
                    if (active) {
                        progressBar.setVisibility(View.GONE);
                        // Retry is offered only when there is no text to show; with cached text on
                        // screen a failed refresh stays silent.
                        if (content.getText().toString().equals("")) {
                            retry_icon.setVisibility(View.VISIBLE);
                        }
                    }
                }
        });
        // Timeout of 12000 ms (12 seconds), passed to DefaultRetryPolicy with its default backoff
        // multiplier.
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // The get_page tag lets onPause cancel this request through AppController.
        AppController.getInstance().addToRequestQueue(strReq, "get_page");

    }
}
