/*
 * Shows one stored news post full-screen. The post id from the intent selects a NewsTable row,
 * whose image fills a pull-to-zoom header, whose title fills a text view and whose HTML content is
 * rendered in a WebView with a bundled font. It reads only the local box, so it relies on
 * NewsActivity having stored the post. A missing extra or an unknown id closes the screen before
 * any view is built.
 */
package syrevan.karo.ceramcenter.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import io.objectbox.Box;

import syrevan.karo.ceramcenter.Entities.NewsTable;
import syrevan.karo.ceramcenter.Entities.NewsTable_;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.app.AppController;

public class NewsDetailActivity extends BaseActivity {


    private PullToZoomScrollViewEx scrollView;
    private NewsTable item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow()
                    .setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            // The status bar is made translucent so the zoom image can extend beneath it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(R.layout.activity_detail);

        Box<NewsTable> newsBox =
                AppController.getInstance().getBoxStore().boxFor(NewsTable.class);
        // -1 is the default that marks a missing post_id extra.
        if(getIntent().getIntExtra("post_id",-1) == -1) onBackPressed();
        else {
             item = newsBox.query().equal(NewsTable_.post_id, getIntent().getIntExtra("post_id", -1))
                    .build().findFirst();
             if(item == null) onBackPressed();
        }
        // onBackPressed does not end onCreate, so this return is what stops view setup from
        // running with a null item in both failure cases.
        if(item == null) return;

        scrollView = findViewById(R.id.scroll_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        View zoomView = inflater.inflate(R.layout.detail_zoom_view, null, false);
        // The zoom view holds the header image, the content view holds the title and WebView, and
        // the header view holds the back button; all three are inflated without a parent and
        // handed to the scroll view.
        scrollView.setZoomView(zoomView);

        View contentView = inflater.inflate(R.layout.news_detail_content, null, false);
        scrollView.setScrollContentView(contentView);

        View headerView = inflater.inflate(R.layout.detail_head_view, null, false);
        scrollView.setHeaderView(headerView);
        scrollView.getHeaderView().findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The header's pending prompt is hidden on this screen.
        scrollView.getHeaderView().findViewById(R.id.pending_prompt).setVisibility(View.GONE);

        scrollView.setBackgroundColor(Color.WHITE);


        ImageView imageView = scrollView.getZoomView().findViewById(R.id.iv_zoom);
        Glide.with(this).load(item.image_url)
                .placeholder(R.drawable.placeholder).into(imageView);

        TextView title = scrollView.getRootView().findViewById(R.id.title);
        title.setText(item.title);

        final WebView infoWebView = (WebView) scrollView.getRootView().findViewById(R.id.webview);

        // Loading is posted to the WebView's message queue, so it runs after onCreate returns.
        infoWebView.post(new Runnable() {
            @Override
            public void run() {
                String mimeType = "text/html";
                String encoding = "UTF-8";

                String content = "<html><head>" +


                        "<style type=\"text/css\">" +
                        "@font-face {font-family: MyFont;" +
                        "src: url(\"file:///android_asset/iranyekan.ttf\")}" +
                        "body {font-family: MyFont;font-size: medium;text-align: justify;}" +
                        "</style>" +
                        "</head><body>"
                        + item.content +
                        "</body></html>";

                // The page is passed as UTF-8 text/html with an empty base URL.
                infoWebView.loadDataWithBaseURL("", content, mimeType, encoding, null);
            }
                                    });

    }
}
