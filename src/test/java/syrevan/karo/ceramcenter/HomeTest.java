/*
 * Robolectric tests of the home screen. Each test opens it logged in as user 1 and waits until the
 * circular category menu has centred the vip category. The test then drives the menu, the
 * slideshow, the boom menu and the bottom buttons, and checks which screen each one starts by
 * reading the shadow activity's next started intent. The helpers read the centred category's
 * title, description and slide count straight from their views. Because of that, every check after
 * a menu tap depends on the idle period that tapMenuItem allows for the menu to settle.
 */
package syrevan.karo.ceramcenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.BoomButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.BoxStore;
import syrevan.karo.ceramcenter.Activities.AllFeedActivity;
import syrevan.karo.ceramcenter.Activities.CatChooserActivity;
import syrevan.karo.ceramcenter.Activities.FeedActivity;
import syrevan.karo.ceramcenter.Activities.FinisherActivity;
import syrevan.karo.ceramcenter.Activities.MainActivity;
import syrevan.karo.ceramcenter.Activities.MyadsActivity;
import syrevan.karo.ceramcenter.Activities.NewsActivity;
import syrevan.karo.ceramcenter.Activities.ProfileActivity;
import syrevan.karo.ceramcenter.Entities.CatsTables;
import syrevan.karo.ceramcenter.Entities.FFMetaTable;
import syrevan.karo.ceramcenter.Entities.FieldsTable;
import syrevan.karo.ceramcenter.Entities.FormsTable;
import syrevan.karo.ceramcenter.app.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ShopTestCase {

    /**
     * Opens the home screen with the first test account and blocks until the menu shows the vip
     * category, so the caller's first reads see the settled start state rather than a half-loaded
     * one.
     */
    private MainActivity openHome() {
        final MainActivity main = openHome(1, "09120000001", "secret1");
        // the menu starts at the "vip" category
        waitFor(() -> title(main).equals("شرکت های vip"));
        return main;
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.cat_title_txt)).getText().toString();
    }

    private static String description(MainActivity main) {
        return ((TextView) main.findViewById(R.id.cat_descript_txt)).getText().toString();
    }

    /**
     * Counts the slideshow adapter's items rather than visible rows, so a category with no slides
     * gives 0 even if the view still holds old children.
     */
    private static int slides(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.slideshow_recylcer)).getAdapter().getItemCount();
    }

    private static void tapMenuItem(MainActivity main, int position) {
        RecyclerView menu = main.findViewById(R.id.circle_menu_recycler);
        // Uses the adapter position, so it only works for items that currently have a bound view
        // holder; otherwise this is null and the test fails here.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the menu's reaction to the tap two seconds of idle time, so the title, description
        // and next started activity are read after it has finished.
        idleFor(2000);
    }

    /**
     * Walks the tree depth-first and keeps only BoomButtons that are shown, without descending
     * into them. It fills and returns the list it is given, so a result of 0 means the boom menu
     * is closed.
     */
    private static List<BoomButton> boomButtons(View view, List<BoomButton> found) {
        if (view instanceof BoomButton && view.isShown()) {
            found.add((BoomButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boomButtons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<BoomButton> openBoomMenu(MainActivity main) {
        click(main, R.id.boom_menu);
        // Searches from the window's decor view rather than the activity layout, and is called
        // after the click so the opened buttons are included.
        return boomButtons(main.getWindow().getDecorView(), new ArrayList<BoomButton>());
    }

    @Test
    public void homeStoresTheCatalogueAndCentresTheVipCategory() {
        BoxStore store = AppController.getInstance().getBoxStore();
        CatsTables stale = new CatsTables();
        stale.cat_id = 77;
        stale.title = "دسته حذف شده";
        stale.description = "";
        store.boxFor(CatsTables.class).put(stale);
        store.boxFor(FieldsTable.class).put(new FieldsTable(77, "cp_old", "قدیمی", "text box", ""));
        MainActivity main = openHome();
        assertLightBars(main);
        assertEquals(9, store.boxFor(CatsTables.class).count());
        assertEquals(14, store.boxFor(FieldsTable.class).count());
        assertEquals(3, store.boxFor(FormsTable.class).count());
        assertEquals(22, store.boxFor(FFMetaTable.class).count());

        assertEquals(4, ((RecyclerView) main.findViewById(R.id.circle_menu_recycler)).getAdapter().getItemCount());
        assertEquals("شرکت های برتر بازار کاشی و سرامیک", description(main));
        assertEquals(2, slides(main));

        // The view-all button and the first slide both open content for the centred category,
        // whose id is 3 here.
        click(main, R.id.cat_view_all_btn);
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("cat_id", 0));
        RecyclerView slideshow = main.findViewById(R.id.slideshow_recylcer);
        slideshow.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(3, follow(main, FeedActivity.class).cat_id);
    }

    @Test
    public void menuTapsCentreAnItemThenOpenItsFeed() {
        MainActivity main = openHome();
        tapMenuItem(main, 0);
        assertEquals("کاشی", title(main));
        assertEquals("انواع کاشی دیواری و کف", description(main));
        assertEquals(2, slides(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Position 0 again: the same item is now the centred one, so this tap opens FeedActivity
        // with cat_id 1.
        tapMenuItem(main, 0);
        assertEquals(1, follow(main, FeedActivity.class).cat_id);

        tapMenuItem(main, 3);
        assertEquals("چینی بهداشتی", title(main));
        assertEquals("روشویی، توالت فرنگی و وان", description(main));
        // Category 4 has no slides; a tap anywhere on the main layout still opens the feed of the
        // centred category.
        assertEquals(0, slides(main));
        click(main, R.id.main_layout);
        assertEquals(4, follow(main, FeedActivity.class).cat_id);
    }

    @Test
    public void boomMenuOpensTheAccountScreens() {
        MainActivity main = openHome();
        List<BoomButton> buttons = openBoomMenu(main);
        assertEquals(5, buttons.size());
        assertTrue(texts(buttons.get(0)).contains("حساب کاربری"));
        assertTrue(texts(buttons.get(4)).contains("بازگشت"));
        buttons.get(0).performClick();
        follow(main, ProfileActivity.class);
        assertEquals(0, boomButtons(main.getWindow().getDecorView(), new ArrayList<BoomButton>()).size());

        openBoomMenu(main).get(1).performClick();
        follow(main, NewsActivity.class);
        openBoomMenu(main).get(2).performClick();
        assertEquals(51, shadowOf(main).getNextStartedActivity().getIntExtra("page_id", 0));
        openBoomMenu(main).get(3).performClick();
        follow(main, MyadsActivity.class);
        openBoomMenu(main).get(4).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, boomButtons(main.getWindow().getDecorView(), new ArrayList<BoomButton>()).size());
    }

    @Test
    public void homeButtonsAndBack() {
        MainActivity main = openHome();
        click(main, R.id.news_layout);
        follow(main, AllFeedActivity.class);
        click(main, R.id.new_listing_btn);
        follow(main, CatChooserActivity.class);

        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(follow(main, FinisherActivity.class).isFinishing());
    }
}
