package syrevan.karo.ceramcenter.Activities;

import android.os.Bundle;

/**
 * MainActivity's back starts this with CLEAR_TOP; it finishes at once, so the app closes.
 */
public class FinisherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
