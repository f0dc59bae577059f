/*
 * Base class for the app's Robolectric tests. Before each test it registers a listener on the
 * app's Volley queue that adds every queued request to sent and every finished one to finished, so
 * tests can read URLs and bodies and wait until all replies have been delivered. The helpers type
 * into views, tap rows and dialog buttons, launch the activity a screen started, and read visible
 * texts, driving the paused main looper through idleFor. Navigation helpers such as openAd chain
 * logIn, launch and follow, with waitForReplies between screens. After each test the proxy
 * properties are cleared, outstanding requests are awaited, and then the queue and the box store
 * are closed, in that order.
 */
package syrevan.karo.ceramcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import syrevan.karo.ceramcenter.Activities.AllFeedActivity;
import syrevan.karo.ceramcenter.Activities.DetailActivity;
import syrevan.karo.ceramcenter.Activities.MainActivity;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in shop server (stubs/serve) and records the
 * requests the app sends, so tests can read their bodies.
 */
@RunWith(ShopTestRunner.class)
public abstract class ShopTestCase {
    /**
     * Requests queued on the app's queue since this test's setup, in queue order. It also serves
     * as the lock for finished, and body, url and count read it.
     */
    protected final List<Request<?>> sent = new ArrayList<>();
    /**
     * Requests the queue reported as finished, guarded by sent's lock; waitForReplies compares it
     * with sent.
     */
    private final List<Request<?>> finished = new ArrayList<>();

