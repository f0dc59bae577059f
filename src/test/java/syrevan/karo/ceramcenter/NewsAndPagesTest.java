/*
 * Tests for the news list, the news detail page, the profile rows and the simple text pages. Each
 * screen is checked against its stored copy while offline and then against the server. The news
 * helpers put rows straight into the NewsTable box, scroll the list far past its end to trigger
 * the next page, and read the URL of the most recent request. A text page stores its fresh text in
 * the session, and each page keeps its own slot there.
 */
package syrevan.karo.ceramcenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import io.objectbox.Box;
import syrevan.karo.ceramcenter.Activities.ForgetPasswordActivity;
import syrevan.karo.ceramcenter.Activities.MyadsActivity;
import syrevan.karo.ceramcenter.Activities.NewsActivity;
import syrevan.karo.ceramcenter.Activities.NewsDetailActivity;
import syrevan.karo.ceramcenter.Activities.ProfileActivity;
import syrevan.karo.ceramcenter.Activities.SimpleActivity;
import syrevan.karo.ceramcenter.Entities.NewsTable;
import syrevan.karo.ceramcenter.Entities.NewsTable_;
import syrevan.karo.ceramcenter.app.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsAndPagesTest extends ShopTestCase {

    private static Box<NewsTable> newsBox() {
        return AppController.getInstance().getBoxStore().boxFor(NewsTable.class);
    }

    /**
     * Stores a news row whose content is the title wrapped in a paragraph, with an empty image
     * URL, so the list can show it without any download.
     */
    private static void cache(int postId, String title) {
        NewsTable item = new NewsTable();
        item.post_id = postId;
        item.title = title;
        item.content = "<p>" + title + "</p>";
        item.image_url = "";
        newsBox().put(item);
    }

    private static RecyclerView list(NewsActivity news) {
        return news.findViewById(R.id.news_recycler);
    }

    private void scrollToEnd(NewsActivity news) {
        // A million pixels is far beyond any page of rows, so the list always reaches its end and
        // its load-more check runs. The wait then lets that page request finish.
        list(news).scrollBy(0, 1000000);
        waitForReplies();
    }

    private String lastNewsUrl() {
        // Takes the list's own lock so that size and get see the same contents while replies may
        // still be recorded.
        synchronized (sent) {
            return sent.get(sent.size() - 1).getUrl();
        }
    }

    @Test
    public void newsShowsTheCacheThenPagesUntilTheServerSaysNoMore() {
        logIn(1, "09120000001", "secret1");
        cache(35, "خبر قدیمی");
        cache(900, "خبر ذخیره شده");
        goOffline();
        NewsActivity cached = launch(NewsActivity.class);
        waitForReplies();
        assertEquals(2, list(cached).getAdapter().getItemCount());
        assertTrue(texts(cached).contains("خبر ذخیره شده"));
        assertEquals(View.GONE, cached.findViewById(R.id.retry_btn).getVisibility());

        goOnline();
        NewsActivity news = launch(NewsActivity.class);
        waitForReplies();
        assertTrue(lastNewsUrl().endsWith("wp-json/wp/v2/posts?per_page=30&page=1"));
        assertLightBars(news);
        assertEquals(30, list(news).getAdapter().getItemCount());
        assertEquals(1, newsBox().query().equal(NewsTable_.post_id, 35).build().count());
        assertTrue(newsBox().query().equal(NewsTable_.post_id, 35).build().findFirst().title.startsWith("نمایشگاه بین المللی کاشی و سرامیک"));
        assertEquals(31, newsBox().count());

        scrollToEnd(news);
        assertTrue(lastNewsUrl().endsWith("page=2"));
        // Page 2 adds 5 posts to reach 35. Page 3 brings the end-of-list toast.
        assertEquals(35, list(news).getAdapter().getItemCount());
        scrollToEnd(news);
        assertTrue(lastNewsUrl().endsWith("page=3"));
        assertEquals("شما به انتهای لیست رسیده اید", ShadowToast.getTextOfLatestToast());
        // After the end is reached, scrolling up and back down must send no further request, so
        // the count stays the same.
        int requests = sent.size();
        list(news).scrollBy(0, -500);
        scrollToEnd(news);
        assertEquals(requests, sent.size());
    }

    @Test
    public void failedFirstLoadOffersRetryAndAPullReloadsPageOne() throws Exception {
        goOffline();
        NewsActivity news = launch(NewsActivity.class);
        waitForReplies();
        assertEquals(View.VISIBLE, news.findViewById(R.id.retry_btn).getVisibility());
        goOnline();
        click(news, R.id.retry_btn);
        waitForReplies();
        assertEquals(30, list(news).getAdapter().getItemCount());
        // a failed second page is asked for again on the next scroll
        goOffline();
        scrollToEnd(news);
        goOnline();
        // Scrolls up first so that the next scroll to the end counts as a new arrival at the
        // bottom and page 2 is asked for again.
        list(news).scrollBy(0, -500);
        scrollToEnd(news);
        assertTrue(lastNewsUrl().endsWith("page=2"));
        assertEquals(35, list(news).getAdapter().getItemCount());

        SwipyRefreshLayout swipy = news.findViewById(R.id.swipyrefreshlayout);
        // The refresh listener is read from the private mListener field so the test can fire a top
        // pull without a touch gesture. The pull reloads page 1 and the list drops back from 35 to
        // 30 rows.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(swipy)).onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitForReplies();
        assertTrue(lastNewsUrl().endsWith("page=1"));
        assertEquals(30, list(news).getAdapter().getItemCount());
    }

    @Test
    public void newsDetailShowsTheStoredPost() {
        NewsActivity news = launch(NewsActivity.class);
        waitForReplies();
        tapRow(list(news), 0);
        NewsDetailActivity detail = follow(news, NewsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("نمایشگاه بین المللی کاشی و سرامیک - شماره 35", ((TextView) root.findViewById(R.id.title)).getText().toString());
        // The web view's content is read only after a short idle, once the detail screen has
        // loaded its HTML.
        idleFor(50);
        String html = shadowOf((WebView) root.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>متن خبر شماره 35 درباره نمایشگاه بین المللی کاشی و سرامیک.</p>"));
        assertTrue(html.contains("file:///android_asset/iranyekan.ttf"));

        // A post_id with no stored post makes the detail screen finish at once.
        assertTrue(launch(NewsDetailActivity.class, new Intent().putExtra("post_id", 4040)).isFinishing());
    }

    @Test
    public void profileRowsOpenTheirScreens() {
        logIn(1, "09120000001", "secret1");
        ProfileActivity profile = launch(ProfileActivity.class);
        assertLightBars(profile);
        // The three info rows open SimpleActivity with page ids 49, 51 and 53, in the same order
        // as the row titles.
        int[] pages = {49, 51, 53};
        String[] rows = {"قوانین", "درباره ما", "پشتیبانی"};
        for (int i = 0; i < pages.length; i++) {
            clickText(profile, rows[i]);
            assertEquals(pages[i], follow(profile, SimpleActivity.class).getIntent().getIntExtra("page_id", 0));
        }
        clickText(profile, "آگهی های من");
        follow(profile, MyadsActivity.class);
        clickText(profile, "تغییر کلمه عبور");
        follow(profile, ForgetPasswordActivity.class);
        click(profile, R.id.back_icon);
        assertTrue(profile.isFinishing());
    }

    /**
     * Looks only at the direct children of the content view's first child and keeps the last
     * TextView whose text matches. If none matches, row stays null and performClick throws,
     * failing the calling test.
     */
    private static void clickText(ProfileActivity profile, String text) {
        View row = null;
        ViewGroup rows = (ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().equals(text)) {
                row = rows.getChildAt(i);
            }
        }
        row.performClick();
    }

    @Test
    public void eachPageShowsItsCacheThenCachesItsFreshText() {
        session().setPrivacyText("<p>قوانین قدیمی</p>");
        goOffline();
        SimpleActivity cached = launch(SimpleActivity.class, new Intent().putExtra("page_id", 49));
        waitForReplies();
        assertEquals("قوانین", ((TextView) cached.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(cached).contains("قوانین قدیمی"));
        assertEquals(View.GONE, cached.findViewById(R.id.simple_retry_btn).getVisibility());

        goOnline();
        SimpleActivity rules = launch(SimpleActivity.class, new Intent().putExtra("page_id", 49));
        waitForReplies();
        assertTrue(texts(rules).contains("قوانین استفاده از سرام سنتر"));
        assertLightBars(rules);
        assertTrue(session().getPrivacyText().contains("قوانین استفاده از سرام سنتر"));
        assertEquals("", session().getAboutText());
        assertEquals("", session().getSupportText());

        // Pages 51 and 53 then each fill their own slot, and the privacy text stored earlier is
        // left unchanged.
        launch(SimpleActivity.class, new Intent().putExtra("page_id", 51));
        waitForReplies();
        assertTrue(session().getAboutText().contains("بازار آنلاین کاشی و سرامیک"));
        launch(SimpleActivity.class, new Intent().putExtra("page_id", 53));
        waitForReplies();
        assertTrue(session().getSupportText().contains("support@shop.example"));
        assertTrue(session().getPrivacyText().contains("قوانین استفاده از سرام سنتر"));
        assertTrue(session().getAboutText().contains("بازار آنلاین کاشی و سرامیک"));
    }

    @Test
    public void aPageWithNothingCachedRetriesAfterAFailure() {
        goOffline();
        SimpleActivity about = launch(SimpleActivity.class, new Intent().putExtra("page_id", 51));
        waitForReplies();
        // With nothing cached and no network, the progress view is hidden and retry is offered. A
        // retry while online loads the about text and hides the button again.
        assertEquals(View.GONE, about.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.simple_retry_btn).getVisibility());
        goOnline();
        click(about, R.id.simple_retry_btn);
        waitForReplies();
        assertTrue(texts(about).contains("سرام سنتر بازار آنلاین کاشی و سرامیک است."));
        assertEquals(View.GONE, about.findViewById(R.id.simple_retry_btn).getVisibility());

        // Without a page_id extra the screen finishes at once.
        assertTrue(launch(SimpleActivity.class).isFinishing());

        // a load that leaving the screen cancelled starts again on return
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // With the queue stopped, the support page's request is queued but not sent. Pausing the
        // screen then drops it, so starting the queue and waiting delivers nothing. Only resume
        // sends a new load, and the text appears after that.
        queue.stop();
        ActivityController<SimpleActivity> support = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("page_id", 53)).setup();
        support.pause();
        queue.start();
        waitForReplies();
        support.resume();
        waitForReplies();
        assertTrue(texts(support.get()).contains("support@shop.example"));
    }
}
