/*
 * Shows a paged list of posts for one category, fetched from a server, with a search box and
 * optional subcategory and drop-down field filters. onCreate wires the views, builds the
 * subcategory list from the local ObjectBox store and loads page 1. Every load goes through
 * prepare_and_get_feed, which builds the request from shared state (page, cat_id, search text,
 * fields_of_this_cat and custom_views), and then get_feed, which posts it, appends the results to
 * feed_items and caches each post in the feed box. A new search or filter resets page to 1, clears
 * the list and clears has_reached_the_end.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import de.ailis.pherialize.MixedArray;
import de.ailis.pherialize.Pherialize;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Adapters.FeedRecyclerAdapter;
import syrevan.karo.ceramcenter.Adapters.FilterRecyclerAdapter;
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
import syrevan.karo.ceramcenter.Interfaces.OnLoadMoreListener;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.FeedListItem;
import syrevan.karo.ceramcenter.TOs.FilterListItem;
import syrevan.karo.ceramcenter.ViewHodlers.FeedViewHodler;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.ItemClickSupport;
import syrevan.karo.ceramcenter.helper.func;

public class FeedActivity extends BaseActivity {
    /**
     * Drop-down fields of the selected subcategory's form, in field_pos order, or null when no
     * subcategory with a form is chosen; index i matches custom_views index i, which
     * prepare_and_get_feed relies on when it reads the spinners.
     */
    List<FieldsTable> fields_of_this_cat;
    private LayoutInflater layoutInflater;
    /**
     * One inflated drop-down view per entry of fields_of_this_cat, in the same order; rebuilt by
     * each load_filter_layout_for_cat call.
     */
    private List<View> custom_views;
    Box<FormsTable> formsBox;
    Box<FieldsTable> filedsBox;
    Box<FFMetaTable> metaBox;
    Box<CatsTables> catsBox;
    private FeedRecyclerAdapter feed_adapter;
    private List<FeedListItem> feed_items;
    private RecyclerView feed_recycler;
    private LinearLayout no_res_layout;
    private FrameLayout loading_layout;
    private LinearLayout retry_layout;
    /**
     * 1-based page number sent as args[0]; load-more raises it by one, search and filter reset it
     * to 1, and an error steps it back.
     */
    private int page = 1;
    /**
     * Set when a page after the first comes back empty; onLoadMore then does nothing until a
     * search or filter resets it.
     */
    private boolean has_reached_the_end = false;

    private EditText search_et;

    private TextView change_filter_btn;
    private LinearLayout filter_container_layout;
    private RecyclerView filter_recycler;
    private TextView apply_filter_btn;

    private FilterRecyclerAdapter filter_adapter;
    private List<FilterListItem> filter_items;

    /**
     * Category sent with every request; it starts as the intent extra and is replaced by the
     * chosen subcategory on apply. The subcategory list is built once from the starting value, so
     * later changes to cat_id do not change which subcategories are offered.
     */
    public int cat_id = 0;
      BoxStore boxStore;
    private Box<FeedTable> feedBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // The default of -1 tells a missing cat_id extra apart from any value that was actually
        // sent.
        if(getIntent().getIntExtra("cat_id", -1) == -1) {
            onBackPressed();
        }
        feedBox = AppController.getInstance().getBoxStore().boxFor(FeedTable.class);
        setContentView(R.layout.activity_feed);
        change_filter_btn = (TextView) findViewById(R.id.view_filter_btn);
        no_res_layout = (LinearLayout) findViewById(R.id.no_res_layout);
        loading_layout = (FrameLayout) findViewById(R.id.loading_layout);
        retry_layout = (LinearLayout) findViewById(R.id.retry_layout);
        search_et = (EditText) findViewById(R.id.search_et);
        filter_container_layout = (LinearLayout) findViewById(R.id.filter_view_container);
        filter_recycler = (RecyclerView) findViewById(R.id.filter_recycler);
        feed_recycler = (RecyclerView) findViewById(R.id.feed_recycler);
        apply_filter_btn = (TextView) findViewById(R.id.apply_filter_btn);

        cat_id = getIntent().getIntExtra("cat_id", 0);

        boxStore = AppController.getInstance().getBoxStore();
        formsBox = boxStore.boxFor(FormsTable.class);
        filedsBox = boxStore.boxFor(FieldsTable.class);
        metaBox = boxStore.boxFor(FFMetaTable.class);
        catsBox = boxStore.boxFor(CatsTables.class);

        layoutInflater = LayoutInflater.from(this);

        feed_items = new ArrayList<>();
        feed_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter calls onLoadMore when more rows are wanted; each call asks for the next
        // page, e.g. after page 3 returned rows it requests page 4, unless an empty page has
        // already marked the end.
        feed_adapter = new FeedRecyclerAdapter(feed_items, new WeakReference<>(this), feed_recycler, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!has_reached_the_end) {
                    page++;
                    prepare_and_get_feed();
                }
            }
        });
        feed_recycler.setAdapter(feed_adapter);
        feed_recycler.setNestedScrollingEnabled(false);

        // A row tap opens DetailActivity for that post; the image, title and card views are passed
        // as shared elements under the transition names "image", "title" and "card", and on
        // versions below Lollipop the activity starts without the transition.
        ItemClickSupport.addTo(feed_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The tapped row is on screen, so its view holder is found at that adapter
                // position.
                FeedViewHodler feedViewHodler = (FeedViewHodler) recyclerView.findViewHolderForAdapterPosition(position);
                Pair<View, String> image =
                        Pair.create(feedViewHodler.image, "image");
                Pair<View, String> title =
                        Pair.create(feedViewHodler.title, "title");
                Pair<View, String> card =
                        Pair.create(feedViewHodler.feed_card, "card");
                Intent i = new Intent(FeedActivity.this, DetailActivity.class);
                // position indexes feed_items, the same list the adapter shows, so the id belongs
                // to the tapped row.
                i.putExtra("post_id", feed_items.get(position).getId());
                ActivityOptionsCompat activityOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(FeedActivity.this, image, title, card);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(i, activityOptions.toBundle());
                } else {
                    startActivity(i);
                }
            }
        });
        // Retry rebuilds the args from the current state, with the current filters. After a failed
        // load-more, page was set back, so it moves on to the failed page; a failed first page is
        // sent again.
        retry_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!feed_items.isEmpty()) page++;
                prepare_and_get_feed();
            }
        });
        filter_items = new ArrayList<>();
        // Subcategories are the categories whose parent is the starting cat_id, each shown as a
        // row with its title and its own cat_id. With none, the filter list stays empty and
        // applying a filter keeps cat_id as it is.
        List<CatsTables> cats = catsBox.query().equal(CatsTables_.parent, cat_id).build().find();
        if(cats.size()>0){
            for(int i =0;i<cats.size(); i++){
                filter_items.add(new FilterListItem(cats.get(i).title,cats.get(i).cat_id));
            }
        }
        filter_adapter = new FilterRecyclerAdapter(filter_items, new WeakReference<>(this));
        filter_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        filter_recycler.setAdapter(filter_adapter);
        filter_recycler.setNestedScrollingEnabled(false);
        // Single selection: every flag is cleared before the tapped row is marked, and then the
        // field views are rebuilt for that subcategory's form.
        ItemClickSupport.addTo(filter_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (position >= 0 && position <= filter_items.size()) {
                    for (FilterListItem f : filter_items) {
                        f.setSelected(false);
                    }
                    filter_items.get(position).setSelected(true);
                    filter_adapter.notifyDataSetChanged();
                    load_filter_layout_for_cat(filter_items.get(position).getId());
                }
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The search button and the keyboard action both restart from page 1 with an empty list,
        // keeping the current cat_id and any field choices.
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                has_reached_the_end = false;
                feed_items.clear();
                feed_adapter.notifyDataSetChanged();
                prepare_and_get_feed();
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                page = 1;
                has_reached_the_end = false;
                feed_items.clear();
                feed_adapter.notifyDataSetChanged();
                prepare_and_get_feed();
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        change_filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The apply button's visibility decides whether the field panel, the apply button
                // and the subcategory list are shown or hidden, and all three switch together.
                if(apply_filter_btn.getVisibility() == View.GONE){
                    apply_filter_btn.setVisibility(View.VISIBLE);
                    filter_container_layout.setVisibility(View.VISIBLE);
                    filter_recycler.setVisibility(View.VISIBLE);
                }else{
                    apply_filter_btn.setVisibility(View.GONE);
                    filter_container_layout.setVisibility(View.GONE);
                    filter_recycler.setVisibility(View.GONE);
                }
            }
        });
        apply_filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_container_layout.setVisibility(View.GONE);
                apply_filter_btn.setVisibility(View.GONE);
                filter_recycler.setVisibility(View.GONE);
                page = 1;
                // The last selected row wins; with none selected the index stays 0, so the first
                // subcategory is used whenever the list is non-empty. For example, with three rows
                // and none tapped, cat_id becomes the first row's id.
                int selected_cat_filter = 0;
                for(int i=0;i<filter_items.size();i++){
                    if(filter_items.get(i).isSelected()){
                        selected_cat_filter = i;
                    }
                }
                if(!filter_items.isEmpty()){
                    cat_id = filter_items.get(selected_cat_filter).getId();
                }
                has_reached_the_end = false;
                feed_items.clear();
                feed_adapter.notifyDataSetChanged();
                prepare_and_get_feed();
            }
        });
        // First load on start, with no fields and no search text, so the body holds only the
        // category.
        page =1;
        has_reached_the_end = false;
        feed_items.clear();
        feed_adapter.notifyDataSetChanged();
        prepare_and_get_feed();
    }
    /**
     * Builds [page, body] and hands it to get_feed. For example, page 2, category 15, search
     * "tile" and a field "color" set to "red" give [2,
     * {"color":"red","category":15,"search":"tile"}]. Emptiness is tested before trimming, so text
     * made only of spaces sends an empty "search". Any exception is printed and no request is
     * sent.
     */
    private void prepare_and_get_feed(){
        // request args: page at [0], filter body with category at [1]
        try {
            JSONArray args = new JSONArray();
            JSONObject body = new JSONObject();
            if (fields_of_this_cat != null && fields_of_this_cat.size() > 0) {
                for (int index = 0; index < fields_of_this_cat.size(); index++) {
                    FieldsTable fieldsTable = fields_of_this_cat.get(index);
                    Spinner field_spinner = (Spinner) custom_views.get(index).findViewById(R.id.field_spinner);
                    // A spinner still showing its first entry, the placeholder that
                    // load_filter_layout_for_cat puts before the values, adds nothing to the body;
                    // each other choice is keyed by the field's field_name.
                    if (field_spinner != null && !field_spinner.getSelectedItem().toString().equals("انتخاب کنید")) {
                        body.put(fieldsTable.field_name, field_spinner.getSelectedItem().toString());
                    }
                }
            }
            body.put("category", cat_id);
            if (!search_et.getText().toString().equals("")) {
                body.put("search", search_et.getText().toString().trim());
            }
            args.put(0, page);
            args.put(1, body);
            get_feed(args);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Finds the form whose form_cats, a PHP-serialized array read with Pherialize, lists the
     * subcategory's id; if several forms list it, the last one in box order wins. It then loads
     * the form's field rows sorted by field_pos, keeps the drop-down fields, inflates one spinner
     * per field into the filter container and shows the apply button.
     */
    private void load_filter_layout_for_cat(int cat_id){
        int form_id = 0;
        final CatsTables catsTables = catsBox.query().equal(CatsTables_.cat_id, cat_id).build().findFirst();
        if(catsTables != null){
            // Every form is scanned, because the link from category to form is stored only inside
            // each form's form_cats.
            List<FormsTable> formsTables = formsBox.query().build().find();
            for(FormsTable formsTable: formsTables){
                // An empty form_cats is skipped, since there is nothing to unserialize.
                if(!formsTable.form_cats.equals("")) {
                    MixedArray m = Pherialize.unserialize(formsTable.form_cats).toArray();
                    for(int i=0;i<m.size();i++){
                        if(m.getInt(i) == catsTables.cat_id){
                            form_id = formsTable.form_id;
                        }
                    }
                }
            }
        }
        // A subcategory without a form clears the previous one's fields.
        fields_of_this_cat = null;
        if(form_id != 0){
            FormsTable formsTable = formsBox.query().equal(FormsTable_.form_id, form_id).build().findFirst();
            if(formsTable != null){
                fields_of_this_cat = new ArrayList<>();
                List<FFMetaTable> ffMetaTables = metaBox.query().equal(FFMetaTable_.form_id, form_id).build().find();
                // Rows are sorted by field_pos ascending, e.g. positions 3, 1, 2 become 1, 2, 3;
                // below KitKat they stay in box order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Collections.sort(ffMetaTables, new Comparator<FFMetaTable>() {
                        @Override
                        public int compare(FFMetaTable t1, FFMetaTable t2) {
                            int untit_pos = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                untit_pos = Integer.compare(t1.field_pos, t2.field_pos);
                            }
                            return untit_pos;
                        }
                    });
                }
                for (FFMetaTable metaTable : ffMetaTables) {
                    FieldsTable fieldsTable = filedsBox.query().equal(FieldsTable_.field_id, metaTable.field_id).build().findFirst();
                    if(fieldsTable != null){
                        // Only drop-down fields are kept, so the switch below meets just that one
                        // case.
                        if(fieldsTable.field_type.equals("drop-down")){
                            // The per-form required flag from the meta row is copied onto the
                            // field object in memory; the change is not written back to the box
                            // here.
                            fieldsTable.field_req = metaTable.field_req;
                            fields_of_this_cat.add(fieldsTable);
                        }
                    }
                }
            }
        }
        custom_views = new ArrayList<>();
        if(fields_of_this_cat != null && fields_of_this_cat.size()>0){
            View childView;
            for (final FieldsTable fieldsTable : fields_of_this_cat) {
                switch (fieldsTable.field_type) {
                    case "drop-down":
                        childView = layoutInflater.inflate(R.layout.drop_down_field, null, false);
                        ((TextView) childView.findViewById(R.id.field_label)).setText(fieldsTable.field_label);
                        Spinner field_spinner = (Spinner) childView.findViewById(R.id.field_spinner);
                        // Values arrive as one comma-separated string, and the placeholder is
                        // prepended so that it becomes entry 0 and the spinner's default; for
                        // example "red,blue" gives [placeholder, red, blue].
                        String[] fields_list = ("انتخاب کنید," + fieldsTable.field_values).split(",");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, fields_list);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                        field_spinner.setAdapter(dataAdapter);
                        custom_views.add(childView);
                        break;
                }
            }
        }
        // Old children are removed first so that fields from the previously chosen subcategory do
        // not stay in the panel.
        filter_container_layout.removeAllViews();
        for(View v : custom_views){
            filter_container_layout.addView(v);
        }
        // The apply button is shown even when no fields were built, so a subcategory without a
        // form can still be applied.
        apply_filter_btn.setVisibility(View.VISIBLE);
    }
    /**
     * Posts args as a JSON array body and expects a JSON array of posts back, one element per row
     * on this page.
     */
    private void get_feed(JSONArray args){
        // Each request shows the loading view and hides the no-results and retry views; a
        // response or an error hides the loading view again. A request still in flight, from an
        // earlier search or filter, is cancelled so its page is not added to this one's list.
        AppController.getInstance().cancelPendingRequests("getfeed");
        feed_adapter.setLoading();
        loading_layout.setVisibility(View.VISIBLE);
        no_res_layout.setVisibility(View.GONE);
        retry_layout.setVisibility(View.GONE);
        func.hideKeyboard(this);
        JsonArrayRequest get_feed = new JsonArrayRequest(Request.Method.POST, "https://www.shop.example/?ad2app_new_get_ads", args, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loading_layout.setVisibility(View.GONE);
                feed_adapter.setLoaded();
                Log.e("ceram", "get feed response = " + response.toString());
                try{
                    // Each post replaces any cached FeedTable row with the same post_id, so the
                    // box holds one row per post with the newest data, and is also appended to the
                    // list.
                    if(response.length()>0){
                        for(int index = 0; index < response.length();index++){
                            JSONObject post = response.optJSONObject(index);
                            // A post without "ID" is looked up, cached and listed under id 0.
                            FeedTable feedTable = feedBox.query().equal(FeedTable_.post_id, post.optInt("ID", 0)).build().findFirst();
                            JSONArray post_images_array = post.optJSONArray("images");
                            String images = "";
                            // Image URLs are joined with commas and the leading comma is cut off,
                            // e.g. ["a.jpg","b.jpg"] becomes ",a.jpg,b.jpg" and then
                            // "a.jpg,b.jpg"; with no images the string stays empty.
                            if(post_images_array != null && post_images_array.length() > 0){
                                for(int index2 = 0;index2<post_images_array.length();index2++){
                                    images = images+","+post_images_array.optString(index2);
                                }
                                images = images.substring(1);
                            }
                            if(feedTable != null){
                                feedBox.remove(feedTable);
                            }
                            FeedTable newfeedTable = new FeedTable(
                                    post.optInt("ID", 0),
                                    post.optString("post_date",""),
                                    post.optString("post_content",""),
                                    post.optString("post_title",""),
                                    post.optString("post_status",""),
                                    post.optString("post_meta",""),
                                    post.optString("cats",""),
                                    images,
                                    post.optInt("post_author", 0)
                            );
                            String cp_country = "";
                            String cp_price = "";



                            // post_meta is itself a JSON string; only the first element of
                            // cp_country and of cp_price is shown. A missing or non-object value
                            // reads as {}.
                            JSONObject metaJson = func.postMeta(post.optString("post_meta",""));
                            JSONArray arrCountry = metaJson.optJSONArray("cp_country");
                            JSONArray arrPrice = metaJson.optJSONArray("cp_price");
                            if(arrCountry !=null && arrCountry.length()>0){
                                cp_country = arrCountry.optString(0);
                            }
                            if(arrPrice !=null && arrPrice.length()>0){
                                cp_price = arrPrice.optString(0);
                            }

                            // New rows go to the end, so pages pile up in the order they were
                            // requested.
                            feed_items.add(new FeedListItem(
                                   post.optString("post_title",""),
                                   cp_country,
                                   post.optString("post_date",""),
                                   cp_price,
                                   images,
                                   post.optInt("ID", 0),
                                   post.optString("post_status","")));
                            feedBox.put(newfeedTable);
                        }
                        // The adapter is told once per page, after all of its rows have been
                        // added.
                        feed_adapter.notifyDataSetChanged();
                    } else{
                        // An empty reply on a list that already has rows means the previous page
                        // was the last one, so the end is marked and a toast is shown; an empty
                        // reply on an empty list means nothing matched, so the no-results view
                        // appears instead.
                        if(feed_items.size()>0){
                            has_reached_the_end = true;
                            Toast.makeText(FeedActivity.this, "شما به انتهای لیست رسیده اید", Toast.LENGTH_SHORT).show();
                        } else{
                            no_res_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // page goes back to the last page received, so a later load-more asks for the
                // failed page again.
                loading_layout.setVisibility(View.GONE);
                retry_layout.setVisibility(View.VISIBLE);
                if (page > 1) page--;
                feed_adapter.setLoaded();
                Log.e("ceram", "get feed error = " + error.networkResponse);
            }
        });
        // 12-second timeout; with -1 as the retry count Volley makes no second attempt, so a
        // timeout goes straight to the error listener.
        get_feed.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag matches the cancelPendingRequests call at the top of get_feed, so a new load
        // cancels any earlier getfeed request still queued.
        AppController.getInstance().addToRequestQueue(get_feed, "getfeed");
    }
}
