/*
 * Binds filter titles to a RecyclerView and styles each one by its selected state. Selected titles
 * get white text on filter_bg_selected, and the others get grey_600 text on filter_bg_normal. Both
 * branches set the colour and the background, so a recycled holder never keeps the previous row's
 * style. The list is kept by reference, so changes to items show only after the adapter is
 * notified.
 */
package syrevan.karo.ceramcenter.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.FilterListItem;
import syrevan.karo.ceramcenter.ViewHodlers.FilterViewHodler;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterViewHodler> {

    private List<FilterListItem> items;
    private LayoutInflater layoutInflater;

    private WeakReference<Context> mContext;

    public FilterRecyclerAdapter(List<FilterListItem> items, WeakReference<Context> mContext){
        this.items = items;
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext.get());
    }

    @NonNull
    @Override
    public FilterViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.filter_list_item, viewGroup, false);
        return new FilterViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHodler filterViewHodler, int i) {
        filterViewHodler.title.setText(items.get(i).getTitle());

        if (items.get(i).isSelected()){
            filterViewHodler.title.setTextColor(Color.WHITE);
            filterViewHodler.title.setBackgroundResource(R.drawable.filter_bg_selected);
        }else{
            // The colour resource is resolved through whatever context the weak reference holds at
            // bind time.
            filterViewHodler.title.setTextColor(ContextCompat.getColor(mContext.get(),R.color.grey_600));
            filterViewHodler.title.setBackgroundResource(R.drawable.filter_bg_normal);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
