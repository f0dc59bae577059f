/*
 * Binds slide images to a RecyclerView and sizes each slide card from a screen width the caller
 * supplies. Images load through Glide with surrounding spaces trimmed. Every bind resets the card
 * width, so the width follows screen_width rather than the inflated layout.
 */
package syrevan.karo.ceramcenter.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.SlideListItem;
import syrevan.karo.ceramcenter.ViewHodlers.SlideShowViewHodler;

public class SlideShowRecyclerAdapter extends RecyclerView.Adapter<SlideShowViewHodler>{

    private List<SlideListItem> items;
    private LayoutInflater layoutInflater;

    private WeakReference<Context> mContext;

    /**
     * Treated as pixels, because it is written straight into the card's layout params; the adapter
     * never reads the display size itself.
     */
    private int screen_width;

    public SlideShowRecyclerAdapter(List<SlideListItem> items, WeakReference<Context> mContext, int screen_width){
        this.items = items;
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext.get());
        this.screen_width = screen_width;
    }

    @NonNull
    @Override
    public SlideShowViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.slide_show_list_item, viewGroup, false);
        return new SlideShowViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SlideShowViewHodler slideShowViewHodler, int i) {
        // A null or empty URL skips loading; a recycled holder's pending load and image are cleared.
        if (items.get(i).getImage_url() != null && !items.get(i).getImage_url().equals("")){
            Glide.with(mContext.get()).load(items.get(i).getImage_url().trim()).placeholder(R.drawable.placeholder).into(slideShowViewHodler.image);
        } else {
            Glide.clear(slideShowViewHodler.image);
            slideShowViewHodler.image.setImageResource(0);
        }

        // The card width is screen_width minus a seventh, using integer division: for 1080, 1080/7
        // is 154, which gives 926. Setting the params back on the view makes it take the new
        // width.
        ViewGroup.LayoutParams params = slideShowViewHodler.mainCard.getLayoutParams();
        params.width = screen_width - (screen_width/7);
        slideShowViewHodler.mainCard.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
