package syrevan.karo.ceramcenter.helper;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Small helpers shared by the screens.
 */
public class func {

    /**
     * Volley decodes a body whose Content-Type names no charset as ISO-8859-1; this reads the same
     * bytes again as UTF-8.
     */
    public static String fixEncoding(String response) {
        try {
            return new String(response.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return response;
        }
    }

    /**
     * An ad's post_meta, a JSON object in a string. A missing or non-object one (PHP sends an
     * empty one as "[]") reads as {}.
     */
    public static JSONObject postMeta(String text) throws JSONException {
        return new JSONObject(text.startsWith("{") ? text : "{}");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * How long ago the date was, for example "5 minutes ago".
     */
    public static CharSequence getRelativeTimeSpanString(Context context, Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Latin digits to Persian digits: "1250" becomes "۱۲۵۰".
     */
    public static String FarsiNum(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('۰' + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }
}
