/*
 * Shared constants: the base API address and an int type code.
 */
package syrevan.karo.ceramcenter.app;

public class AppConfig {
    public static final String API_URL = "https://www.shop-api.example/";

    public static final int TYPE_TV = 200;
}
