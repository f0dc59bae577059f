/*
 * Fetches the category list over HTTP and replaces every stored CatsTables row with the categories
 * parsed from the JSON array response. doInBackground only builds a Volley GET request and hands
 * it to the application-wide request queue, so the parsing, the database write and the listener
 * callbacks all happen later, when Volley delivers the response or the error. An optional
 * OnAsyncTaskFinishedListener receives onSuccess after the new rows are stored, or onError on a
 * network or JSON failure.
 */
package syrevan.karo.ceramcenter.Async;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.Entities.CatsTables;
import syrevan.karo.ceramcenter.Interfaces.OnAsyncTaskFinishedListener;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.func;

public class GetCatsAsync extends AsyncTask<String, Integer, Void> {

    /**
     * May be null, so every callback checks it before use.
     */
    private OnAsyncTaskFinishedListener onAsyncTaskFinishedListener;

    public GetCatsAsync(OnAsyncTaskFinishedListener onAsyncTaskFinishedListener) {
        this.onAsyncTaskFinishedListener = onAsyncTaskFinishedListener;
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            String tag_string_req = "get_cats";

            // Building and enqueuing the request returns at once; doInBackground does not wait for
            // the response and always returns null.
            StringRequest strReq = new StringRequest(
                    Request.Method.GET,
                    "http://www.shop.example/?ad2app_GET_ads_cat",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The raw body passes through func.fixEncoding before parsing, and the
                            // logged text is the result of that call.
                            String res = func.fixEncoding(response);
                            Log.e("ceram", "get cats response = " + res);
                            try {
                                JSONArray jsonArray = new JSONArray(res);
                                // An empty array leaves the stored categories untouched, and
                                // neither onSuccess nor onError is called in that case.
                                if (jsonArray.length() > 0) {
                                    BoxStore boxStore = AppController.getInstance().getBoxStore();
                                    Box<CatsTables> cats_box = boxStore.boxFor(CatsTables.class);
                                    // A query with no conditions matches every CatsTables object,
                                    // so this clears the box before the new list is inserted.
                                    cats_box.query().build().remove();
                                    List<CatsTables> catsTablesList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Missing keys fall back to defaults, so an element
                                        // without "term_id" is stored with cat_id 0 and an empty
                                        // title.
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        CatsTables catsTables = new CatsTables();
                                        catsTables.cat_id = object.optInt("term_id", 0);
                                        catsTables.description = object.optString("description", "");
                                        catsTables.icon_url = object.optString("icon", "");
                                        catsTables.parent = object.optInt("parent", 0);
                                        catsTables.title = object.optString("name", "");
                                        catsTablesList.add(catsTables);
                                    }
                                    // The whole list is written with a single put call after the
                                    // loop, so each parsed row gets its new id there.
                                    cats_box.put(catsTablesList);
                                    if (onAsyncTaskFinishedListener != null)
                                        onAsyncTaskFinishedListener.onSuccess();
                                }
                            } catch (JSONException jse) {
                                jse.printStackTrace();
                                if (onAsyncTaskFinishedListener != null)
                                    onAsyncTaskFinishedListener.onError();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ceram", "get cats error : " + error.toString());
                    if (onAsyncTaskFinishedListener != null)
                        onAsyncTaskFinishedListener.onError();
                }
            });
            // 20000 ms is the initial timeout; with a maximum retry count of -1, Volley gives up
            // after the first timeout and does not try again.
            strReq.setRetryPolicy(new DefaultRetryPolicy(20000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
