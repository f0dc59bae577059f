/*
 * Sends a password reset request for the entered email and, when the server confirms it, replaces
 * the form with a success message. The submit click checks the trimmed text and calls
 * req_forget_password, which swaps the button for a progress bar and posts the value as the form
 * field "username". On a failed reply or an error the button comes back with a toast, and the view
 * changes guarded by the active flag run only while it is set.
 */
package syrevan.karo.ceramcenter.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.app.AppController;
import syrevan.karo.ceramcenter.helper.func;

public class ForgetPasswordActivity extends BaseActivity {
    private CardView card;
    private TextView success_text;
    private ProgressBar progressBar;
    private EditText email_et;
    private TextView submit_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(R.layout.activity_forget_password);
        card = (CardView) findViewById(R.id.card);

        success_text = (TextView) findViewById(R.id.success_text);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        email_et = (EditText) findViewById(R.id.email_et);

        submit_btn = (TextView) findViewById(R.id.submit_btn);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check runs on the trimmed text, which is what gets sent.
                if(email_et.getText().toString().trim().equals("")){
                    Toast.makeText(ForgetPasswordActivity.this, "لطفا ایمیل خود را وارد کنید", Toast.LENGTH_SHORT).show();
                } else{
                    req_forget_password(email_et.getText().toString().trim());
                }
            }
        });

    }
    private void req_forget_password(String email_address){
        // While the button is hidden, no second request can be started until a reply or an error
        // shows it again.
        if (active) {
            func.hideKeyboard(this);
            submit_btn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        StringRequest forget_req = new StringRequest(Request.Method.POST, "https://www.shop.example/?ad2app_forget", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a reply of exactly "1" after fixEncoding counts as success; any other reply
                // gives the form back, as an error does.
                if(func.fixEncoding(response).equals("1")){
                    card.setVisibility(View.GONE);
                    success_text.setVisibility(View.VISIBLE);
                } else if (active) {
                    progressBar.setVisibility(View.GONE);
                    submit_btn.setVisibility(View.VISIBLE);
                    Toast.makeText(ForgetPasswordActivity.this, "ایمیل وارد شده یافت نشد", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ceram","forget password error : "+error.networkResponse);
                if (active) {
                    progressBar.setVisibility(View.GONE);
                    submit_btn.setVisibility(View.VISIBLE);
                    Toast.makeText(ForgetPasswordActivity.this, "خطا", Toast.LENGTH_SHORT).show();
                }
            }
        }){
            // Volley sends these params form-encoded as the POST body; the only field is
            // "username", filled with the trimmed text from the submit click.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", email_address);
                return params;
            }
        };
        // 12-second timeout; with -1 as the retry count Volley does not send again, so a slow
        // server ends in the error listener after a single attempt.
        forget_req.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag "forget", which keeps it apart from the other tagged requests on
        // the shared queue.
        AppController.getInstance().addToRequestQueue(forget_req, "forget");
    }
}
