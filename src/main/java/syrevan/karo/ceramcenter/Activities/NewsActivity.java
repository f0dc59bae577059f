/*
 * Lists news posts from the site's WordPress REST API, 30 per page, backed by NewsTable rows in
 * ObjectBox. onCreate shows any stored news at once and marks the list as coming from cache.
 * get_posts then requests the current page: the first non-empty response clears the cached entries
 * before appending, and later responses append further pages for endless scrolling.
 * Pull-to-refresh resets the page and the end flag and sets the cache flag again, so the next
 * response replaces the list. Each received post is upserted into the box by post id, and
 * NewsDetailActivity reads those rows when a row is tapped.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import io.objectbox.Box;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Adapters.NewsRecyclerAdapter;
import syrevan.karo.ceramcenter.Entities.NewsTable;
import syrevan.karo.ceramcenter.Entities.NewsTable_;
import syrevan.karo.ceramcenter.Interfaces.OnLoadMoreListener;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.NewsListItem;
import syrevan.karo.ceramcenter.ViewHodlers.NewsViewHolder;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.ItemClickSupport;
import syrevan.karo.ceramcenter.helper.func;

public class NewsActivity extends BaseActivity {

    private RecyclerView news_recycler;
    private NewsRecyclerAdapter newsRecyclerAdapter;
    private List<NewsListItem> news_items;
    private Box<NewsTable> newsBox;
    /**
     * True while news_items holds entries that the next non-empty response must replace rather
     * than extend. The cache load and refresh set it; the first non-empty response clears it.
     */
    private boolean is_loaded_from_cache = false;
    private SwipyRefreshLayout swipeRefreshLayout;

    private ProgressBar progressBar;
    private ImageView retry_btn;
    /**
     * 1-based page of the next request. onLoadMore raises it, refresh resets it, and a failed
     * request lowers it again.
     */
    private int page = 1;
    /**
     * Set only when the server answers 400. It stops further load-more requests until a refresh
     * clears it.
     */
    private boolean has_reached_the_end = false;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow()
                    .setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        // Dark icons on the light system bars where supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both flags are passed in one call because setSystemUiVisibility replaces the earlier
            // status-bar flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        setContentView(R.layout.activity_news);

        news_recycler = findViewById(R.id.news_recycler);
        retry_btn = findViewById(R.id.retry_btn);
        progressBar = findViewById(R.id.progress);
        swipeRefreshLayout = findViewById(R.id.swipyrefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A refresh restarts from page 1. Marking the current list as cache makes the
                // first non-empty response replace it instead of appending page 1 again after the
                // existing pages.
                page = 1;
                has_reached_the_end = false;
                is_loaded_from_cache = true;
                get_posts();
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        newsBox = AppController.getInstance().getBoxStore().boxFor(NewsTable.class);
        // Every stored news row is loaded, and the list is reversed from the box's order before
        // display.
        List<NewsTable> list = newsBox.query().build().find();

        news_items  = new ArrayList<>();

        if(list.size() > 0){
            is_loaded_from_cache = true;
            for (NewsTable item : list){
                news_items.add(new NewsListItem(item.image_url,item.title,item.post_id));
            }
            Collections.reverse(news_items);
        }

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_posts();
            }
        });

        news_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter calls onLoadMore near the end of the list.
        newsRecyclerAdapter = new NewsRecyclerAdapter(news_items, new WeakReference<>(this),
                news_recycler,new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: at page 2, reaching the end requests page 3, which is posts 61–90 at 30
                // per page. Once the end flag is set, nothing is requested.
                if(!has_reached_the_end) {
                    page++;
                    get_posts();
                }
            }
        });
        news_recycler.setAdapter(newsRecyclerAdapter);

        ItemClickSupport.addTo(news_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // Only the image takes part in the shared-element transition, under the name
                // "image".
                RoundedImageView image = ((NewsViewHolder) recyclerView.
                        findViewHolderForAdapterPosition(position)).image;


                Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class)
                        .putExtra("post_id",news_items.get(position).getId());
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(NewsActivity.this,
                                image,"image");

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent,options.toBundle());
                }
                else{
                    startActivity(intent);
                }

            }
        });


        get_posts();
    }



    private void get_posts(){

        // Loading indicators are touched only when active holds; the request below is sent either
        // way.
        if (active){


            // The full progress bar shows only for an empty list; otherwise the refresh spinner
            // runs so existing items stay visible.
            if(news_items.size() == 0)
                progressBar.setVisibility(View.VISIBLE);
            else
                swipeRefreshLayout.setRefreshing(true);

            retry_btn.setVisibility(View.GONE);
            // setLoading here is paired with setLoaded in both the success and error callbacks.
            newsRecyclerAdapter.setLoading();

        }


        String url = "";
        try {
            // per_page is fixed at 30, so page n covers posts 30·(n−1)+1 to 30·n.
            url = "http://www.tileshop.example/wp-json/wp/v2/posts?per_page=30&page="+page;
        }catch (Exception e){
            e.printStackTrace();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                response = func.fixEncoding(response);
                Log.e("ceram","get posts response = " + response);

                // The adapter is released from loading before parsing, so a parse failure does not
                // leave it stuck.
                newsRecyclerAdapter.setLoaded();

                try {
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    JSONArray posts = new JSONArray(response);
                    // An empty array changes nothing: the cache flag stays set and the end flag is
                    // not raised; only a 400 error does that.
                    if(posts.length() > 0) {

                        // The cached entries are dropped only once real data has arrived, so a
                        // failed or empty fetch keeps them on screen.
                        if(is_loaded_from_cache) {
                            is_loaded_from_cache = false;
                            news_items.clear();
                        }

                        for (int i = 0; i < posts.length(); i++) {

                            JSONObject post = posts.optJSONObject(i);
                            JSONObject content = post.optJSONObject("content");
                            JSONObject title = post.optJSONObject("title");

                            news_items.add(new NewsListItem(post.optString("fimg_url",""),
                                    title.optString("rendered",""),
                                    post.optInt("id",0)));
                            // Upsert by post id: an existing row is updated in place, otherwise a
                            // new row is created. This is the content the detail screen shows.
                            NewsTable tableitem = newsBox.query().equal(NewsTable_.post_id,post.optInt("id",0))
                                    .build().findFirst();

                            if(tableitem != null){
                                tableitem.content = content.optString("rendered","");
                                tableitem.title = title.optString("rendered","");
                                tableitem.image_url = post.optString("fimg_url","");
                                newsBox.put(tableitem);
                            }
                            else{
                                NewsTable item = new NewsTable();
                                item.content = content.optString("rendered","");
                                item.title = title.optString("rendered","");
                                item.image_url = post.optString("fimg_url","");
                                item.post_id = post.optInt("id",0);
                                newsBox.put(item);
                            }

                        }
                    }
                    // The adapter is notified even when nothing was added, which also refreshes
                    // its footer state after a load.
                    newsRecyclerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ceram", "get posts error : " + (error != null && error.networkResponse != null ? error.networkResponse.statusCode : null));
                // page goes back to the last page received, so a later load-more asks for the
                // failed page again.
                if (page > 1) page--;

                if(active) {
                    // A 400 status is treated as the end of the list. Other failures show the
                    // retry button when the list is empty, or a connection-error toast when items
                    // are already shown.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 400) {
                        has_reached_the_end = true;
                        Toast.makeText(NewsActivity.this, "شما به انتهای لیست رسیده اید", Toast.LENGTH_SHORT).show();
                    }  else if (news_items.size() == 0) {
                        retry_btn.setVisibility(View.VISIBLE);
                    }
                    else{
                        Toast.makeText(NewsActivity.this,"خطا در برقراری ارتباط",Toast.LENGTH_SHORT).show();
                    }

                    // Indicators are reset only while active, matching how they were shown in
                    // get_posts.
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    newsRecyclerAdapter.setLoaded();

                }

            }
        });


        // 20-second timeout, and a retry count of -1 so a failure reaches the error listener after
        // one attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,"get_news");
    }



}
