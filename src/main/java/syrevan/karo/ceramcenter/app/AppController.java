/*
 * Application subclass acting as a process-wide hub: onCreate records the instance, opens the
 * ObjectBox store, sets the default Calligraphy font and creates the session manager. Other code
 * reaches these through getInstance and lazy getters that rebuild a missing object on demand.
 * Network requests go through one Volley queue, created on first use and tagged so they can be
 * cancelled as a group.
 */
package syrevan.karo.ceramcenter.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.objectbox.BoxStore;

import java.lang.ref.WeakReference;

import syrevan.karo.ceramcenter.Entities.MyObjectBox;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.helper.SessionManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private SessionManager sessionManager;
    private BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object for the rest of the process; before
        // onCreate runs it is null.
        mInstance = this;

        // Initialize ObjectBox
        boxStore = MyObjectBox.builder().androidContext(this).build();

        // Caligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("iranyekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        sessionManager = new SessionManager(new WeakReference<Context>(this));
    }

    public BoxStore getBoxStore() {

        if (boxStore != null)
            return boxStore;

        boxStore = MyObjectBox.builder().androidContext(this).build();

        return boxStore;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public SessionManager getSessionManager() {
        if (sessionManager != null)
            return sessionManager;
        sessionManager = new SessionManager(new WeakReference<Context>(this));
        return sessionManager;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * A null request is ignored, and a null or empty tag falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (req != null) {
            req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
            getRequestQueue().add(req);
        }
    }

    /**
     * Unlike the two-argument form, this always tags with TAG and does not check for a null
     * request.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued; otherwise cancels every queued request whose tag
     * equals the given one.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
