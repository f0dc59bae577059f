// Stand-in for the ViewPagerLayoutManager library, which no reachable registry serves: a fling
// moves one item in its direction, and a scroll that stops between items settles on the nearest.
package com.leochuan;

import android.support.v7.widget.RecyclerView;

public class CenterSnapHelper extends RecyclerView.OnFlingListener {
    private RecyclerView recyclerView;

    public void attachToRecyclerView(RecyclerView view) {
        recyclerView = view;
        recyclerView.setOnFlingListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ViewPagerLayoutManager manager = (ViewPagerLayoutManager) rv.getLayoutManager();
                    int dx = manager.distanceTo(manager.getCurrentPosition());
                    if (dx != 0) {
                        rv.smoothScrollBy(dx, 0);
                    }
                }
            }
        });
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        ViewPagerLayoutManager manager = (ViewPagerLayoutManager) recyclerView.getLayoutManager();
        int target = manager.getCurrentPosition() + Integer.signum(velocityX);
        recyclerView.smoothScrollToPosition(Math.max(0, Math.min(target, manager.getItemCount() - 1)));
        return true;
    }
}
