/*
 * Shows a paged feed in a RecyclerView and asks for more items when the user scrolls to the end.
 * The constructor casts the given RecyclerView's layout manager to LinearLayoutManager and
 * attaches a scroll listener. On each downward scroll that reaches the last item, the listener
 * calls onLoadMore unless isLoading is set. The listener never changes that flag; only setLoading
 * and setLoaded do, so the caller must set it while a page is being fetched, or every further
 * scroll event at the end fires onLoadMore again. onBindViewHolder fills the image, location,
 * title, relative time and price for each FeedListItem.
 */
package syrevan.karo.ceramcenter.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import syrevan.karo.ceramcenter.Interfaces.OnLoadMoreListener;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.FeedListItem;
import syrevan.karo.ceramcenter.ViewHodlers.FeedViewHodler;
import syrevan.karo.ceramcenter.helper.func;

public class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedViewHodler>{

    private boolean isLoading = false;
    private LayoutInflater layoutInflater;

    /**
     * Scratch values written by the scroll listener on each downward scroll and read only within
     * that same call.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;

    private LinearLayoutManager linearLayoutManager;
    private List<FeedListItem> items;

    private WeakReference<Context> mContext;

    public FeedRecyclerAdapter(List<FeedListItem> items,
                               WeakReference<Context> mContext,
                               RecyclerView feed_rv_list,
                               final OnLoadMoreListener onLoadMoreListener){

        this.items = items;
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext.get());

        this.linearLayoutManager = (LinearLayoutManager) feed_rv_list.getLayoutManager();

        // Example: with 5 rows laid out, the first visible at position 15 and 20 items in total, 5
        // + 15 >= 20, so onLoadMore fires; with the first visible at 14 it does not.
        feed_rv_list.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolling (positive dy) can trigger a load; upward scrolls and
                // callbacks with a dy of 0 are ignored.
                if (dy > 0)
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Called once a page has arrived, so that the next scroll to the end can request another page.
     */
    public void setLoaded(){
        isLoading = false;
    }

    public void setLoading(){
        isLoading = true;
    }

    @NonNull
    @Override
    public FeedViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.feed_list_item, viewGroup, false);
        return new FeedViewHodler(view);
    }

    public boolean isLoading(){
        return isLoading;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedViewHodler feedViewHodler, int i) {
        // When image_url holds several comma-separated URLs, only the first one, trimmed, is
        // shown. For a value such as "," the split returns no parts and the index throws; the
        // catch lets the rest of the row still bind.
        if (items.get(i).getImage_url().contains(",")){
            try {
                String image_url = items.get(i).getImage_url().split(",")[0].trim();
                Glide.with(mContext.get()).load(image_url).placeholder(R.drawable.placeholder).into(feedViewHodler.image);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Glide.with(mContext.get()).load(items.get(i).getImage_url()).placeholder(R.drawable.placeholder).into(feedViewHodler.image);
        }
        feedViewHodler.location.setText(items.get(i).getLocation());
        feedViewHodler.title.setText(items.get(i).getTitle());
        try {
            // The time must match yyyy-MM-dd HH:mm:ss. func.getRelativeTimeSpanString turns it
            // into relative text, and a value that fails to parse leaves the time view unchanged.
            SimpleDateFormat tform = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date post_date = tform.parse(items.get(i).getTime());
            feedViewHodler.time.setText(func.getRelativeTimeSpanString(mContext.get(), post_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An empty price hides the price view. Otherwise the view is made visible again, which
        // matters for a recycled holder that was hidden, and the text is passed through
        // func.FarsiNum.
        if (items.get(i).getPrice().equals("")){
            feedViewHodler.price.setVisibility(View.GONE);
        }else {
            feedViewHodler.price.setVisibility(View.VISIBLE);
            feedViewHodler.price.setText(func.FarsiNum(items.get(i).getPrice()));
        }
        // Transition names exist from API 21. Each bind gives the image, the title and the card a
        // fresh random suffix, so names from different rows are unlikely to clash in a
        // shared-element transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            feedViewHodler.image.setTransitionName("image" + new Random().nextInt());
            feedViewHodler.title.setTransitionName("title" + new Random().nextInt());
            feedViewHodler.feed_card.setTransitionName("card" + new Random().nextInt());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
