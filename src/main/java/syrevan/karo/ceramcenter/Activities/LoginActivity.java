/*
 * Runs a two-mode account screen: one form serves both sign-up and login, and the boolean
 * is_signup_active decides which fields show and which request the next button sends. Switching
 * modes hides every field with hide_form, then calls switch_mode one second later, which flips the
 * flag and shows the fields for the new mode. Sign-up checks the city, major and (for two majors)
 * minor spinners, then packs them into a description string for register; login sends phone and
 * password to login. Both send Volley POST requests whose callbacks save the user to
 * SessionManager and open MainActivity. Failures show error_card and switch back to the form the
 * user came from; the active flag keeps callbacks from touching the UI while the screen is paused.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeNoticeDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.SessionManager;
import syrevan.karo.ceramcenter.helper.func;

/**
 * Every view is looked up once in onCreate, and the network callbacks reuse those references
 * later, so they must not be read before setContentView has run.
 */
public class LoginActivity extends BaseActivity {

    private LinearLayout city_spinner_layout,major_spinner_layout,minor_spinner_layout;
    private Spinner city_spinner,major_spinner,minor_spinner;
    private TextView minor_label,error_card_text;
    private CardView error_card;

    /**
     * Starts true, so the first submit runs the sign-up branch. The network callbacks set it to
     * the opposite of the mode they want and then call switch_mode, which flips it back.
     */
    private boolean is_signup_active = true;
    /**
     * True only between onResume and onPause. Response callbacks can arrive after the user has
     * left the screen, so they check it before changing views or starting MainActivity.
     */
    private boolean active = false;
    private LinearLayout welcome_layout;
    private ScrollView scrollView;
    private TextView username_label,email_label,phone_label,password_label;
    private TextView next_btn,switch_btn,has_account_txt;
    private EditText username_et,email_et,phone_et,password_et;
    private FrameLayout username_frame,email_frame,phone_frame,password_frame;
    private TextView forget_password_text,prompt_txt;
    private ImageView email_icon;
    private LinearLayout has_account_question_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        city_spinner_layout = (LinearLayout) findViewById(R.id.city_spinner_layout);
        major_spinner_layout = (LinearLayout) findViewById(R.id.major_spinner_layout);
        minor_spinner_layout = (LinearLayout) findViewById(R.id.minor_spinner_layout);
        city_spinner = (Spinner) findViewById(R.id.city_spinner);
        major_spinner = (Spinner) findViewById(R.id.major_spinner);
        minor_spinner = (Spinner) findViewById(R.id.minor_spinner);
        minor_label = (TextView) findViewById(R.id.minor_label);
        error_card = (CardView) findViewById(R.id.error_card);
        error_card_text = (TextView) findViewById(R.id.error_card_text);
        welcome_layout = (LinearLayout) findViewById(R.id.welcome_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        username_label = (TextView) findViewById(R.id.username_label);
        email_label = (TextView) findViewById(R.id.email_label);
        phone_label = (TextView) findViewById(R.id.phone_label);
        password_label = (TextView) findViewById(R.id.password_label);
        next_btn = (TextView) findViewById(R.id.next_btn);
        switch_btn = (TextView) findViewById(R.id.switch_btn);
        has_account_txt = (TextView) findViewById(R.id.has_account_txt);

        username_et = (EditText) findViewById(R.id.username_et);
        email_et = (EditText) findViewById(R.id.email_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        password_et = (EditText) findViewById(R.id.password_et);
        username_frame = (FrameLayout) findViewById(R.id.username_frame);
        email_frame = (FrameLayout) findViewById(R.id.email_frame);
        phone_frame = (FrameLayout) findViewById(R.id.phone_frame);
        password_frame = (FrameLayout) findViewById(R.id.password_frame);
        forget_password_text = (TextView) findViewById(R.id.forget_password_text);
        prompt_txt = (TextView) findViewById(R.id.bulshit);
        email_icon = (ImageView) findViewById(R.id.email_icon);
        has_account_question_layout = (LinearLayout) findViewById(R.id.has_account_question_layout);



        // Scrolling is posted rather than done directly so it runs after the first layout pass.
        // Before that, the ScrollView has no measured content to scroll within.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        // Setting the navigation and status bar colours needs API 21 or later. Older devices keep
        // the theme's default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ceram_red));
        }

        // hide the form first, then show the other mode after a short delay
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_form();
                // The one-second delay lets the hidden form stay empty before switch_mode shows
                // the other field set. Each tap queues its own switch_mode, so two quick taps flip
                // the mode twice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch_mode();
                    }
                },1000);

            }
        };
        switch_btn.setOnClickListener(clickListener);
        has_account_txt.setOnClickListener(clickListener);


        // Only visible in login mode, because switch_mode shows this link for login and hides it
        // for sign-up.
        forget_password_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
            }
        });


        // Both adapters use the same item layout for the closed spinner and its drop-down.
        // Selection 0 is the first array entry, which the next button's check treats as "nothing
        // chosen" when it equals the placeholder text.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                R.layout.spinner_list_item, this.getResources().getStringArray(R.array.provinces));
        adapter.setDropDownViewResource(R.layout.spinner_list_item);
        city_spinner.setAdapter(adapter);
        city_spinner.setSelection(0);

        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(this,
                R.layout.spinner_list_item, this.getResources().getStringArray(R.array.majors));
        adapter2.setDropDownViewResource(R.layout.spinner_list_item);
        major_spinner.setAdapter(adapter2);
        major_spinner.setSelection(0);

        // The minor spinner depends on the major. Positions 1 and 3 each load their own minor
        // array and label, and every other position hides the minor row. The next button checks
        // majors[1] and majors[3] by text, so these positions and that check must stay in step.
        major_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each time a major is picked, the minor adapter is rebuilt and reset to index 0,
                // so a previous minor choice does not carry over between positions 1 and 3.
                switch (position) {
                    case 0:
                        minor_spinner_layout.setVisibility(View.GONE);
                        break;
                    case 1:
                        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(LoginActivity.this,
                                R.layout.spinner_list_item, LoginActivity.this.getResources().getStringArray(R.array.first_case_minors));
                        adapter.setDropDownViewResource(R.layout.spinner_list_item);
                        minor_spinner.setAdapter(adapter);
                        minor_spinner.setSelection(0);
                        minor_label.setText("سمت");
                        minor_spinner_layout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        minor_spinner_layout.setVisibility(View.GONE);
                        break;
                    case 3:
                        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(LoginActivity.this,
                                R.layout.spinner_list_item, LoginActivity.this.getResources().getStringArray(R.array.second_case_minors));
                        adapter2.setDropDownViewResource(R.layout.spinner_list_item);
                        minor_spinner.setAdapter(adapter2);
                        minor_spinner.setSelection(0);
                        minor_label.setText("زمینه فعالیت");
                        minor_spinner_layout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        minor_spinner_layout.setVisibility(View.GONE);

                        break;
                    default:

                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The flag holds the mode the user is in when tapping. It is read on each tap,
                    // so a tap during the one-second switch delay uses the old mode.
                    if(is_signup_active){
                        // Starts true so that a null city or major selection, which skips the
                        // check below, counts as invalid.
                        boolean show_error = true;

                        // city and major must be chosen; majors[1] and majors[3] also need a minor
                        if (!(city_spinner.getSelectedItem() == null || major_spinner.getSelectedItem() == null)) {
                            // The form is valid only if neither spinner still shows the
                            // placeholder text. For example, city "A" with a placeholder major
                            // gives show_error = true.
                            show_error = (city_spinner.getSelectedItem().toString().equals("انتخاب کنید")
                                    || major_spinner.getSelectedItem().toString().equals("انتخاب کنید"));

                        }

                        // The minor is checked only after city and major pass, because majors[1]
                        // and majors[3] are the two choices that make the minor row visible and
                        // required.
                        if (!show_error) {
                            String[] majors = LoginActivity.this.getResources().getStringArray(R.array.majors);
                            // The minor text is trimmed before it is compared, but the city and
                            // major texts above are not.
                            if ((major_spinner.getSelectedItem().toString().equals(majors[1])
                                    || major_spinner.getSelectedItem().toString().equals(majors[3]))
                                    && (minor_spinner.getSelectedItem() == null || minor_spinner.getSelectedItem().toString().trim().equals("انتخاب کنید"))) {
                                show_error = true;
                            }
                        }
                        if(show_error){
                            final AwesomeNoticeDialog dialog = new AwesomeNoticeDialog(LoginActivity.this).setTitle("لطفا تمام موارد را با دقت پر کنید")
                                    .setMessage("")
                                    .setButtonText("باشه");
                            dialog.setNoticeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    dialog.hide();
                                }
                            });
                            dialog.show();
                        }else{
                            // Builds "city -> major -> minor". A null or placeholder part becomes
                            // empty, so city "A" and major "B" with no minor gives "A -> B -> ".
                            // The minor is read even when its row is hidden, so it can still hold
                            // a selection from an earlier major.
                            String description = "";
                            description += (city_spinner.getSelectedItem() == null || city_spinner.getSelectedItem().equals("انتخاب کنید") ? "" : city_spinner.getSelectedItem().toString()) + " -> ";
                            description += (major_spinner.getSelectedItem() == null || major_spinner.getSelectedItem().equals("انتخاب کنید") ? "" : major_spinner.getSelectedItem().toString()) + " -> ";
                            description += (minor_spinner.getSelectedItem()== null || minor_spinner.getSelectedItem().equals("انتخاب کنید") ? "" : minor_spinner.getSelectedItem().toString());
                            LoginActivity.this.register(username_et.getText().toString().trim(),email_et.getText().toString().trim()
                                    ,password_et.getText().toString().trim(), phone_et.getText().toString().trim(), description);
                        }


                    }else {
                        // In login mode the phone field is sent as the username parameter.
                        LoginActivity.this.login(phone_et.getText().toString().trim(), password_et.getText().toString().trim());
                    }
                }catch (Exception e){
                    // Any exception thrown while reading views or building requests is only
                    // printed, so the tap does nothing the user can see.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides every input, label and button so that neither mode's form is visible. It also resets
     * the email frame, label and icon to grey, undoing the red highlight register may have set,
     * and hides the error card from the last attempt.
     */
    private void hide_form(){
        username_frame.setVisibility(View.GONE);
        username_label.setVisibility(View.GONE);
        password_frame.setVisibility(View.GONE);
        password_label.setVisibility(View.GONE);
        email_label.setVisibility(View.GONE);
        email_frame.setVisibility(View.GONE);
        phone_frame.setVisibility(View.GONE);
        switch_btn.setVisibility(View.GONE);
        phone_label.setVisibility(View.GONE);
        next_btn.setVisibility(View.GONE);
        forget_password_text.setVisibility(View.GONE);
        has_account_question_layout.setVisibility(View.GONE);
        email_frame.setBackgroundResource(R.drawable.round_rect_stroke_grey);
        email_label.setTextColor(ContextCompat.getColor(LoginActivity.this,R.color.grey_600));
        email_icon.setColorFilter(ContextCompat.getColor(LoginActivity.this,R.color.grey_500), android.graphics.PorterDuff.Mode.SRC_ATOP);

        error_card.setVisibility(View.GONE);
        major_spinner_layout.setVisibility(View.GONE);
        minor_spinner_layout.setVisibility(View.GONE);
        city_spinner_layout.setVisibility(View.GONE);
    }

    /**
     * Flips is_signup_active and shows the fields for the new mode. It only makes views visible,
     * so it expects hide_form to have run first and cleared whatever the old mode showed.
     */
    private void switch_mode(){
        // Going from sign-up to login shows only phone, password, the next button, the
        // forgot-password link and the switch button. Username, email and the spinners stay hidden
        // from hide_form.
        if(is_signup_active){
            is_signup_active = false;
            has_account_question_layout.setVisibility(View.GONE);
            switch_btn.setVisibility(View.VISIBLE);
            phone_frame.setVisibility(View.VISIBLE);
            phone_label.setVisibility(View.VISIBLE);
            password_frame.setVisibility(View.VISIBLE);
            password_label.setVisibility(View.VISIBLE);
            next_btn.setVisibility(View.VISIBLE);
            prompt_txt.setText("وارد حساب کاربری خود شوید");
            forget_password_text.setVisibility(View.VISIBLE);
            switch_btn.setText("ثبت نام");
        }else{
            // The sign-up branch shows every field plus the city and major rows. Whether the minor
            // row shows depends on the current major selection.
            is_signup_active = true;
            switch_btn.setVisibility(View.VISIBLE);
            has_account_question_layout.setVisibility(View.VISIBLE);
            username_frame.setVisibility(View.VISIBLE);
            forget_password_text.setVisibility(View.GONE);
            password_frame.setVisibility(View.VISIBLE);
            email_frame.setVisibility(View.VISIBLE);
            phone_frame.setVisibility(View.VISIBLE);
            phone_label.setVisibility(View.VISIBLE);
            username_label.setVisibility(View.VISIBLE);
            password_label.setVisibility(View.VISIBLE);
            email_label.setVisibility(View.VISIBLE);
            next_btn.setVisibility(View.VISIBLE);
            city_spinner_layout.setVisibility(View.VISIBLE);
            major_spinner_layout.setVisibility(View.VISIBLE);

            String[] majors = this.getResources().getStringArray(R.array.majors);

            // hide_form hid the minor row, so it is shown again here only if the selected major is
            // majors[1] or majors[3]. This matches the spinner listener and the next-button check.
            if (((major_spinner.getSelectedItem() != null)) &&
                    (major_spinner.getSelectedItem().toString().equals(majors[1])
                            || major_spinner.getSelectedItem().toString().equals(majors[3]))) {
                minor_spinner_layout.setVisibility(View.VISIBLE);
            } else {
                minor_spinner_layout.setVisibility(View.GONE);
            }
            prompt_txt.setText("برای استفاده از تمامی امکانات باید ثبت نام کنید");
            switch_btn.setText("ورود به حساب کاربری");

        }
    }

    /**
     * Sends the sign-up POST and handles its reply on Volley's response callbacks. The form is
     * hidden while the request is in flight, and every outcome either opens MainActivity or calls
     * switch_mode to bring a form back.
     */
    private void register(final String username,final String mail,final String password,final String phone,final String description){
        if(active)
            hide_form();
        String url = "";
        try {
            url = "https://www.tileshop.example/?ad2app_register";
        }catch (Exception e){e.printStackTrace();}
        // The server reply is a JSON object. An error value of 0, or none, means sign-up failed
        // and carries a message in msg; any other value, together with a non-zero user_id, means
        // the account was created.
        StringRequest login_req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply passes through func.fixEncoding before it is logged and parsed, so the
                // JSON parser and the Persian text in msg see the converted string.
                response = func.fixEncoding(response);
                Log.e("ceram","register response = "+response);
                try {
                    JSONObject jo = new JSONObject(response);
                    if(jo.optInt("error",0) == 0){
                        if(active) {
                            String message = jo.optString("msg","");
                            // If the server message mentions email, the email field is outlined
                            // and tinted red. hide_form clears this on the next submit or mode
                            // switch.
                            if(message.contains("ایمیل")){
                                email_frame.setBackgroundResource(R.drawable.round_rect_stroke_red);
                                email_label.setTextColor(Color.RED);
                                email_icon.setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_ATOP);
                            }
                            error_card_text.setText(message);
                            error_card.setVisibility(View.VISIBLE);
                            // Setting the flag to false before switch_mode makes switch_mode flip
                            // it back to true, so the user returns to the sign-up form with the
                            // error card showing.
                            is_signup_active = false;
                            switch_mode();
                        }
                    }else {
                        // A user_id of 0 or a missing user_id takes no action, so the form stays
                        // hidden with no message.
                        if(jo.optInt("user_id",0) != 0){
                            // The session stores the values the user typed, with only the id
                            // coming from the server, so the stored username, email, password and
                            // mobile are the trimmed form inputs.
                            SessionManager sessionManager = AppController.getInstance().getSessionManager();
                            sessionManager.setUserId(jo.optInt("user_id",0));
                            sessionManager.setEmail(mail);
                            sessionManager.setPassword(password);
                            sessionManager.setMobile(phone);
                            sessionManager.setUserName(username);
                            sessionManager.setLoggedIn(true);

                            // The session is saved even when the screen is paused, but moving to
                            // MainActivity happens only while it is active.
                            if(active){
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable JSON also returns to the sign-up form, with no error card. This
                    // path does not check active.
                    e.printStackTrace();
                    is_signup_active = false;
                    switch_mode();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse can be null, for example on a timeout, and string concatenation
                // then logs "null".
                Log.e("ceram","get cats error : " + error.networkResponse);
                if(active) {
                    error_card_text.setText("خطا در برقراری ارتباط، لطفا اتصال خود را به اینترنت بررسی کرده و مجددا تلاش کنید");
                    error_card.setVisibility(View.VISIBLE);
                    is_signup_active = false;
                    switch_mode();
                }

            }
        }){
            // Sent form-encoded, because Volley's getParams feeds the POST body of a
            // StringRequest.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("username",username);
                params.put("email",mail);
                params.put("pass",password);
                params.put("mobile",phone);
                params.put("description",description);

                return params;
            }
        };

        // Timeout is 12000 ms per attempt, and the backoff multiplier is Volley's default.
        login_req.setRetryPolicy(new DefaultRetryPolicy(12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is added under the tag "register" through the app's shared queue.
        AppController.getInstance().addToRequestQueue(login_req,"register");
    }


    /**
     * Sends the login POST. The username parameter is the phone number typed by the user. Failure
     * paths call switch_mode to bring the login form back, and success saves the returned user and
     * opens MainActivity.
     */
    private void login(final String username,final String password){
        if(active)
            hide_form();
        StringRequest login_req = new StringRequest(Request.Method.POST, "https://www.tileshop.example/?ad2app_login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response = func.fixEncoding(response);
                Log.e("ceram","login response = "+response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // Error 0, or no error field, means the credentials were rejected, so the
                    // fixed wrong-phone/password message is shown. Error 1 means success, and any
                    // other value leaves the form hidden with no message.
                    if(jo.optInt("error",0) == 0){
                        if(active) {
                            error_card_text.setText("شماره موبایل / کلمه عبور وارد شده صحیح نمیباشد");
                            error_card.setVisibility(View.VISIBLE);
                            is_signup_active = true;
                            // Setting the flag to true first makes switch_mode flip it to false,
                            // which redisplays the login form rather than sign-up.
                            switch_mode();
                        }
                    }else if(jo.optInt("error",0) == 1){
                        // The user details come from the nested "user" object. Missing fields fall
                        // back to 0 or an empty string through optInt and optString.
                        JSONObject user = jo.optJSONObject("user");
                        SessionManager sessionManager = AppController.getInstance().getSessionManager();
                        sessionManager.setUserId(user.optInt("user_id",0));
                        sessionManager.setEmail(user.optString("email",""));
                        // Password and mobile come from what was typed, not from the reply, so the
                        // session mobile equals the phone field used as username.
                        sessionManager.setPassword(password);
                        sessionManager.setMobile(username);
                        sessionManager.setUserName(user.optString("username",""));
                        sessionManager.setLoggedIn(true);

                        if(active){
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // The fade transition must be set right after startActivity, before
                            // finish, to apply to this switch.
                            LoginActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable JSON returns to the login form without an error card, regardless
                    // of active.
                    is_signup_active = true;
                    switch_mode();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ceram","get cats error : " + error.networkResponse);
                if(active) {
                    error_card_text.setText("خطا در برقراری ارتباط، لطفا اتصال خود را به اینترنت بررسی کرده و مجددا تلاش کنید");
                    error_card.setVisibility(View.VISIBLE);
                    // Same flag-then-switch step as above: it lands on the login form with the
                    // connection error card visible.
                    is_signup_active = true;
                    switch_mode();
                }
            }
        }){
            // Login posts only two fields, username and pass. Email and description are not sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("username",username);
                params.put("pass",password);

                return params;
            }
        };

        // Same 12000 ms timeout and default backoff as the sign-up request.
        login_req.setRetryPolicy(new DefaultRetryPolicy(12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged "login" in the shared queue so the two request kinds can be told apart.
        AppController.getInstance().addToRequestQueue(login_req,"login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here until onPause, network callbacks may update views and start MainActivity.
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so replies that arrive while the screen is in the background skip UI
        // changes. The sign-up and login paths still store the session when the server reports
        // success.
        active = false;
    }
}
