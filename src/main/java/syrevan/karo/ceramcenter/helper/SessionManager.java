/*
 * Stores the signed-in user's details and three text blocks as key–value pairs in a
 * SecurePreferences instance named by PREF_NAME. Each setter writes one key and commits
 * immediately, and each getter supplies a default when the key is absent: false, 0 or an empty
 * string. logOut resets the account keys and then deletes every stored FeedTable object through
 * the shared ObjectBox store.
 */
package syrevan.karo.ceramcenter.helper;

import android.content.Context;

import java.lang.ref.WeakReference;

import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.app.AppController;

public class SessionManager {
    // app pref keys

    private static final String LOGGED_IN = "logged_in";
    private static final String USER_ID = "user_id";
    private static final String USERNAME = "username";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String MOBILE = "mobile";

    private static final String ABOUT_TEXT = "about_text";
    private static final String SUPPORT_TEXT = "support_text";
    private static final String PRIVACY_TEXT = "privacy_text";

    // shared pref name
    private static final String PREF_NAME = "Yekmovie";
    private SecurePreferences pref;

    /**
     * The weak reference is dereferenced only here, so the context just needs to be alive during
     * construction.
     */
    public SessionManager(WeakReference<Context> context) {
        pref = SecurePreferences.getInstance(context.get(), PREF_NAME);
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(LOGGED_IN, false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        pref.putBoolean(LOGGED_IN, isLoggedIn);
        pref.commit();
    }


    public int getUserId() {
        return pref.getInt(USER_ID, 0);
    }

    public void setUserId(int id) {
        pref.putInt(USER_ID, id);
        pref.commit();
    }


    public String getUserName() {
        return pref.getString(USERNAME, "");
    }

    public void setUserName(String username) {
        pref.putString(USERNAME, username);
        pref.commit();
    }

    public String getEmail() {
        return pref.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        pref.putString(EMAIL, email);
        pref.commit();
    }

    public String getPassword() {
        return pref.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        pref.putString(PASSWORD, password);
        pref.commit();
    }

    public String getMobile() {
        return pref.getString(MOBILE, "");
    }

    public void setMobile(String mobile) {
        pref.putString(MOBILE, mobile);
        pref.commit();
    }

    public String getAboutText() {
        return pref.getString(ABOUT_TEXT, "");
    }

    public void setAboutText(String about) {
        pref.putString(ABOUT_TEXT, about);
        pref.commit();
    }

    public String getSupportText() {
        return pref.getString(SUPPORT_TEXT, "");
    }

    public void setSupportText(String support) {
        pref.putString(SUPPORT_TEXT, support);
        pref.commit();
    }

    public String getPrivacyText() {
        return pref.getString(PRIVACY_TEXT, "");
    }

    public void setPrivacyText(String privacy) {
        pref.putString(PRIVACY_TEXT, privacy);
        pref.commit();
    }

    /**
     * Account fields are written back to the same values their getters return when a key is
     * absent, so later reads match a never-set state; the about, support and privacy texts are
     * kept. Six separate commits happen before the box is touched.
     */
    public void logOut() {

        setLoggedIn(false);
        setEmail("");
        setPassword("");
        setMobile("");
        setUserId(0);
        setUserName("");

        // The query has no conditions, so remove deletes every FeedTable object; this needs
        // AppController's onCreate to have run, since getInstance is null before that.
        AppController.getInstance().getBoxStore().boxFor(FeedTable.class).query().build().remove();
    }
}