    @Before
    public void recordRequests() {
        // Registered per test, so any request queued before this call, for example while the
        // application starts, is never recorded.
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // Volley can report events from its worker threads as well as the main thread, so
                // both lists change only under this lock.
                synchronized (sent) {
                    // Every other event kind, such as cache or network dispatch, is ignored; only
                    // queueing and finishing matter to the waits.
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        sent.add(request);
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        finished.add(request);
                    }
                }
            }
        });
    }

    /**
     * Points the app's http and https connections at a closed port, as if there were no server.
     */
    protected static void goOffline() {
        // The proxy properties are JVM-wide and apply to connections opened later, including those
        // made by call, until goOnline clears them.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
    }

    /**
     * Undoes goOffline; closeStore calls it so an offline test doesn't leave the next test's
     * connections failing.
     */
    protected static void goOnline() {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    /**
     * Lets the requests of this test end here, so no reply reaches the next test's app.
     */
    @After
    public void closeStore() {
        // Cleared before the wait, so the proxy cannot outlive this test even when waitForReplies
        // fails with an AssertionError.
        goOnline();
        waitForReplies();
        // Runs only after the wait, so every reply recorded as finished was delivered before the
        // dispatchers stop and the store closes.
        AppController.getInstance().getRequestQueue().stop();
        AppController.getInstance().getBoxStore().close();
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        // The deadline is in wall-clock time, not looper time: idleFor only advances Robolectric's
        // clock, and real replies need real time, hence the Thread.sleep as well.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                // Each round first runs 20 ms of looper work, so delivered replies and the UI
                // updates they post are processed before the condition is checked.
                idleFor(20);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, fails the test as an
            // AssertionError with the cause attached.
            throw new AssertionError(e);
        }
        // Reached only when the deadline passes without the condition ever returning true.
        fail("condition not reached");
    }

    protected static void idleFor(long millis) {
        // In paused looper mode this advances the looper's clock by millis and runs the tasks due
        // by then; it does not sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits until the requests queued so far have been answered and delivered.
     */
    protected void waitForReplies() {
        waitFor(() -> {
            synchronized (sent) {
                // sent is read again in every round, so a request queued by a reply's callback
                // extends the wait. With nothing sent, the empty list is contained in any list,
                // and the wait returns after one idle round.
                return finished.containsAll(sent);
            }
        });
        // One more short idle, so work posted by the last response callbacks runs before the
        // caller continues.
        idleFor(10);
    }

    /**
     * The form fields of the last request sent to the path, or its JSON body.
     */
    protected String body(String query) {
        // With no matching request this returns null, whereas url throws in the same case.
        Request<?> request = last(query);
        if (request == null) {
            return null;
        }
        try {
            // Volley's getBody gives URL-encoded params for form requests, so these are decoded;
            // for example "q=blue+tile%26red" becomes "q=blue tile&red". JSON bodies are returned
            // as sent. A request without params has a null body, which makes this constructor
            // throw, and that surfaces as an AssertionError.
            String text = new String(request.getBody(), StandardCharsets.UTF_8);
            return request instanceof JsonRequest ? text : URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The address of the last request sent to the path.
     */
    protected String url(String query) {
        // Throws NullPointerException when no recorded URL ends with the query.
        return last(query).getUrl();
    }

    private Request<?> last(String query) {
        synchronized (sent) {
            // Walks backwards so the newest match wins. The match is by suffix only, so
            // "login.php" also matches ".../admin_login.php", and a GET URL matches only if the
            // query includes its parameters.
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).getUrl().endsWith(query)) {
                    return sent.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Dark icons on both light system bars: neither flag may replace the other.
     */
    protected static void assertLightBars(Activity activity) {
        // The mask keeps only the two flags, and the test requires both to be set; any other
        // visibility bits are ignored. For example, with only the light status bar set, the masked
        // value equals LIGHT_STATUS_BAR alone and the assertion fails.
        int both = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        assertEquals(both, activity.getWindow().getDecorView().getSystemUiVisibility() & both);
    }

    /**
     * Uses the same suffix match as last, over every request recorded so far, whether finished or
     * not.
     */
    protected int count(String query) {
        int n = 0;
        synchronized (sent) {
            for (Request<?> request : sent) {
                if (request.getUrl().endsWith(query)) {
                    n++;
                }
            }
        }
        return n;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Lets work the selection posts to the main looper, such as the item-selected callback,
        // run before the caller continues.
        idleFor(50);
    }

    protected static void tapRow(RecyclerView list, int position) {
        // The first idle lets the list lay out its rows. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and the next line would then throw
        // NullPointerException.
        idleFor(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(50);
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the listener at once; any requests or screens it starts are left for
        // the caller to wait for or follow.
        activity.findViewById(id).performClick();
    }

    /**
     * Types the text into a feed's search field, taps search and waits for the reply.
     */
    protected void search(Activity feed, String text) {
        type(feed, R.id.search_et, text);
        click(feed, R.id.search_btn);
        waitForReplies();
    }

    /**
     * Home, all ads, a search for the title, then the ad's row, as a user gets there.
     */
    protected DetailActivity openAd(int userId, String mobile, String password, String title) {
        // Each step waits for the previous screen's requests before acting, so the search runs
        // only after the feed has loaded.
        MainActivity main = openHome(userId, mobile, password);
        click(main, R.id.news_layout);
        AllFeedActivity all = follow(main, AllFeedActivity.class);
        waitForReplies();
        search(all, title);
        // Row 0 of the search results is taken, so the title must make the wanted ad come first.
        tapRow((RecyclerView) all.findViewById(R.id.feed_recycler), 0);
        return follow(all, DetailActivity.class);
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() drives the activity through create, start, post-create, resume and visible
        // before returning it.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent());
    }

    /**
     * Launches the activity that the given one started last, with the intent it gave.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second follow on the same
        // activity gets the one started after it, or fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        // The new activity receives the very intent the old one started, so its extras arrive as
        // the app set them.
        return launch(expected, intent);
    }

    /**
     * Logs in, then opens the launcher screen and waits for the categories and settings it fetches.
     */
    protected MainActivity openHome(int userId, String mobile, String password) {
        // The session is written first, so MainActivity already sees a logged-in user while it is
        // being created.
        logIn(userId, mobile, password);
        MainActivity main = launch(MainActivity.class);
        waitForReplies();
        return main;
    }

    protected static SessionManager session() {
        return AppController.getInstance().getSessionManager();
    }

    protected static void logIn(int userId, String mobile, String password) {
        SessionManager session = session();
        session.setUserId(userId);
        session.setMobile(mobile);
        session.setPassword(password);
        session.setLoggedIn(true);
    }

    /**
     * The texts of the visible TextViews under the view, one per line.
     */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string both when no dialog was ever shown and when the latest one has
        // been dismissed.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Taps the button of the dialog shown last, found by its text.
     */
    protected static void clickDialogButton(String text) {
        // Finds the first TextView in depth-first order whose text equals the argument exactly. A
        // title or message with the same text placed before the button would be matched instead.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        // Lets the dismissal and anything the click posted run.
        idleFor(50);
    }

    private static View find(View view, String text) {
        // The match is exact and case-sensitive. Buttons are TextViews, so they match too, and
        // unlike collect, hidden views are not skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is invisible or gone hides its whole subtree; only the view's own flag is
        // checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A parent's text comes before its children's texts, and empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Calls the stand-in server directly, to read what it holds.
     */
    protected static String call(String path, String body) {
        try {
            // The host is fixed and the path is appended as given. While goOffline is in effect,
            // this call fails too.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://www.shop.example/" + path).openConnection();
            // Setting doOutput and then writing the body turns HttpURLConnection's default GET
            // into a POST; without a body the request stays a GET.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws for an HTTP error status, so a 4xx or 5xx reply fails the
            // test.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any I/O or HTTP failure becomes an AssertionError.
            throw new AssertionError(e);
        }
    }
}
