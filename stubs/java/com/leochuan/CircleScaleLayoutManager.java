// Stand-in for the ViewPagerLayoutManager library, which no reachable registry serves: items on the
// upper arc of a circle of the given radius, angleInterval degrees apart, the centred one scaled to
// centerScale.
package com.leochuan;

import android.content.Context;
import android.view.View;

/**
 * The Builder has no gravity setting, so the arc has one fixed placement; the library's Builder
 * can put the circle at the left, right, top or bottom.
 */
public class CircleScaleLayoutManager extends ViewPagerLayoutManager {
    private final int radius;
    private final int angleInterval;
    private final float centerScale;

    private CircleScaleLayoutManager(int radius, int angleInterval, float centerScale) {
        this.radius = radius;
        this.angleInterval = angleInterval;
        this.centerScale = centerScale;
    }

    @Override
    protected float computeInterval() {
        return (float) (radius * Math.toRadians(angleInterval));
    }

    private double angle(float distance) {
        return distance / radius;
    }

    @Override
    protected boolean isVisible(float distance) {
        return Math.abs(angle(distance)) < Math.PI / 2;
    }

    @Override
    protected float translationX(float distance) {
        return (float) (radius * Math.sin(angle(distance)));
    }

    @Override
    protected float translationY(float distance) {
        return (float) (radius * (1 - Math.cos(angle(distance))));
    }

    @Override
    protected void setItemViewProperty(View itemView, float distance) {
        float nearness = Math.max(0, 1 - Math.abs(distance) / interval);
        float scale = 1 + (centerScale - 1) * nearness;
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }

    public static class Builder {
        private int radius = 500;
        private int angleInterval = 30;
        private float centerScale = 1.2f;

        public Builder(Context context) {
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setAngleInterval(int angleInterval) {
            this.angleInterval = angleInterval;
            return this;
        }

        public Builder setCenterScale(float centerScale) {
            this.centerScale = centerScale;
            return this;
        }

        public CircleScaleLayoutManager build() {
            return new CircleScaleLayoutManager(radius, angleInterval, centerScale);
        }
    }
}
