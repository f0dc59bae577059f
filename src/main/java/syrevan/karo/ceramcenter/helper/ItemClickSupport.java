/*
 * Turns taps on a RecyclerView's rows into calls carrying the row's adapter position. Each
 * instance stores itself in the view's tag under R.id.item_click_support, and addTo reuses that
 * tagged instance. So each RecyclerView gets one instance, and a second setOnItemClickListener
 * replaces the first listener instead of adding another. A row gets the shared click listener each
 * time it is attached to the window.
 */
package syrevan.karo.ceramcenter.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import syrevan.karo.ceramcenter.R;

/**
 * Gives a RecyclerView row taps with their adapter position. One instance per RecyclerView, kept
 * in the view's tag.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that come before any listener is set are ignored.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The position is read from the holder at tap time, so it follows the adapter's
                // data and not the order of views on screen.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The tag is what lets addTo find this instance again for the same view.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener that the row's own view already had. A recycled
                // row is reattached and so gets the listener again.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
