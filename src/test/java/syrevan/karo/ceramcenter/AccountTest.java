package syrevan.karo.ceramcenter;

import android.view.View;

import org.junit.Test;

import syrevan.karo.ceramcenter.Activities.LoginActivity;
import syrevan.karo.ceramcenter.Activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends ShopTestCase {

    @Test
    public void freshInstallLandsOnSignUp() {
        MainActivity main = launch(MainActivity.class);
        assertTrue(main.isFinishing());
        LoginActivity login = follow(main, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.username_frame).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.city_spinner_layout).getVisibility());
        assertTrue(texts(login).contains("برای استفاده از تمامی امکانات باید ثبت نام کنید"));
    }
}
