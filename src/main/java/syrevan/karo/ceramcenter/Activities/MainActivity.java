/*
 * Home screen for a logged-in session that shows top-level categories from the local ObjectBox
 * store on a curved, scrolling menu, with a slide show for the centered category and a five-button
 * boom menu linking to other screens. onCreate wires the views, then initCircleMenu fills
 * menu_items from catsBox. GetCatsAsync calls initCircleMenu again when it succeeds, so the menu
 * is rebuilt from the box after that task. Scrolling the circle menu marks the centered item
 * selected, shows its title and description, and copies its sliders into slide_items for
 * slides_adapter. Taps on the slide show, the selected item, the view-all button or the main
 * layout open FeedActivity with the centered category's cat_id.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.leochuan.CenterSnapHelper;
import com.leochuan.CircleScaleLayoutManager;
import com.leochuan.ScaleLayoutManager;
import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import io.objectbox.Box;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import syrevan.karo.ceramcenter.Adapters.CircleMenuRecyclerAdapter;
import syrevan.karo.ceramcenter.Adapters.SlideShowRecyclerAdapter;
import syrevan.karo.ceramcenter.Async.GetCatsAsync;
import syrevan.karo.ceramcenter.Async.GetSettingsAsync;
import syrevan.karo.ceramcenter.Entities.CatsTables;
import syrevan.karo.ceramcenter.Entities.CatsTables_;
import syrevan.karo.ceramcenter.Interfaces.OnAsyncTaskFinishedListener;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.CircleMenuListItem;
import syrevan.karo.ceramcenter.TOs.SlideListItem;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.ItemClickSupport;
import syrevan.karo.ceramcenter.helper.func;

public class MainActivity extends BaseActivity {

    private Box<CatsTables> catsBox;
    private BoomMenuButton bmb;
    private RecyclerView slide_show_discrete;
    private RecyclerView menu_recycler;
    /**
     * Handed to slides_adapter once and afterwards only cleared and refilled in place, so the
     * adapter keeps reading the same list object.
     */
    private List<SlideListItem> slide_items;
    /**
     * Shared by menu_adapter, the scroll listener and every click handler; initCircleMenu clears
     * and refills it in place rather than replacing it.
     */
    private List<CircleMenuListItem> menu_items;
    private SlideShowRecyclerAdapter slides_adapter;
    private CircleMenuRecyclerAdapter menu_adapter;
    private TextView cat_title_txt;
    private TextView cat_descript_txt;
    private TextView cat_view_all_btn;
    /**
     * Assigned after the click listeners that read it are registered, which works because those
     * listeners only run on later user input.
     */
    private CircleScaleLayoutManager circleScaleLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in is sent to LoginActivity, as onNewIntent does after a log-out.
        if (!AppController.getInstance().getSessionManager().isLoggedIn()) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
            return;
        }
        // Passing zero for both animations shows this screen with no enter transition.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.gray_bg));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // setSystemUiVisibility replaces the whole flag set, so on O and above both light flags
        // are passed together, overwriting the value set just above for M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        cat_title_txt = (TextView) findViewById(R.id.cat_title_txt);
        cat_descript_txt = (TextView) findViewById(R.id.cat_descript_txt);
        cat_view_all_btn = (TextView) findViewById(R.id.cat_view_all_btn);

        catsBox = AppController.getInstance().getBoxStore().boxFor(CatsTables.class);
        bmb = (BoomMenuButton) findViewById(R.id.boom_menu);
        // The piece and button place enums ask for five ham buttons, matching the five builders
        // added below; the order of addBuilder calls gives the index that onClicked receives.
        bmb.setButtonEnum(ButtonEnum.Ham);
        bmb.setPiecePlaceEnum(PiecePlaceEnum.HAM_5);
        bmb.setBoomEnum(BoomEnum.RANDOM);
        bmb.setButtonPlaceEnum(ButtonPlaceEnum.HAM_5);

        // getDimension returns pixels as a float; the cast truncates it for the Rect padding used
        // on every button.
        int margins = (int) getResources().getDimension(R.dimen._12sdp);
        // Loaded once from assets and shared by the normal and sub text of all five buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "iranyekan.ttf");

        HamButton.Builder builder = new HamButton.Builder()
                .normalText("حساب کاربری")
                .subNormalText("مدیریت کامل پروفایل")
                .subNormalTextColor(ContextCompat.getColor(this, R.color.grey_700))
                .normalTextColor(ContextCompat.getColor(this, R.color.grey_800))
                .pieceColor(ContextCompat.getColor(this, R.color.gray_bg))
                .typeface(typeface)
                .subTypeface(typeface)
                .normalColorRes(R.color.grey_200)
                .imagePadding(new Rect(margins, margins, margins, margins))
                .normalImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ceram_profile, null));
        bmb.addBuilder(builder);

        builder = new HamButton.Builder()
                .normalText("اخبار و اطلاعیه ها")
                .subNormalText("جدید ترین اتفاقات سرام سنتر")
                .subNormalTextColor(ContextCompat.getColor(this, R.color.grey_700))
                .normalTextColor(ContextCompat.getColor(this, R.color.grey_800))
                .pieceColor(ContextCompat.getColor(this, R.color.grey_500))
                .typeface(typeface)
                .subTypeface(typeface)
                .normalColorRes(R.color.grey_200)
                .imagePadding(new Rect(margins, margins, margins, margins))
                .normalImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ceram_newspaper, null));
        bmb.addBuilder(builder);

        builder = new HamButton.Builder()
                .normalText("درباره ما")
                .subNormalText("بیشتر راجع به ما بدانید")
                .subNormalTextColor(ContextCompat.getColor(this, R.color.grey_700))
                .normalTextColor(ContextCompat.getColor(this, R.color.grey_800))
                .pieceColor(ContextCompat.getColor(this, R.color.grey_500))
                .normalColorRes(R.color.grey_200)
                .typeface(typeface)
                .subTypeface(typeface)
                .imagePadding(new Rect(margins, margins, margins, margins))
                .normalImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ceram_about_us, null));
        bmb.addBuilder(builder);

        builder = new HamButton.Builder()
                .normalText("آگهی های من")
                .subNormalText("مدیریت و ویرایش آگهی ها")
                .subNormalTextColor(ContextCompat.getColor(this, R.color.white))
                .normalTextColor(ContextCompat.getColor(this, R.color.white))
                .pieceColor(ContextCompat.getColor(this, R.color.colorAccent))
                .normalColorRes(R.color.colorAccent)
                .typeface(typeface)
                .subTypeface(typeface)
                .imagePadding(new Rect(margins, margins, margins, margins))
                .normalImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ceram_electrivity, null));
        bmb.addBuilder(builder);

        // The last button has no sub text, a fixed 40sdp height and a smaller top padding than the
        // other four.
        builder = new HamButton.Builder()
                .normalText("بازگشت")
                .subNormalTextColor(ContextCompat.getColor(this, R.color.grey_700))
                .normalTextColor(ContextCompat.getColor(this, R.color.grey_800))
                .pieceColor(ContextCompat.getColor(this, R.color.gray_bg))
                .normalColorRes(R.color.white)
                .typeface(typeface)
                .subTypeface(typeface)
                .imagePadding(new Rect(margins, (int) getResources().getDimension(R.dimen._2sdp), margins, margins))
                .buttonHeight((int) getResources().getDimension(R.dimen._40sdp))
                .normalImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ceram_back, null));
        bmb.addBuilder(builder);

        bmb.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {
                // Indices follow the builder order: 0 opens ProfileActivity, 1 NewsActivity, 2
                // SimpleActivity with page_id 51, 3 MyadsActivity; index 4, the last button,
                // reaches default and starts nothing.
                switch (index){
                    case 0:
                        startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(MainActivity.this, NewsActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, SimpleActivity.class)
                        .putExtra("page_id", 51));
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this, MyadsActivity.class));
                        break;
                    default:
                        break;
                }
            }

            // The remaining listener callbacks are required by OnBoomListener and intentionally do
            // nothing here.
            @Override
            public void onBackgroundClick() {
            }

            @Override
            public void onBoomWillShow() {
            }

            @Override
            public void onBoomDidShow() {
            }

            @Override
            public void onBoomWillHide() {
            }

            @Override
            public void onBoomDidHide() {
            }
        });

        slide_show_discrete = (RecyclerView) findViewById(R.id.slideshow_recylcer);
        menu_recycler = (RecyclerView) findViewById(R.id.circle_menu_recycler);

        slide_items = new ArrayList<>();

        // The adapter receives a WeakReference to this activity and the screen width from
        // func.getScreenWidth.
        slides_adapter = new SlideShowRecyclerAdapter(slide_items, new WeakReference<Context>(MainActivity.this), func.getScreenWidth(MainActivity.this));
        slide_show_discrete.setAdapter(slides_adapter);
        // A zero change duration makes notifyDataSetChanged swap the slides without a cross-fade.
        slide_show_discrete.getItemAnimator().setChangeDuration(0);
        // The negative item spacing makes neighbouring slides overlap; off-center slides shrink to
        // 0.8 scale and fade to 0.5 alpha.
        ScaleLayoutManager scaleLayoutManager = new ScaleLayoutManager.Builder(this, (int) getResources().getDimension(R.dimen._minus26sdp))
                .setMinScale(0.8f)
                .build();
        scaleLayoutManager.setMoveSpeed(0.8f);
        scaleLayoutManager.setMinAlpha(0.5f);
        slide_show_discrete.setLayoutManager(scaleLayoutManager);
        CenterSnapHelper centerSnapHelper1 = new CenterSnapHelper();
        centerSnapHelper1.attachToRecyclerView(slide_show_discrete);
        // The tapped slide's position is not used; the feed opened is the category currently
        // centered in the circle menu.
        ItemClickSupport.addTo(slide_show_discrete).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        startActivity(new Intent(MainActivity.this, FeedActivity.class)
                                .putExtra("cat_id", menu_items.get(circleScaleLayoutManager.getCurrentPosition()).cat_id));
                    }
                }
        );

        menu_items = new ArrayList<>();
        // Called before menu_adapter and the layout manager exist; this works because it only
        // fills menu_items and posts its scroll, which runs after onCreate has finished setting up
        // the recycler.
        initCircleMenu();
        menu_adapter = new CircleMenuRecyclerAdapter(menu_items, new WeakReference<Context>(MainActivity.this));

        // Items sit on an arc of radius 850 spaced 12 degrees apart, and the centered item is
        // drawn at 1.3 times its size.
        circleScaleLayoutManager = new CircleScaleLayoutManager.Builder(this)
                .setRadius(850)
                .setAngleInterval(12)
                .setCenterScale(1.3f)
                .build();
        menu_recycler.setLayoutManager(circleScaleLayoutManager);
        menu_recycler.setAdapter(menu_adapter);
        // onScrolled fires on every scroll step; the work is posted because RecyclerView rejects
        // notifyDataSetChanged while it is still scrolling or computing layout.
        menu_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                menu_recycler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing every flag before setting one keeps exactly one item selected,
                        // which the click handler below uses to tell a centered tap from an
                        // off-center one.
                        for( CircleMenuListItem menu_item : menu_items ){
                            menu_item.is_selected = false;
                        }
                        menu_items.get(circleScaleLayoutManager.getCurrentPosition()).is_selected = true;

                        cat_title_txt.setText(menu_items.get(circleScaleLayoutManager.getCurrentPosition()).title);
                        cat_descript_txt.setText(menu_items.get(circleScaleLayoutManager.getCurrentPosition()).description);
                        cat_view_all_btn.setVisibility(View.VISIBLE);

                        // Refilled in place so slides_adapter, which holds this list, sees the new
                        // category's sliders after the notify.
                        slide_items.clear();
                        slide_items.addAll(menu_items.get(circleScaleLayoutManager.getCurrentPosition()).sliders);
                        slides_adapter.notifyDataSetChanged();
                        menu_adapter.notifyDataSetChanged();
                        // Posted again so the jump to the first slide happens after the adapter
                        // change is applied; an empty slide list is skipped.
                        slide_show_discrete.post(new Runnable() {
                            @Override
                            public void run() {
                                if (slide_items.size() > 0) {
                                    slide_show_discrete.scrollToPosition(0);
                                }
                            }
                        });
                    }
                });
            }
        });
        ItemClickSupport.addTo(menu_recycler).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                        // Positions outside menu_items, such as a negative one, are ignored before
                        // any list access.
                        if( position < 0 || position >= menu_items.size() ){ return; }

                        // A tap on an off-center item only scrolls it to the center, where the
                        // scroll listener marks it selected; a second tap on it then opens its
                        // feed.
                        if( menu_items.get(position).is_selected ) {
                            startActivity(new Intent(MainActivity.this, FeedActivity.class)
                                    .putExtra("cat_id", menu_items.get(circleScaleLayoutManager.getCurrentPosition()).cat_id));
                        }
                        else{
                            menu_recycler.smoothScrollToPosition(position);
                        }
                    }
                }
        );
        // Snapping makes the menu settle with a single item centered, which is the position
        // getCurrentPosition reports to every handler.
        CenterSnapHelper centerSnapHelper2 = new CenterSnapHelper();
        centerSnapHelper2.attachToRecyclerView(menu_recycler);

        findViewById(R.id.news_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AllFeedActivity.class));
            }
        });

        findViewById(R.id.new_listing_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CatChooserActivity.class));
            }
        });

        cat_view_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedActivity.class)
                        .putExtra("cat_id", menu_items.get(circleScaleLayoutManager.getCurrentPosition()).cat_id));
            }
        });

        // run async tasks
        new GetSettingsAsync().execute();
        // On success the menu is rebuilt from the box and the adapter refreshed; on error the menu
        // stays as first loaded from the box.
        new GetCatsAsync(new OnAsyncTaskFinishedListener() {
            @Override
            public void onSuccess() {
                initCircleMenu();
                menu_adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        }).execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when this running activity is delivered a new intent; only an intent with logout
        // set to true sends the user to LoginActivity, and any other intent is ignored.
        if( intent.getBooleanExtra("logout", false) ){
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    }

    private void initCircleMenu(){
        // Only rows whose parent is 0, the top-level categories, are loaded.
        List<CatsTables> cats = catsBox.query().equal(CatsTables_.parent, 0).build().find();
        menu_items.clear();
        if( cats.size() > 0 ){
            for( CatsTables cat : cats ){
                String description = "";
                List<SlideListItem> slides = new ArrayList<>();
                // find description and pics
                if( cat.description.contains("@") ){
                    String[] description_parts = cat.description.split("@");

                    if( description_parts.length > 1 ){
                        description = description_parts[0];
                        for( int i = 1; i < description_parts.length; i++ ){
                            slides.add(new SlideListItem(description_parts[i]));
                        }
                    }
                    else{
                        // Reached when split leaves a single part, as for "Text@", whose trailing
                        // empty piece String.split drops, leaving text "Text" and no slides.
                        description = description_parts[0];
                    }
                }
                else{
                    description = cat.description;
                }

                // Every item starts unselected; the scroll listener sets the selected flag once
                // the menu scrolls.
                menu_items.add(new CircleMenuListItem(
                        cat.cat_id,
                        cat.icon_url,
                        cat.title,
                        description,
                        slides,
                        false
                ));
            }
        }

        // Posted so the initial scroll runs after the recycler has its layout manager and adapter.
        menu_recycler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int vip_index = 0;

                    // The search runs over the whole list, so of several titles containing "vip"
                    // in any letter case, the last one wins.
                    for( CircleMenuListItem item : menu_items ){
                        if( item.title.toLowerCase().contains("vip") ){
                            vip_index = menu_items.indexOf(item);
                        }
                    }
                    // With no match and more than two items the menu starts in the middle, for
                    // example index 3 of 7; a match at index 0 looks the same as no match and is
                    // also replaced by the middle.
                    if( menu_items.size() > 2 && vip_index == 0 ){
                        vip_index = menu_items.size() / 2;
                    }

                    menu_recycler.scrollToPosition(vip_index);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Set on every rebuild, replacing the previous listener; it opens the feed of whichever
        // category is centered when tapped.
        findViewById(R.id.main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedActivity.class)
                        .putExtra("cat_id", menu_items.get(circleScaleLayoutManager.getCurrentPosition()).cat_id));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, FinisherActivity is started with CLEAR_TOP and this
        // activity finishes.
        super.onBackPressed();
        startActivity(new Intent(MainActivity.this, FinisherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
