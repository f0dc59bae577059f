/*
 * Shows a paged, searchable list of posts fetched from a server, caches each received post in the
 * local ObjectBox store, and opens a detail screen when one is tapped. onCreate wires the views
 * and listeners, then loads page 1. The search button, the keyboard action and the adapter's
 * load-more callback all call prepare_and_get_feed, which builds the request body [page, options]
 * and hands it to get_feed. get_feed's response callback appends rows to feed_items, a list the
 * adapter also holds. A new search must reset page, has_reached_the_end and feed_items before
 * calling prepare_and_get_feed, as each of the three reset blocks does.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Adapters.FeedRecyclerAdapter;
import syrevan.karo.ceramcenter.Entities.CatsTables;
import syrevan.karo.ceramcenter.Entities.FFMetaTable;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.Entities.FeedTable_;
import syrevan.karo.ceramcenter.Entities.FieldsTable;
import syrevan.karo.ceramcenter.Entities.FormsTable;
import syrevan.karo.ceramcenter.Interfaces.OnLoadMoreListener;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.FeedListItem;
import syrevan.karo.ceramcenter.ViewHodlers.FeedViewHodler;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.ItemClickSupport;
import syrevan.karo.ceramcenter.helper.func;

public class AllFeedActivity extends BaseActivity {

    /**
     * Backing list shared with feed_adapter. get_feed appends to it, resets clear it, and the
     * click handler indexes it by adapter position, so it must stay in step with what the adapter
     * shows.
     */
    private List<FeedListItem> feed_items;
    private FeedRecyclerAdapter feed_adapter;
    private RecyclerView feed_recycler;
    private EditText search_et;
    private LinearLayout nores_layout, retry_layout;
    private FrameLayout loading_layout;
    /**
     * Page number sent as element 0 of the request array, starting at 1. Load-more increments it
     * before fetching, and a failed request above page 1 decrements it.
     */
    private int page = 1;
    /**
     * Set when an empty page arrives while items are already listed. It stops load-more until a
     * reset clears it.
     */
    private boolean has_reached_the_end = false;
    Box<FieldsTable> filedsBox;
    Box<FormsTable> formsBox;
    Box<FFMetaTable> metaBox;
    Box<CatsTables> catsBox;
    BoxStore boxStore;
    /**
     * Local cache of received posts, looked up by post_id so that a post received again replaces
     * its old row.
     */
    private Box<FeedTable> feedBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(AllFeedActivity.this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(AllFeedActivity.this, R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // setSystemUiVisibility replaces the flags rather than adding to them, so on O and above
        // this call must repeat the light status bar flag along with the light navigation bar
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        feedBox = AppController.getInstance().getBoxStore().boxFor(FeedTable.class);
        setContentView(R.layout.activity_all_feed);

        search_et = (EditText) findViewById(R.id.search_et);
        nores_layout = (LinearLayout) findViewById(R.id.no_res_layout);
        loading_layout = (FrameLayout) findViewById(R.id.loading_layout);
        retry_layout = (LinearLayout) findViewById(R.id.retry_layout);
        feed_recycler = (RecyclerView) findViewById(R.id.feed_recycler);
        boxStore = AppController.getInstance().getBoxStore();
        formsBox = boxStore.boxFor(FormsTable.class);
        filedsBox = boxStore.boxFor(FieldsTable.class);
        metaBox = boxStore.boxFor(FFMetaTable.class);
        catsBox = boxStore.boxFor(CatsTables.class);

        feed_items = new ArrayList<>();
        feed_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The load-more callback advances page and fetches the next page only while the end has
        // not been reached.
        feed_adapter = new FeedRecyclerAdapter(feed_items, new WeakReference<Context>(this), feed_recycler, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!has_reached_the_end) {
                    page++;
                    prepare_and_get_feed();
                }
            }
        });
        feed_recycler.setAdapter(feed_adapter);
        feed_recycler.setNestedScrollingEnabled(false);
        ItemClickSupport.addTo(feed_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The holder is found by adapter position. Its image, title and card views are
                // paired with the transition names image, title and card for the shared-element
                // animation into DetailActivity.
                FeedViewHodler holder = (FeedViewHodler) recyclerView.findViewHolderForAdapterPosition(position);
                Pair<View, String> p1 = Pair.create(holder.image, "image");
                Pair<View, String> p2 = Pair.create(holder.title, "title");
                Pair<View, String> p3 = Pair.create(holder.feed_card, "card");
                // The post_id extra is read from feed_items at the same position as the tapped
                // row.
                Intent i = new Intent(AllFeedActivity.this, DetailActivity.class).putExtra("post_id", feed_items.get(position).getId());
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(AllFeedActivity.this, p1, p2, p3);
                // The scene transition bundle is used only on Lollipop and above. Older versions
                // start DetailActivity without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(i, options.toBundle());
                } else {
                    startActivity(i);
                }
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search restarts at page 1 with an emptied list, so results of an earlier
                // search are not mixed with the new ones.
                page = 1;
                has_reached_the_end = false;
                feed_items.clear();
                feed_adapter.notifyDataSetChanged();
                prepare_and_get_feed();

            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Same reset as the search button, run on any editor action. Returning false
                // leaves the action to the default handling as well.
                page = 1;
                has_reached_the_end = false;
                feed_items.clear();
                feed_adapter.notifyDataSetChanged();
                prepare_and_get_feed();
                return false;
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Initial load, using the same reset and request as a search with whatever text the field
        // holds.
        page = 1;
        has_reached_the_end = false;
        feed_items.clear();
        feed_adapter.notifyDataSetChanged();
        prepare_and_get_feed();
    }

    /**
     * Builds a two-element POST body: index 0 is the page and index 1 is an options object. The
     * options hold a trimmed search term only when the field is non-empty. Example: page 2 with
     * text " tile " gives [2,{"search":"tile"}], and an empty field gives [2,{}]. The emptiness
     * check runs before trimming, so a field of only spaces sends "search":"". Any exception is
     * printed and no request goes out.
     */
    private void prepare_and_get_feed() {
        try {
            JSONArray send_array = new JSONArray();
            JSONObject send_options = new JSONObject();
            if (!search_et.getText().toString().equals(""))
                send_options.put("search", search_et.getText().toString().trim());
            send_array.put(0, page);
            send_array.put(1, send_options);
            get_feed(send_array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void get_feed(JSONArray send_array) {
        // This enters the loading state and hides the no-result and retry views. setLoaded in each
        // callback ends the loading state. A request still in flight, from an earlier search, is
        // cancelled so its page is not added to this one's list.
        AppController.getInstance().cancelPendingRequests("getfeed");
        feed_adapter.setLoading();
        loading_layout.setVisibility(View.VISIBLE);
        nores_layout.setVisibility(View.GONE);
        retry_layout.setVisibility(View.GONE);
        func.hideKeyboard(AllFeedActivity.this);
        // POSTs send_array to the feed endpoint. The reply is read as a JSON array of post
        // objects.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST,
                "http://www.tile-market.example/?ad2app_new_get_ads",
                send_array, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loading_layout.setVisibility(View.GONE);
                Log.e("ceram","get feed response = " + response.toString());
                try {
                    // A non-empty array is one page of posts. Each post is cached and appended in
                    // the order the server sent it.
                    if (response.length() > 0) {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject item = response.optJSONObject(i);
                            // Finds any cached row with the same post ID so it can be replaced. A
                            // missing ID is read as 0.
                            FeedTable tmpTable = feedBox.query().equal(FeedTable_.post_id, item.optInt("ID", 0)).build().findFirst();
                            String images = "";
                            String price = "";
                            String cp_country = "";
                            JSONArray images_array = item.optJSONArray("images");
                            if (images_array != null && images_array.length() > 0) {
                                // Images are joined with commas: every entry is prefixed with ","
                                // and the first character is then cut. Example: ["a.jpg","b.jpg"]
                                // becomes "a.jpg,b.jpg". A missing or empty array leaves images as
                                // "".
                                String images_str = "";
                                for (int j = 0; j < images_array.length(); j++) {
                                    images_str += "," + images_array.optString(j);
                                }
                                images = images_str.substring(1); //first char is ","
                            }
                            // Removing the old row before putting the new one keeps a single
                            // cached row per post_id.
                            if (tmpTable != null)
                                feedBox.remove(tmpTable);
                            FeedTable feedTable = new FeedTable(item.optInt("ID", 0), item.optString("post_date", "")
                            , item.optString("post_content", ""), item.optString("post_title", "")
                            , item.optString("post_status", ""), item.optString("post_meta", "")
                            , item.optString("cats", ""), images, item.optInt("post_author", 0));
                            // post_meta arrives as a JSON string. A missing or non-object value
                            // reads as {}.
                            JSONObject post_meta = func.postMeta(item.optString("post_meta", ""));
                            // Country and price take only the first element of their post_meta
                            // arrays. A missing or empty array leaves the value as "".
                            JSONArray cp_country_array = post_meta.optJSONArray("cp_country");
                            JSONArray price_array = post_meta.optJSONArray("cp_price");
                            if (cp_country_array!=null && cp_country_array.length()>0)
                                cp_country = cp_country_array.optString(0);
                            if (price_array!=null && price_array.length()>0)
                                price = price_array.optString(0);
                            FeedListItem feed_item = new FeedListItem(item.optString("post_title", "")
                                    , cp_country
                                    , item.optString("post_date", "")
                                    , price
                                    , images
                                    , item.optInt("ID", 0)
                                    , item.optString("post_status", ""));
                            feed_items.add(feed_item);
                            feedBox.put(feedTable);
                        }
                        // A single notify covers the whole page. setLoaded then ends the loading
                        // state that get_feed entered.
                        feed_adapter.notifyDataSetChanged();
                        feed_adapter.setLoaded();
                    } else {
                        // An empty page after earlier items marks the end of the list: the flag
                        // stops further load-more and a short toast is shown. An empty first page
                        // instead shows the no-result view.
                        if (feed_items.size()>0) {
                            has_reached_the_end = true;
                            Toast.makeText(AllFeedActivity.this, "شما به انتهای لیست رسیده اید", Toast.LENGTH_SHORT).show();
                        }
                        else
                            nores_layout.setVisibility(View.VISIBLE);
                        feed_adapter.setLoaded();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the retry view is shown. page goes back to the last page received, so
                // a later load-more asks for the failed page again.
                loading_layout.setVisibility(View.GONE);
                retry_layout.setVisibility(View.VISIBLE);
                if (page > 1) page--;
                feed_adapter.setLoaded();
                Log.e("ceram", "get feed error = " + error.networkResponse);
            }
        });
        // Sets a 12-second timeout. With a maximum retry count of -1, Volley makes no retries, so
        // a timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(12000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The getfeed tag is what the cancel call at the top of get_feed matches.
        AppController.getInstance().addToRequestQueue(request, "getfeed");
    }
}
