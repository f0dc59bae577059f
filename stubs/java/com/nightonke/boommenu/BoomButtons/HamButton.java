// Stand-in for the BoomMenu library, which no reachable registry serves.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class HamButton {

    /**
     * Holds the look of one button of the menu; build makes the button from it.
     */
    public static class Builder {
        private String normalText = "";
        private String subNormalText = "";
        private int normalTextColor;
        private int subNormalTextColor;
        private int pieceColor;
        private Typeface typeface;
        private Typeface subTypeface;
        private int normalColorRes;
        private Rect imagePadding = new Rect();
        private Drawable normalImageDrawable;
        private int buttonHeight = 0;

        public Builder normalText(String text) {
            normalText = text;
            return this;
        }

        public Builder subNormalText(String text) {
            subNormalText = text;
            return this;
        }

        public Builder normalTextColor(int color) {
            normalTextColor = color;
            return this;
        }

        public Builder subNormalTextColor(int color) {
            subNormalTextColor = color;
            return this;
        }

        public Builder pieceColor(int color) {
            pieceColor = color;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder subTypeface(Typeface typeface) {
            subTypeface = typeface;
            return this;
        }

        public Builder normalColorRes(int colorRes) {
            normalColorRes = colorRes;
            return this;
        }

        public Builder imagePadding(Rect padding) {
            imagePadding = padding;
            return this;
        }

        public Builder normalImageDrawable(Drawable drawable) {
            normalImageDrawable = drawable;
            return this;
        }

        public Builder buttonHeight(int height) {
            buttonHeight = height;
            return this;
        }

        public int getPieceColor() {
            return pieceColor;
        }

        public int getButtonHeight() {
            return buttonHeight;
        }

        /**
         * Colours the button only from normalColorRes, so a builder that never set it passes 0 to
         * getColor, which throws Resources.NotFoundException; the library's builders fall back to
         * a default normal colour. The button's height is never set from buttonHeight here, which
         * getButtonHeight only returns, while the library sizes the button with it.
         */
        public BoomButton build(Context context) {
            BoomButton button = new BoomButton(context);
            button.setBackgroundColor(ContextCompat.getColor(context, normalColorRes));
            button.image.setImageDrawable(normalImageDrawable);
            button.image.setPadding(imagePadding.left, imagePadding.top, imagePadding.right, imagePadding.bottom);
            button.text.setText(normalText);
            button.text.setTextColor(normalTextColor);
            button.text.setTypeface(typeface);
            button.subText.setText(subNormalText);
            button.subText.setTextColor(subNormalTextColor);
            button.subText.setTypeface(subTypeface);
            button.subText.setVisibility(subNormalText.isEmpty() ? View.GONE : View.VISIBLE);
            return button;
        }
    }
}
