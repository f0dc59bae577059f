package syrevan.karo.ceramcenter.Activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Superclass of the screens: applies the Calligraphy font and tracks whether the screen is in the
 * foreground, so network callbacks touch views only while active is set.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * True only between onResume and onPause.
     */
    protected boolean active = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }
}
