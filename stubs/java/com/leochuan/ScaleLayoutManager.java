// Stand-in for the ViewPagerLayoutManager library, which no reachable registry serves: items in a
// row, space pixels apart (negative overlaps them), shrinking to minScale and fading to minAlpha
// one interval away from the centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

public class ScaleLayoutManager extends ViewPagerLayoutManager {
    private final int space;
    private final float minScale;
    private float minAlpha = 1f;

    private ScaleLayoutManager(int space, float minScale) {
        this.space = space;
        this.minScale = minScale;
    }

    @Override
    protected float computeInterval() {
        return itemWidth + space;
    }

    @Override
    protected boolean isVisible(float distance) {
        return Math.abs(distance) < getWidth() / 2f + itemWidth;
    }

    @Override
    protected float translationX(float distance) {
        return distance;
    }

    @Override
    protected float translationY(float distance) {
        return 0;
    }

    @Override
    protected void setItemViewProperty(View itemView, float distance) {
        float nearness = interval == 0 ? 1 : Math.max(0, 1 - Math.abs(distance) / interval);
        float scale = minScale + (1 - minScale) * nearness;
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
        itemView.setAlpha(minAlpha + (1 - minAlpha) * nearness);
    }

    /**
     * Takes effect only at the next layout or scroll, since this stub requests no layout; the
     * library's setter calls requestLayout.
     */
    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    public static class Builder {
        private final int space;
        private float minScale = 0.8f;

        public Builder(Context context, int space) {
            this.space = space;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(space, minScale);
        }
    }
}
