/*
 * Shows one image of an ad large, with all of that ad's images as a horizontal thumbnail strip
 * below it. The "images" extra is split on commas into the array that both the adapter and
 * show_image index. A tap on a thumbnail, read through ItemClickSupport, calls show_image with
 * that row's position. show_image marks the row as selected in the adapter and loads the matching
 * URL into the large view with Glide. The first image is shown when the screen opens.
 */
package syrevan.karo.ceramcenter.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import syrevan.karo.ceramcenter.Adapters.ThumbnailsRecyclerAdapter;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.helper.ItemClickSupport;

/**
 * Shows the images of an ad, given as the comma-separated "images" extra: the chosen one large
 * and all of them as a thumbnail strip.
 */
public class GalleryActivity extends BaseActivity {
    private String[] images;
    private ImageView gallery_image;
    private ThumbnailsRecyclerAdapter thumbnails_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // For "a.jpg, b.jpg" the split gives "a.jpg" and " b.jpg", so the leading space is still
        // there and show_image trims each entry before loading it.
        images = getIntent().getStringExtra("images").split(",");
        gallery_image = (ImageView) findViewById(R.id.gallery_image);
        RecyclerView thumbnails_recycler = (RecyclerView) findViewById(R.id.thumbnails_recycler);
        thumbnails_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the same array, so a thumbnail's row position is also its index in
        // images. It reaches the activity only through the WeakReference.
        thumbnails_adapter = new ThumbnailsRecyclerAdapter(images, new WeakReference<Context>(this));
        thumbnails_recycler.setAdapter(thumbnails_adapter);
        // The tapped row's adapter position is used as an index into images.
        ItemClickSupport.addTo(thumbnails_recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                show_image(position);
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This runs after thumbnails_adapter is assigned, because show_image calls it first. Index
        // 0 is both highlighted and shown when the screen opens.
        show_image(0);
    }

    private void show_image(int index) {
        // The selection is set before the load starts, so the strip's highlight changes at once
        // even while Glide is still fetching the large image.
        thumbnails_adapter.setSelectedIndex(index);
        Glide.with(this).load(images[index].trim()).placeholder(R.drawable.placeholder).into(gallery_image);
    }
}
