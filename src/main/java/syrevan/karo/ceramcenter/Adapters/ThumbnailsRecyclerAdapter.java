/*
 * Shows a row of thumbnails from an array of URL strings and marks one of them as selected. Every
 * thumbnail except the one at selected_index gets a visible shade overlay. setSelectedIndex stores
 * a new index and rebinds all rows, so the shade moves. The inner view holder looks up the image
 * and shade views by id.
 */
package syrevan.karo.ceramcenter.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;

import syrevan.karo.ceramcenter.R;

public class ThumbnailsRecyclerAdapter extends RecyclerView.Adapter<ThumbnailsRecyclerAdapter.ThumbViewHolder>{

    private String[] items;
    private LayoutInflater layoutInflater;

    /**
     * Position of the single unshaded thumbnail; it starts at the first item.
     */
    private int selected_index = 0;

    private WeakReference<Context> mContext;

    public ThumbnailsRecyclerAdapter(String[] items, WeakReference<Context> mContext){
        this.items = items;
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext.get());
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.thumbnail_list_item, viewGroup, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder thumbViewHolder, int i) {
        // Null or empty entries skip loading. Otherwise the view is cleared first, then Glide
        // loads the trimmed URL with a placeholder.
        if (items[i] != null && !items[i].equals("")){
            thumbViewHolder.image.setImageResource(0);
            Glide.with(mContext.get()).load(items[i].trim()).placeholder(R.drawable.placeholder).into(thumbViewHolder.image);

        }

        if(i== selected_index){
            thumbViewHolder.shade.setVisibility(View.GONE);
        }else {
            thumbViewHolder.shade.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * notifyDataSetChanged rebinds every row, which removes the shade at the new index and
     * restores it at the old one. An index outside the array leaves every thumbnail shaded.
     */
    public void setSelectedIndex(int selected_index){
        this.selected_index = selected_index;
        notifyDataSetChanged();
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder  {
        public RoundedImageView image, shade;

        public ThumbViewHolder(View view){
            super(view);
            image = (RoundedImageView) view.findViewById(R.id.image);
            shade = (RoundedImageView) view.findViewById(R.id.shade);
        }
    }
}
