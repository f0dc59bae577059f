/*
 * Shows the signed-in user's own ads. The list is first filled from stored FeedTable rows whose
 * post_author matches the session user id. get_my_ads then posts the session credentials to the
 * server and replaces both the shown list and the matching stored rows with the response. onCreate
 * must build the views, feed_items and feed_adapter before get_my_ads runs, because the Volley
 * callbacks write into feed_items and switch the progress, retry and empty-result layouts. Tapping
 * a row opens DetailActivity with that ad's post id, using a shared-element transition where the
 * platform supports it.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.objectbox.Box;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Adapters.FeedRecyclerAdapter;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.Entities.FeedTable_;
import syrevan.karo.ceramcenter.Interfaces.OnLoadMoreListener;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.FeedListItem;
import syrevan.karo.ceramcenter.ViewHodlers.FeedViewHodler;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.ItemClickSupport;
import syrevan.karo.ceramcenter.helper.SessionManager;
import syrevan.karo.ceramcenter.helper.func;

public class MyadsActivity extends BaseActivity {


    private FeedRecyclerAdapter feed_adapter;
    /**
     * Backing list shared with feed_adapter. The cache load and the network response both write
     * into this same instance, so it is cleared and refilled rather than replaced, and the adapter
     * is notified afterwards.
     */
    private List<FeedListItem> feed_items;
    private RecyclerView feed_recycler;
    /**
     * ObjectBox box of feed posts; this screen filters it by post_author and replaces rows by
     * post_id.
     */
    private Box<FeedTable> feedBox;
    /**
     * progress_layout covers a request in flight; retry_layout appears only when a request fails
     * while nothing is listed.
     */
    private FrameLayout progress_layout,retry_layout;
    private LinearLayout no_res_layout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow()
                    .setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        // Dark icons on the light system bars where supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both light flags are passed together because a second call that set only the
            // navigation flag would drop the status-bar flag set just above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }



        setContentView(R.layout.activity_myads);

        // The box must exist before the cache query below, which reads this user's stored ads from
        // it.
        feedBox = AppController.getInstance().getBoxStore().boxFor(FeedTable.class);

        no_res_layout = findViewById(R.id.no_res_layout);
        progress_layout = findViewById(R.id.loading_layout);
        retry_layout = findViewById(R.id.retry_layout);


        retry_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry repeats the same request, reading mobile, password and user id fresh
                // from SessionManager.
                SessionManager sessionManager = AppController.getInstance().getSessionManager();
                get_my_ads(sessionManager.getMobile(),sessionManager.getPassword(),sessionManager.getUserId() +"");

            }
        });

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        feed_recycler = findViewById(R.id.my_ads_recycler);
        feed_items = new ArrayList<>();
        // Only cached rows of the current user are shown. For example, with user id 7, only rows
        // stored with post_author 7 appear before the network answers.
        List<FeedTable> list = feedBox.query()
                .equal(FeedTable_.post_author,AppController.getInstance().getSessionManager().getUserId())
                .build().find();

        if(list.size() > 0){
            for (FeedTable item : list){
                try {
                    String country = "";
                    String price = "";
                    // Country and price are stored as arrays inside the serialized post_meta, and
                    // only the first entry of each is shown. A missing or empty array leaves the
                    // empty string. An exception here skips only this row.
                    JSONObject post_meta = func.postMeta(item.post_meta);
                    JSONArray country_ar = post_meta.optJSONArray("cp_country");
                    JSONArray price_ar = post_meta.optJSONArray("cp_price");

                    if(country_ar != null && country_ar.length() > 0){
                        country = country_ar.optString(0);
                    }
                    if(price_ar != null && price_ar.length() > 0){
                        price = price_ar.optString(0);
                    }

                    feed_items.add(new FeedListItem(item.post_title,country,item.post_date,price,
                            item.image,item.post_id,item.post_status));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        feed_recycler.setLayoutManager(new LinearLayoutManager(MyadsActivity.this, LinearLayoutManager.VERTICAL, false));

        // The load-more listener does nothing because all of the user's ads come in one request
        // and there is no paging.
        feed_adapter = new FeedRecyclerAdapter(feed_items, new WeakReference<>(this),
                feed_recycler, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        feed_recycler.setAdapter(feed_adapter);
        feed_recycler.setNestedScrollingEnabled(false);
        // The clicked position indexes feed_items directly, so the list and adapter must stay in
        // step.
        ItemClickSupport.addTo(feed_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                FeedViewHodler holder = (FeedViewHodler) recyclerView.
                        findViewHolderForAdapterPosition(position);

                // Each pair ties a view in the tapped row to the name the shared-element
                // transition matches it by. The intent itself carries only the post id.
                Pair<View, String> imagePair = Pair.create(holder.image, "image");
                Pair<View, String> titlePair = Pair.create(holder.title, "title");
                Pair<View, String> cardPair = Pair.create(holder.feed_card, "card");


                Intent intent = new Intent(MyadsActivity.this, DetailActivity.class).putExtra("post_id",feed_items.get(position).getId());
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(MyadsActivity.this,
                                imagePair,titlePair,cardPair);

                // The options bundle is used only from Lollipop; older versions start
                // DetailActivity without the transition.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }

            }
        });


        SessionManager sessionManager = AppController.getInstance().getSessionManager();
        // The initial fetch runs after the cached rows are already on screen, so the user sees
        // stored ads while waiting.
        get_my_ads(sessionManager.getMobile(),sessionManager.getPassword(),sessionManager.getUserId() +"");



    }


    /**
     * Sends user_id, username (the session mobile) and password as POST form fields and expects a
     * JSON array of posts. On success the shown list is rebuilt from the response and each post is
     * rewritten in the box. On failure the cached list stays, and retry_layout appears only if
     * nothing is listed.
     */
    private void get_my_ads(final String mobile ,final String password, final String user_id){


        // Retry is hidden before the progress layout is shown, so the two never appear together.
        retry_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.tileshop.example/?ad2app_my_ads", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                // The raw body passes through func.fixEncoding before it is logged and parsed.
                response = func.fixEncoding(response);
                Log.e("ceram","get ads response = " + response);


                progress_layout.setVisibility(View.GONE);
                try {

                    JSONArray posts = new JSONArray(response);
                    // Cleared before the loop so the server's list fully replaces the cached rows
                    // on screen. For example, 5 cached ads and a response of 3 leaves 3 rows.
                    feed_items.clear();
                    if(posts.length() > 0) {
                        for (int i = 0; i < posts.length(); i++) {

                            JSONObject item = posts.optJSONObject(i);
                            // Any stored row with the same post id is removed here and a fresh one
                            // is put at the end of the loop, so repeating the request replaces
                            // entries instead of duplicating them. A missing ID falls back to 0.
                            FeedTable feedTable = feedBox.query()
                                    .equal(FeedTable_.post_id, item.optInt("ID", 0))
                                    .build().findFirst();
                            String image = "";
                            String price = "";
                            String country = "";
                            // The first image URL becomes the thumbnail for both the list row and
                            // the stored record; with no images it stays empty.
                            JSONArray images = item.optJSONArray("images");
                            if(images != null) {
                                if (images.length() > 0) {
                                    image = images.optString(0);
                                }
                            }

                            if(feedTable != null)
                                feedBox.remove(feedTable);

                            FeedTable new_item = new FeedTable(item.optInt("ID",0),
                                    item.optString("post_date",""),
                                    item.optString("post_content",""),
                                    item.optString("post_title",""),
                                    item.optString("post_status",""),
                                    item.optString("post_meta",""),
                                    item.optString("cats",""),
                                    image,
                                    item.optInt("post_author",0)
                            );

                            // Country and price are parsed the same way as on the cache path, so
                            // cached and fresh rows show the same fields.
                            JSONObject post_meta = func.postMeta(item.optString("post_meta",""));
                            JSONArray country_ar = post_meta.optJSONArray("cp_country");
                            JSONArray price_ar = post_meta.optJSONArray("cp_price");

                            if(country_ar != null) {
                                if (country_ar.length() > 0) {
                                    country = country_ar.optString(0);
                                }
                            }
                            if(price_ar != null) {
                                if (price_ar.length() > 0) {
                                    price = price_ar.optString(0);
                                }
                            }

                            feed_items.add(new FeedListItem(item.optString("post_title",""),
                                    country,
                                    item.optString("post_date",""),
                                    price, image,
                                    item.optInt("ID",0),
                                    item.optString("post_status","")
                            ));


                        // Each post is stored only after its list item is built, inside the same
                        // loop iteration.
                        feedBox.put(new_item);
                        }

                        feed_adapter.notifyDataSetChanged();
                    }
                    else {
                        // With an empty array the list is already cleared, so the adapter shows
                        // nothing and the no-results layout appears instead.
                        feed_adapter.notifyDataSetChanged();
                        no_res_layout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.GONE);
                Log.e("ceram", "get ads error : " + error.networkResponse);


                // On failure, rows already listed from the cache stay visible; the retry layout
                // appears only when there are none.
                if(feed_items.size() == 0) {
                    retry_layout.setVisibility(View.VISIBLE);
                }

            }
        }) {



            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("username", mobile);
                params.put("password", password);

                return params;
            }

        };

        // 12-second timeout. A retry count of -1 leaves no further attempts, so a timeout reaches
        // the error listener after a single try.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,"get_my_ads");
    }


}
