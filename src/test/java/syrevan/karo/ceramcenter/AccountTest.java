/*
 * Robolectric tests of the account flows: sign-up, log-in, password reset, how long the session
 * lasts, and log-out. Each test drives the real screens with clicks, spinner picks and typed text,
 * then waits for the replies. It checks the requests sent through body, url and count, each named
 * by its action such as ad2app_register. It then checks what the screens show and what
 * SessionManager kept. MainActivity acts as the gate: with no stored session it finishes and opens
 * LoginActivity, and with a session it stays.
 */
package syrevan.karo.ceramcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import syrevan.karo.ceramcenter.Activities.ForgetPasswordActivity;
import syrevan.karo.ceramcenter.Activities.LoginActivity;
import syrevan.karo.ceramcenter.Activities.MainActivity;
import syrevan.karo.ceramcenter.Activities.ProfileActivity;
import syrevan.karo.ceramcenter.Entities.FeedTable;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTestCase {

    /**
     * No session has been stored, so MainActivity sends the test on to LoginActivity, which opens
     * in sign-up mode.
     */
    private LoginActivity openLogin() {
        return follow(launch(MainActivity.class), LoginActivity.class);
    }

    /**
     * Right after switch_btn is clicked, next_btn is GONE. The 1000 ms wait lets the switch to the
     * log-in form finish, so that callers can type in the form and find next_btn visible again.
     */
    private LoginActivity switchToLogIn(LoginActivity login) {
        click(login, R.id.switch_btn);
        assertEquals(View.GONE, login.findViewById(R.id.next_btn).getVisibility());
        idleFor(1000);
        return login;
    }

    @Test
    public void freshInstallLandsOnSignUp() {
        MainActivity main = launch(MainActivity.class);
        // With no session, MainActivity finishes itself instead of showing the home screen.
        assertTrue(main.isFinishing());
        LoginActivity login = follow(main, LoginActivity.class);
        // Sign-up mode shows the name field and the city spinner, which log-in mode hides.
        assertEquals(View.VISIBLE, login.findViewById(R.id.username_frame).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.city_spinner_layout).getVisibility());
        assertTrue(texts(login).contains("برای استفاده از تمامی امکانات باید ثبت نام کنید"));
    }

    @Test
    public void storedSessionLandsOnMain() {
        // A session is stored, so MainActivity opens without being redirected.
        logIn(1, "09120000001", "secret1");
        assertFalse(launch(MainActivity.class).isFinishing());
    }

    @Test
    public void signUpStoresTheSessionAndOpensMain() {
        LoginActivity login = openLogin();
        select(login, R.id.city_spinner, 1);
        select(login, R.id.major_spinner, 1);
        // Choosing major 1 shows the minor spinner, and the form then needs a value from it.
        assertEquals(View.VISIBLE, login.findViewById(R.id.minor_spinner_layout).getVisibility());
        select(login, R.id.minor_spinner, 1);
        type(login, R.id.username_et, "سارا کریمی");
        type(login, R.id.email_et, "sara@example.com");
        type(login, R.id.phone_et, "09120000050");
        type(login, R.id.password_et, "pass50");
        click(login, R.id.next_btn);
        waitForReplies();

        // The register request's description joins the chosen city, major and minor titles with "
        // -> ".
        assertTrue(body("ad2app_register").contains("description=تهران -> فروشنده -> مدیر فروشگاه"));
        assertTrue(url("ad2app_register").startsWith("https://"));
        assertTrue(session().isLoggedIn());
        // The id comes from the register reply, so only its range is checked here.
        assertTrue(session().getUserId() > 3);
        assertEquals("سارا کریمی", session().getUserName());
        assertEquals("sara@example.com", session().getEmail());
        assertEquals("09120000050", session().getMobile());
        // The session keeps the password exactly as it was typed. Later log-ins and the
        // preferences both depend on this.
        assertEquals("pass50", session().getPassword());
        follow(login, MainActivity.class);
    }

    @Test
    public void signUpNeedsCityMajorAndForSomeMajorsAMinor() {
        LoginActivity login = openLogin();
        // Submitting an empty form is stopped on the device with a dialog.
        click(login, R.id.next_btn);
        assertTrue(dialogTexts().contains("لطفا تمام موارد را با دقت پر کنید"));

        select(login, R.id.city_spinner, 2);
        // Major 3 also brings up the minor spinner, here labeled "زمینه فعالیت". Without a minor
        // chosen, the form is still refused.
        select(login, R.id.major_spinner, 3);
        assertEquals(View.VISIBLE, login.findViewById(R.id.minor_spinner_layout).getVisibility());
        assertEquals("زمینه فعالیت", ((TextView) login.findViewById(R.id.minor_label)).getText().toString());
        click(login, R.id.next_btn);
        assertTrue(dialogTexts().contains("لطفا تمام موارد را با دقت پر کنید"));

        select(login, R.id.major_spinner, 2);
        // Major 2 hides the minor spinner again.
        assertEquals(View.GONE, login.findViewById(R.id.minor_spinner_layout).getVisibility());
        // None of the refused attempts above sent a register request.
        assertEquals(0, count("ad2app_register"));
    }

    @Test
    public void signUpWithAUsedEmailShowsTheServersMessage() {
        LoginActivity login = openLogin();
        select(login, R.id.city_spinner, 1);
        select(login, R.id.major_spinner, 2);
        type(login, R.id.username_et, "علی دیگر");
        type(login, R.id.email_et, "ali@example.com");
        type(login, R.id.phone_et, "09120000051");
        type(login, R.id.password_et, "x");
        click(login, R.id.next_btn);
        waitForReplies();

        // The server refuses an email that is already registered. Its message is shown and the
        // email label turns red.
        assertTrue(texts(login).contains("این ایمیل قبلا ثبت شده است"));
        assertEquals(Color.RED, ((TextView) login.findViewById(R.id.email_label)).getCurrentTextColor());
        // The form stays in sign-up mode and no session is stored, so the user can correct the
        // email and submit again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.username_frame).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.city_spinner_layout).getVisibility());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void logInStoresTheSessionFromTheReply() {
        LoginActivity login = switchToLogIn(openLogin());
        // Log-in mode hides the name field and shows the forgotten-password link.
        assertEquals(View.GONE, login.findViewById(R.id.username_frame).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget_password_text).getVisibility());
        type(login, R.id.phone_et, "09120000001");
        type(login, R.id.password_et, "secret1");
        click(login, R.id.next_btn);
        waitForReplies();

        // In the log-in request, username carries the mobile number and pass carries the password.
        assertTrue(body("ad2app_login").contains("username=09120000001"));
        assertTrue(body("ad2app_login").contains("pass=secret1"));
        assertTrue(url("ad2app_login").startsWith("https://"));
        assertTrue(session().isLoggedIn());
        assertEquals(1, session().getUserId());
        assertEquals("ali@example.com", session().getEmail());
        // the name came as UTF-8 without a charset; func.fixEncoding reads it back
        assertEquals("علی رضایی", session().getUserName());
        follow(login, MainActivity.class);
    }

    @Test
    public void logInFailuresShowTheErrorCardOverTheLogInForm() {
        LoginActivity login = switchToLogIn(openLogin());
        type(login, R.id.phone_et, "09120000001");
        type(login, R.id.password_et, "wrong");
        click(login, R.id.next_btn);
        waitForReplies();
        // This is the server's rejection of a wrong password.
        assertTrue(texts(login).contains("شماره موبایل / کلمه عبور وارد شده صحیح نمیباشد"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.next_btn).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.username_frame).getVisibility());

        // With no connection, the error shown is a connection error and not the rejection message.
        goOffline();
        click(login, R.id.next_btn);
        waitForReplies();
        assertTrue(texts(login).contains("خطا در برقراری ارتباط"));
        assertEquals(View.GONE, login.findViewById(R.id.username_frame).getVisibility());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void forgetPasswordSendsTheEmailAndShowsSuccess() {
        LoginActivity login = switchToLogIn(openLogin());
        click(login, R.id.forget_password_text);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        assertLightBars(forget);
        click(forget, R.id.submit_btn);
        // An empty email is caught on the device with a toast, and no request is sent.
        assertEquals("لطفا ایمیل خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("ad2app_forget"));

        type(forget, R.id.email_et, "nobody@example.com");
        click(forget, R.id.submit_btn);
        waitForReplies();
        // For an unknown email the form card stays, the submit button comes back and the progress
        // indicator is hidden, so the user can try again.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.card).getVisibility());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.GONE, forget.findViewById(R.id.progress).getVisibility());
        assertEquals("ایمیل وارد شده یافت نشد", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.email_et, "ali@example.com");
        click(forget, R.id.submit_btn);
        waitForReplies();
        // The forget request sends the email in its username field.
        assertTrue(body("ad2app_forget").startsWith("username=ali@example.com"));
        // Success replaces the form card with the success text.
        assertEquals(View.GONE, forget.findViewById(R.id.card).getVisibility());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.success_text).getVisibility());
    }

    @Test
    public void sessionOutlivesItsPreferencesInstance() {
        logIn(2, "09120000002", "secret2");
        session().setEmail("maryam@example.com");
        // A new SessionManager over the application context reads the same stored values. This
        // includes the email set after log-in, so SessionManager's setters must commit their
        // writes.
        SessionManager again = new SessionManager(new WeakReference<Context>(AppController.getInstance()));
        assertTrue(again.isLoggedIn());
        assertEquals(2, again.getUserId());
        assertEquals("09120000002", again.getMobile());
        assertEquals("secret2", again.getPassword());
        assertEquals("maryam@example.com", again.getEmail());
    }

    @Test
    public void logOutClearsTheSessionAndAdsButKeepsPagesThenLandsOnLogin() {
        logIn(1, "09120000001", "secret1");
        session().setAboutText("<p>درباره</p>");
        session().setPrivacyText("<p>قوانین</p>");
        session().setSupportText("<p>پشتیبانی</p>");
        AppController.getInstance().getBoxStore().boxFor(FeedTable.class)
                .put(new FeedTable(101, "", "", "عنوان", "publish", "{}", "", "", 1));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        ProfileActivity profile = launch(ProfileActivity.class);
        // Passing null works here because the handler is called directly and not through a click.
        profile.log_out_click(null);
        assertTrue(profile.isFinishing());
        assertFalse(session().isLoggedIn());
        // Log-out resets each user field: the id to 0 and the strings to "".
        assertEquals(0, session().getUserId());
        assertEquals("", session().getMobile());
        assertEquals("", session().getPassword());
        assertEquals("", session().getEmail());
        assertEquals("", session().getUserName());
        // The ads cached in FeedTable are removed too.
        assertEquals(0, AppController.getInstance().getBoxStore().boxFor(FeedTable.class).count());
        // The about, privacy and support page texts survive log-out.
        assertEquals("<p>درباره</p>", session().getAboutText());
        assertEquals("<p>قوانین</p>", session().getPrivacyText());
        assertEquals("<p>پشتیبانی</p>", session().getSupportText());

        Intent intent = shadowOf(profile).getNextStartedActivity();
        // ProfileActivity passes the logout extra on to MainActivity.
        assertTrue(intent.getBooleanExtra("logout", false));
        // The intent is delivered to the MainActivity built above, as it would reach an instance
        // that is already running. That instance finishes and opens LoginActivity.
        main.newIntent(intent);
        assertTrue(main.get().isFinishing());
        follow(main.get(), LoginActivity.class);
        // Nothing else is started after the log-in screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
