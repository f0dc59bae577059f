/*
 * Binds a list of circular menu entries to a RecyclerView. Each row inflates
 * circle_menu_list_item, loads the entry's icon_url through Glide into the holder's icon, and
 * paints the background and tint from the entry's is_selected flag. The list given to the
 * constructor is kept by reference, so a change to it, such as flipping is_selected, shows only
 * after the adapter is notified.
 */
package syrevan.karo.ceramcenter.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.CircleMenuListItem;
import syrevan.karo.ceramcenter.ViewHodlers.CircleMenuViewHodler;

public class CircleMenuRecyclerAdapter extends RecyclerView.Adapter<CircleMenuViewHodler>{

    private List<CircleMenuListItem> items;
    private LayoutInflater layoutInflater;

    private WeakReference<Context> mContext;

    /**
     * The inflater is built once, from the context the weak reference holds at construction, and
     * reused for every row.
     */
    public CircleMenuRecyclerAdapter(List<CircleMenuListItem> items, WeakReference<Context> mContext){
        this.items = items;
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext.get());
    }

    @NonNull
    @Override
    public CircleMenuViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.circle_menu_list_item, viewGroup, false);
        return new CircleMenuViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CircleMenuViewHodler circleMenuViewHodler, int i) {
        // A non-empty URL loads with a small progress drawable as placeholder until the icon
        // arrives.
        if (items.get(i).icon_url != null && !items.get(i).icon_url.equals("")){
            Glide.with(mContext.get()).load(items.get(i).icon_url).placeholder(R.drawable.small_progress).into(circleMenuViewHodler.icon);
        }else {
            // With no URL, the pending load and the image are cleared so a recycled holder does
            // not keep the previous item's icon.
            Glide.clear(circleMenuViewHodler.icon);
            circleMenuViewHodler.icon.setImageResource(0);
        }

        // SRC_ATOP tints only the icon's opaque pixels, so the icon keeps its shape: white over
        // the selected background and grey_800 over the normal one. Both branches set background
        // and filter, so a recycled holder never keeps the previous row's look.
        if(items.get(i).is_selected){
            circleMenuViewHodler.icon.setBackgroundResource(R.drawable.menu_bg_selected);
            circleMenuViewHodler.icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }else{
            circleMenuViewHodler.icon.setBackgroundResource(R.drawable.menu_bg_normal);
            circleMenuViewHodler.icon.setColorFilter(ContextCompat.getColor(mContext.get(), R.color.grey_800), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
