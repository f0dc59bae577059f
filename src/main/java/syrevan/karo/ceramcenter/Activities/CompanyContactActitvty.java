/*
 * Shows a company's phone, fax and email, read from the phone, fax and email string extras of the
 * starting Intent. A back icon acts as the back button.
 */
package syrevan.karo.ceramcenter.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import syrevan.karo.ceramcenter.R;

public class CompanyContactActitvty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_contact);
        //------ read intent
        TextView company_phone = (TextView) findViewById(R.id.company_phone_text);
        TextView company_fax = (TextView) findViewById(R.id.company_fax_text);
        TextView company_email = (TextView) findViewById(R.id.company_email_text);
        // A missing extra comes back as null, which TextView shows as empty text.
        company_phone.setText(getIntent().getStringExtra("phone"));
        company_fax.setText(getIntent().getStringExtra("fax"));
        company_email.setText(getIntent().getStringExtra("email"));
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
