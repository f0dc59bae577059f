/*
 * Profile menu screen: it styles the system bars, wires the back icon and offers handlers that
 * open other screens. Three handlers open SimpleActivity with a page_id of 49, 51 or 53, which
 * SimpleActivity stores as its privacy, about and support texts. Other handlers open the user's
 * ads list or the password screen. Logout clears the session before returning to MainActivity.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.app.AppController;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar colours need API 21, light status-bar icons need API 23, and light navigation-bar
        // icons need API 26. The API 26 branch sets both flags in one call because
        // setSystemUiVisibility replaces the flags set before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(ProfileActivity.this, R.color.gray_bg));
            getWindow().setStatusBarColor(ContextCompat.getColor(ProfileActivity.this, R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(R.layout.activity_profile);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    public void privacy_policy_clicked(View v){
        Intent intent = new Intent(this, SimpleActivity.class);
        // SimpleActivity shows and caches page 49 as its privacy text.
        intent.putExtra("page_id" , 49);
        startActivity(intent);
    }

    public void about_click(View v){
        Intent intent = new Intent(this, SimpleActivity.class);
        // SimpleActivity treats page 51 as its about text.
        intent.putExtra("page_id" , 51);
        startActivity(intent);
    }

    public void support_click(View v){
        Intent intent = new Intent(this, SimpleActivity.class);
        // SimpleActivity treats page 53 as its support text.
        intent.putExtra("page_id" , 53);
        startActivity(intent);
    }

    public void my_ads_click(View v){
        Intent intent = new Intent(this, MyadsActivity.class);
        startActivity(intent);
    }
    public void log_out_click(View v){
        // The session is cleared first so MainActivity starts logged out. CLEAR_TOP drops any
        // activities above an existing MainActivity, the logout extra is passed for MainActivity
        // to read, and finish removes this screen from the back stack.
        AppController.getInstance().getSessionManager().logOut();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("logout" , true);
        startActivity(intent);
        finish();
    }

    public void change_password_click(View v){
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }
}
