/*
 * Robolectric tests of the ad lists. FeedActivity lists one category, and AllFeedActivity, reached
 * from the home screen, lists every category. The tests check the JSON array sent to
 * ad2app_new_get_ads, which holds a page number and an object of filters. They cover paging to the
 * end and the end-of-list toast, and a search restarting at page 1. They also cover the retry view
 * shown after a failed request, filters by subcategory and its drop-downs, ads that have no price,
 * and the caching of rows in FeedTable.
 */
package syrevan.karo.ceramcenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import syrevan.karo.ceramcenter.Activities.AllFeedActivity;
import syrevan.karo.ceramcenter.Activities.DetailActivity;
import syrevan.karo.ceramcenter.Activities.FeedActivity;
import syrevan.karo.ceramcenter.Activities.MainActivity;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.Entities.FeedTable_;
import syrevan.karo.ceramcenter.Entities.FormsTable;
import syrevan.karo.ceramcenter.Entities.FormsTable_;
import syrevan.karo.ceramcenter.app.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedTest extends ShopTestCase {

    /**
     * Home first, so the categories and settings are stored as the app stores them.
     */
    private FeedActivity openFeed(int catId) {
        MainActivity main = openHome(1, "09120000001", "secret1");
        // cat_id picks the category sent as "category" in each list request.
        FeedActivity feed = launch(FeedActivity.class, new Intent(main, FeedActivity.class).putExtra("cat_id", catId));
        waitForReplies();
        return feed;
    }

    private static RecyclerView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The row must already be laid out, or there is no holder to read it from.
     */
    private static String row(RecyclerView list, int position) {
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private void scrollToEnd(RecyclerView list) {
        // A 100000-pixel scroll goes past any list used here. It reaches the bottom, which asks
        // for the next page.
        list.scrollBy(0, 100000);
        waitForReplies();
    }

    @Test
    public void categoryFeedListsCachesAndPages() throws Exception {
        FeedActivity feed = openFeed(1);
        assertEquals(new JSONArray("[1,{\"category\":1}]").toString(), body("ad2app_new_get_ads"));
        RecyclerView list = list(feed, R.id.feed_recycler);
        assertEquals(5, list.getAdapter().getItemCount());
        String first = row(list, 0);
        // A row reads as title, city, then the price in Persian digits: FarsiNum turns 76000 into
        // ۷۶۰۰۰.
        assertTrue(first, first.startsWith("کاشی کف حیاط\nتهران\n۷۶۰۰۰\n"));
        // The relative time is written in the device locale's language, so either form is
        // accepted.
        assertTrue(first, first.contains("ago") || first.contains("پیش"));
        // Ad 108 is stored in FeedTable exactly once.
        assertEquals(1, AppController.getInstance().getBoxStore().boxFor(FeedTable.class)
                .query().equal(FeedTable_.post_id, 108).build().count());

        scrollToEnd(list);
        // Page 2 comes back empty, which shows the end-of-list toast and adds no rows.
        assertEquals("[2,{\"category\":1}]", body("ad2app_new_get_ads"));
        assertEquals("شما به انتهای لیست رسیده اید", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list.getAdapter().getItemCount());
        int requests = count("ad2app_new_get_ads");
        list.scrollBy(0, -300);
        scrollToEnd(list);
        // Once the end is reached, scrolling back to the bottom sends no more requests.
        assertEquals(requests, count("ad2app_new_get_ads"));
    }

    @Test
    public void searchStartsAgainAtPageOneAndEmptyResultsShowNoResult() {
        FeedActivity feed = openFeed(1);
        search(feed, "سفید");
        // A search asks for page 1 again, with "search" added after "category".
        assertEquals("[1,{\"category\":1,\"search\":\"سفید\"}]", body("ad2app_new_get_ads"));
        RecyclerView list = list(feed, R.id.feed_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).startsWith("کاشی دیواری سفید براق"));

        search(feed, "موزاییک");
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty result clears the list and shows the no-result view.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.no_res_layout).getVisibility());
    }

    @Test
    public void aFailedRequestShowsRetry() {
        FeedActivity feed = openFeed(2);
        assertLightBars(feed);
        goOffline();
        click(feed, R.id.search_btn);
        waitForReplies();
        // A failed request swaps the loading view for the retry view.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.retry_layout).getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.loading_layout).getVisibility());

        // retry works before any subcategory was picked, and resends page 1
        goOnline();
        click(feed, R.id.retry_layout);
        waitForReplies();
        assertEquals("[1,{\"category\":2}]", body("ad2app_new_get_ads"));
        assertEquals(1, list(feed, R.id.feed_recycler).getAdapter().getItemCount());
    }

    @Test
    public void subcategoryFiltersSendTheChosenValues() {
        FeedActivity feed = openFeed(1);
        click(feed, R.id.view_filter_btn);
        idleFor(50);
        RecyclerView chips = list(feed, R.id.filter_recycler);
        // Category 1 has two subcategories, and each one is shown as a chip.
        assertEquals(2, chips.getAdapter().getItemCount());
        assertEquals("کاشی دیواری\n", row(chips, 0));
        LinearLayout filters = feed.findViewById(R.id.filter_view_container);
        // "کاشی کف" without a form of its own shows no drop-downs after "کاشی دیواری"'s
        FormsTable form = AppController.getInstance().getBoxStore().boxFor(FormsTable.class).query().equal(FormsTable_.form_id, 1).build().findFirst();
        // The form's categories are a PHP-serialized array listing 11 and 111. Once it is saved,
        // the first chip's category has a form with drop-downs.
        form.form_cats = "a:2:{i:0;i:11;i:1;i:111;}";
        AppController.getInstance().getBoxStore().boxFor(FormsTable.class).put(form);
        tapRow(chips, 0);
        assertEquals(3, filters.getChildCount());
        tapRow(chips, 1);
        // Choosing the second chip, which has no form of its own, clears the drop-downs.
        assertEquals(0, filters.getChildCount());
        tapRow(chips, 0);
        // The selected chip's title is opaque white and the other chip's title is not.
        assertEquals(0xFFFFFFFF, ((TextView) chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getCurrentTextColor());
        assertTrue(0xFFFFFFFF != ((TextView) chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getCurrentTextColor());

        assertEquals(3, filters.getChildCount());
        assertEquals("شهر\nانتخاب کنید\n", texts(filters.getChildAt(0)));
        assertEquals("ابعاد\nانتخاب کنید\n", texts(filters.getChildAt(1)));
        assertEquals("درجه\nانتخاب کنید\n", texts(filters.getChildAt(2)));
        ((Spinner) filters.getChildAt(1).findViewById(R.id.field_spinner)).setSelection(1);
        click(feed, R.id.apply_filter_btn);
        waitForReplies();

        // Picking option 1 of the size drop-down sends cp_size. The chosen chip's id, 11, is sent
        // as the category in place of the parent category 1.
        assertEquals("[1,{\"cp_size\":\"30x30\",\"category\":11}]", body("ad2app_new_get_ads"));
        RecyclerView list = list(feed, R.id.feed_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).startsWith("کاشی آشپزخانه طرح سنتی"));
        assertTrue(row(list, 1).startsWith("کاشی دیواری سفید براق"));
    }

    @Test
    public void anAdWithoutPriceHidesThePrice() {
        FeedActivity feed = openFeed(3);
        RecyclerView list = list(feed, R.id.feed_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        // An ad with no price hides the price view.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price).getVisibility());
    }

    @Test
    public void allAdsListSearchesAndPagesWithoutCategory() {
        MainActivity main = openHome(1, "09120000001", "secret1");
        click(main, R.id.news_layout);
        AllFeedActivity all = follow(main, AllFeedActivity.class);
        waitForReplies();
        // With no category, the filter object is empty.
        assertEquals("[1,{}]", body("ad2app_new_get_ads"));
        RecyclerView list = list(all, R.id.feed_recycler);
        assertEquals(5, list.getAdapter().getItemCount());
        assertLightBars(all);
        goOffline();
        scrollToEnd(list);
        // A failed page request also brings up the retry view.
        assertEquals(View.VISIBLE, all.findViewById(R.id.retry_layout).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.loading_layout).getVisibility());
        goOnline();
        list.scrollBy(0, -300);
        scrollToEnd(list);
        assertEquals("[2,{}]", body("ad2app_new_get_ads"));
        // the last ad's post_meta is "[]", an empty one
        assertEquals(8, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // Page 2 added three ads to reach 8. Nothing comes after them, so the end toast shows.
        assertEquals("شما به انتهای لیست رسیده اید", ShadowToast.getTextOfLatestToast());

        search(all, "کف");
        assertEquals("[1,{\"search\":\"کف\"}]", body("ad2app_new_get_ads"));
        // A search starts again at page 1 and sends only the search text.
        assertTrue(list.getAdapter().getItemCount() >= 2);

        // a second search while the first is in flight drops the first one's reply
        type(all, R.id.search_et, "کف");
        click(all, R.id.search_btn);
        search(all, "کارخانه");
        assertEquals(1, list.getAdapter().getItemCount());
        // An empty search brings back the full list, starting from the first ad.
        search(all, "");
        assertTrue(row(list, 0).startsWith("کاشی کف حیاط"));
        // This ad has a price, so its price view shows.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price).getVisibility());

        tapRow(list, 0);
        follow(all, DetailActivity.class);
    }
}
