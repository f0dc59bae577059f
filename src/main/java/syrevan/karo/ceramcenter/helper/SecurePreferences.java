/*
 * Wraps the app's private SharedPreferences file of the given name. Each instance opens one Editor
 * when it is built, and each put goes into that editor. Gets read the stored file, so a value put
 * but not yet committed is not seen by get. It is also not seen by another instance, and
 * getInstance builds a new instance on every call.
 */
package syrevan.karo.ceramcenter.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store kept in the app's private preferences file of the given name. Puts are held
 * until commit() writes them.
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private SecurePreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // There is one editor for the instance's whole life, so puts from separate calls all wait
        // for the same commit.
        editor = preferences.edit();
    }

    public static SecurePreferences getInstance(Context context, String name) {
        return new SecurePreferences(context, name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        // Writes the pending puts to disk synchronously. The boolean result of the write is not
        // checked.
        editor.commit();
    }
}
