/*
 * Lists news items in a RecyclerView, each row showing a Glide-loaded image and a title, and
 * requests further pages as the user scrolls. The constructor stores the OnLoadMoreListener and
 * installs a scroll listener on the given RecyclerView, whose layout manager it casts to
 * LinearLayoutManager. The listener fires onLoadMore when a downward scroll reaches the last item
 * and isLoading is false. Only setLoading and setLoaded change that flag, so the caller must set
 * it while a page is being fetched, or each further scroll event at the end repeats the request.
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
import java.util.List;
import java.util.Random;

import syrevan.karo.ceramcenter.Interfaces.OnLoadMoreListener;
import syrevan.karo.ceramcenter.R;
import syrevan.karo.ceramcenter.TOs.NewsListItem;
import syrevan.karo.ceramcenter.ViewHodlers.NewsViewHolder;

public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsViewHolder>{

    private boolean isLoading = false;
    private LayoutInflater layoutInflater;

    /**
     * Read through NewsRecyclerAdapter.this inside the scroll listener; when it is null, reaching
     * the end does nothing.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    private int visibleItemCount, totalItemCount, pastVisiblesItems;

    private LinearLayoutManager linearLayoutManager;
    private List<NewsListItem> items;

    private WeakReference<Context> mContext;

    public NewsRecyclerAdapter(List<NewsListItem> items,
                               WeakReference<Context> mContext,
                               RecyclerView mRecyclerView,
                               OnLoadMoreListener mOnLoadMoreListener
    ){

        this.items = items;
        this.mOnLoadMoreListener = mOnLoadMoreListener;
        this.mContext = mContext;
        this.linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        this.layoutInflater = LayoutInflater.from(mContext.get());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0)
                {
                    // Example: with 4 children on screen, the first visible at position 26 and 30
                    // items in total, 4 + 26 >= 30, so a load is requested.
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (NewsRecyclerAdapter.this.mOnLoadMoreListener != null) {
                                NewsRecyclerAdapter.this.mOnLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Called once a page has arrived, so that the next scroll to the end can load again.
     */
    public void setLoaded(){
        isLoading = false;
    }

    public void setLoading(){
        isLoading = true;
    }


    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.news_list_item, viewGroup, false);
        return new NewsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder newsViewHolder, int i) {
        // The URL goes to Glide untrimmed, and the placeholder shows while the image loads.
        Glide.with(mContext.get()).load(items.get(i).getImage_url()).placeholder(R.drawable.placeholder).into(newsViewHolder.image);
        newsViewHolder.title.setText(items.get(i).getTitle());
        // On API 21 and above, each bind gives the image a new random transition name, so rows are
        // unlikely to share one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newsViewHolder.image.setTransitionName("image" + new Random().nextInt());
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

}
