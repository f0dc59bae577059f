/*
 * Shows a company's name, major and about text, read from the name, major and about string extras
 * of the starting Intent. A back icon acts as the back button.
 */
package syrevan.karo.ceramcenter.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import syrevan.karo.ceramcenter.R;

public class CompanyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        //------ read intent
        TextView company_name = (TextView) findViewById(R.id.company_name_text);
        TextView company_major = (TextView) findViewById(R.id.company_major_text);
        TextView company_about = (TextView) findViewById(R.id.company_about_text);
        // A missing extra comes back as null, which TextView shows as empty text.
        company_name.setText(getIntent().getStringExtra("name"));
        company_major.setText(getIntent().getStringExtra("major"));
        company_about.setText(getIntent().getStringExtra("about"));
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
