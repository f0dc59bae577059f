// Stand-in for the ViewPagerLayoutManager library, which no reachable registry serves: a
// horizontal layout manager that places item i at the distance i * interval - offset from the
// centre; subclasses turn that distance into a position, a scale and an alpha.
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager {
    private float offset = 0;
    private float moveSpeed = 1f;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int laidOutCount;
    private RecyclerView recyclerView;
    protected int itemWidth, itemHeight;
    protected float interval;

    /**
     * Distance between the centres of two neighbouring items, once itemWidth is known.
     */
    protected abstract float computeInterval();

    protected abstract boolean isVisible(float distance);

    /**
     * Horizontal and vertical shift of an item from the centre-top slot.
     */
    protected abstract float translationX(float distance);

    protected abstract float translationY(float distance);

    protected abstract void setItemViewProperty(View itemView, float distance);

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        laidOutCount = state.getItemCount();
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        View first = recycler.getViewForPosition(0);
        measureChildWithMargins(first, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(first);
        itemHeight = getDecoratedMeasuredHeight(first);
        recycler.recycleView(first);
        interval = computeInterval();
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = pendingPosition * interval;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        offset = Math.max(0, Math.min(offset, maxOffset(state.getItemCount())));
        layoutItems(recycler, state);
    }

    private float maxOffset(int itemCount) {
        return (itemCount - 1) * interval;
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < state.getItemCount(); i++) {
            float distance = i * interval - offset;
            if (!isVisible(distance)) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = (int) ((getWidth() - itemWidth) / 2f + translationX(distance));
            int top = (int) (getPaddingTop() + translationY(distance));
            layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            setItemViewProperty(view, distance);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0 || interval == 0) {
            return 0;
        }
        float target = Math.max(0, Math.min(offset + dx * moveSpeed, maxOffset(state.getItemCount())));
        float moved = target - offset;
        offset = target;
        layoutItems(recycler, state);
        return Math.round(moved / moveSpeed);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    /**
     * Scrolls there at once, so the scroll listeners hear of it; before the first layout with
     * items, or while the adapter holds another count than the last layout, the position waits
     * for the next layout.
     */
    @Override
    public void scrollToPosition(int position) {
        if (recyclerView != null && getChildCount() > 0 && interval != 0 && getItemCount() == laidOutCount) {
            recyclerView.scrollBy(distanceTo(position), 0);
        } else {
            pendingPosition = position;
            requestLayout();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(distanceTo(position), 0);
    }

    /**
     * Scroll, in pixels of touch movement, that centres the item at position.
     */
    int distanceTo(int position) {
        return (int) ((position * interval - offset) / moveSpeed);
    }

    /**
     * The item nearest to the centre.
     */
    public int getCurrentPosition() {
        if (interval == 0 || getItemCount() == 0) {
            return 0;
        }
        return Math.max(0, Math.min(Math.round(offset / interval), getItemCount() - 1));
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }
}
