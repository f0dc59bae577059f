/*
 * Lets the user walk a category tree held in the local ObjectBox store and opens PostAdActivity
 * with the chosen leaf's cat_id. onCreate lists the root categories, which have parent 0. A tap on
 * a category with children replaces the shared items list with those children and advances level.
 * A tap on a category without children starts the post screen and finishes this one. onBackPressed
 * uses level and middle_level_id to rebuild the list from the store, and it leaves the screen only
 * at level 0.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.objectbox.Box;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import syrevan.karo.ceramcenter.Adapters.FilterRecyclerAdapter;
import syrevan.karo.ceramcenter.Entities.CatsTables;
import syrevan.karo.ceramcenter.Entities.CatsTables_;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.FilterListItem;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.ItemClickSupport;

public class CatChooserActivity extends BaseActivity {

    private FilterRecyclerAdapter filter_adapter;
    private List<FilterListItem> items;
    private Box<CatsTables> catsBox;
    /**
     * cat_id of the root category tapped when moving from level 0 to level 1, and -1 until then.
     * Back from level 2 relists its children.
     */
    private int middle_level_id  = -1;
    /**
     * 0 shows roots, 1 shows children of middle_level_id, and 2 shows anything deeper. A tap that
     * goes deeper from level 2 keeps level at 2.
     */
    private int level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(CatChooserActivity.this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(CatChooserActivity.this, R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(R.layout.activity_cat_chooser);
        catsBox = AppController.getInstance().getBoxStore().boxFor(CatsTables.class);
        List<CatsTables> catsTables = catsBox.query().equal(CatsTables_.parent, 0).build().find();
        items = new ArrayList<>();
        if (catsTables.size() > 0) {
            for (CatsTables temp : catsTables) {
                items.add(new FilterListItem(temp.title, temp.cat_id));
            }
        }
        RecyclerView cats_recycler = (RecyclerView) findViewById(R.id.cats_recycler);
        filter_adapter = new FilterRecyclerAdapter(items, new WeakReference<Context>(this));
        cats_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cats_recycler.setAdapter(filter_adapter);
        ItemClickSupport.addTo(cats_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (position>=0 && position<=items.size()) {
                    // Whether the tapped category has children decides the branch: children
                    // replace the list, and a category without children is treated as the leaf to
                    // post under.
                    List<CatsTables> temp_cats = catsBox.query().equal(CatsTables_.parent, items.get(position).getId()).build().find();
                    if (temp_cats.size()>0) {
                        // Only the step from level 0 records a parent. Example: root 5, then child
                        // 12, then grandchild 30 puts level at 2. Back shows the children of 5,
                        // and back again shows the roots.
                        if (level == 0) {
                            level = 1;
                            middle_level_id = items.get(position).getId();
                        } else if (level == 1){
                            level = 2;
                        }
                        items.clear();
                        for (CatsTables temp : temp_cats)
                        {
                            items.add(new FilterListItem(temp.title, temp.cat_id));
                        }
                    } else
                    {
                        startActivity(new Intent(CatChooserActivity.this, PostAdActivity.class).putExtra("cat_id", items.get(position).getId()));
                        finish();
                    }
                    // Runs after both branches, including the one that finishes the screen.
                    filter_adapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From level 2, back relists the children of middle_level_id, whatever depth was reached.
        if (level == 2 && middle_level_id != -1) {
            List<CatsTables > catsTables = catsBox.query().equal(CatsTables_.parent, middle_level_id).build().find();
            // middle_level_id is kept so a later return to level 2 can still go back to level 1
            level = 1;
            // The new entries are built separately and then copied into items, so the adapter
            // keeps holding the same list object.
            List<FilterListItem> tmp_items = new ArrayList<>();
            for (CatsTables temp : catsTables) {
                tmp_items.add(new FilterListItem(temp.title, temp.cat_id));
            }
            items.clear();
            items.addAll(tmp_items);
            filter_adapter.notifyDataSetChanged();
        } else if (level == 1) {
            List<CatsTables> catsTables = catsBox.query().equal(CatsTables_.parent, 0).build().find();
            level = 0;
            List<FilterListItem> tmp_items = new ArrayList<>();
            for (CatsTables temp : catsTables) {
                tmp_items.add(new FilterListItem(temp.title, temp.cat_id));
            }
            items.clear();
            items.addAll(tmp_items);
            filter_adapter.notifyDataSetChanged();
        } else {
            // At level 0, back leaves the screen as usual.
            super.onBackPressed();
        }
    }
}
