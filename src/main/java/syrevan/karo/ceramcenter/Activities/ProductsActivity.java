/*
 * Shows a swipeable, zoomable image gallery built from a JSON array passed in the intent extra
 * "json", with a caption view that follows the selected page. onCreate turns each array element
 * into a MediaInfo backed by a GlideImageLoader for its image_url. In the same loop it builds that
 * element's caption string, so gallery index i and captions index i always describe the same
 * element. Tapping an image toggles the caption's visibility, and selecting a page swaps its text.
 * A missing or empty extra closes the screen instead, and a JSON parse failure is only logged,
 * leaving the gallery unconfigured.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrevan.karo.ceramcenter.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProductsActivity extends FragmentActivity{
    /**
     * Caption text per gallery page, in the same order as the media handed to the gallery. It is
     * read later by the page-change listener, so it must stay aligned with the media list.
     */
    private List<String> captions;
    private ScrollGalleryView scrollGalleryView;
    private String json_string;
    private TextView caption;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to the
        // text views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        caption = (TextView) findViewById(R.id.caption);
        captions = new ArrayList<>();
        json_string = getIntent().getStringExtra("json");
        // A null or empty extra means there is nothing to show, so the else branch leaves through
        // onBackPressed rather than drawing an empty gallery.
        if (json_string != null && !json_string.equals("")){
            try {
                JSONArray json_array = new JSONArray(json_string);
                List<MediaInfo> infos = new ArrayList<>();
                for (int i = 0 ; i < json_array.length() ; i++){
                    JSONObject obj = json_array.optJSONObject(i);
                    // optString returns an empty string when image_url is absent, so such an
                    // element still gets a gallery slot and caption, only with an empty URL for
                    // Glide.
                    infos.add(MediaInfo.mediaLoader(new GlideImageLoader(obj.optString("image_url"))));
                    // Caption is the title, a blank line, then the description.
                    captions.add(obj.optString("title") + "\n\n" + obj.optString("description"));
                }
                scrollGalleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);
                // Builder chain: 100 is the thumbnail size given to the gallery and zoom is
                // switched on. The gallery is handed this FragmentActivity's support fragment
                // manager before any media is added.
                scrollGalleryView
                        .setThumbnailSize(100)
                        .setZoom(true)
                        .setFragmentManager(getSupportFragmentManager())
                        .addMedia(infos)
                        .addOnImageClickListener(new ScrollGalleryView.OnImageClickListener() {
                            @Override
                            public void onClick() {
                                // Each tap flips the caption between VISIBLE and GONE, letting the
                                // user hide the text to see the whole image.
                                if (caption.getVisibility() == View.VISIBLE){
                                    caption.setVisibility(View.GONE);
                                }else{
                                    caption.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // The range check keeps a page without a matching caption from
                                // throwing. For example, with three captions a position of 3 is
                                // ignored and the previous text stays.
                                if (position >= 0 && position < captions.size()) {
                                    caption.setText(captions.get(position));
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                // The page listener reacts to page changes, so the caption for the first page is
                // set here by hand. With an empty array the caption keeps whatever text the layout
                // gave it.
                if (captions.size() > 0) {
                    caption.setText(captions.get(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            onBackPressed();
        }
    }

    private Bitmap toBitmap(int res) {
        return ((BitmapDrawable) getResources().getDrawable(res)).getBitmap();
    }

    /**
     * Gallery loader for one remote image URL. The full view and the thumbnail are both loaded
     * from the same url, with the same placeholder shown while loading.
     */
    class GlideImageLoader implements MediaLoader {
        String url = "";
        public GlideImageLoader(String _url){
            url = _url;
        }
        @Override
        public void loadMedia(Context context, ImageView imageView, final SuccessCallback callback) {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.placeholder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            callback.onSuccess();
                            return false;
                        }
                    })
                    .into(imageView);
        }

        @Override
        public void loadThumbnail(Context context, ImageView thumbnailView, final SuccessCallback callback) {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.placeholder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            callback.onSuccess();
                            return false;
                        }
                    })
                    .into(thumbnailView);
        }

        @Override
        public boolean isImage() {
            // Marks every item from this loader as a still image for the gallery.
            return true;
        }
    }

}
