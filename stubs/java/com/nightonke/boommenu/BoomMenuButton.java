// Stand-in for the BoomMenu library, which no reachable registry serves. The button shows one bar
// per added builder in its piece colour; a tap lays the built buttons over the screen, without
// animation. A tap on one calls onClicked and hides them, a tap beside them onBackgroundClick.
package com.nightonke.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout {
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private final LinearLayout pieces;
    private OnBoomListener onBoomListener;
    private FrameLayout background;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        pieces = new LinearLayout(context);
        pieces.setOrientation(LinearLayout.VERTICAL);
        pieces.setGravity(Gravity.CENTER);
        addView(pieces, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    /**
     * This stub ignores the value, unlike BoomMenu, where it chooses the kind of button the menu
     * shows. Here every button is built from a HamButton.Builder whatever is passed.
     */
    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    /**
     * This stub ignores the value, unlike BoomMenu, where it chooses how the pieces are placed on
     * the button. Here one bar is stacked per added builder.
     */
    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
    }

    /**
     * This stub ignores the value, unlike BoomMenu, where it chooses the animation the buttons
     * boom with. Here they appear at once.
     */
    public void setBoomEnum(BoomEnum boomEnum) {
    }

    /**
     * This stub ignores the value, unlike BoomMenu, where it chooses how the opened buttons are
     * placed. Here they always form one centred column.
     */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
        View piece = new View(getContext());
        piece.setBackgroundColor(builder.getPieceColor());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(3));
        params.setMargins(0, dp(1), 0, dp(1));
        pieces.addView(piece, params);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        onBoomListener = listener;
    }

    private void boom() {
        if (background != null) {
            return;
        }
        if (onBoomListener != null) {
            onBoomListener.onBoomWillShow();
        }
        ViewGroup content = getRootView().findViewById(android.R.id.content);
        background = new FrameLayout(getContext());
        background.setBackgroundColor(0x88000000);
        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBoomListener != null) {
                    onBoomListener.onBackgroundClick();
                }
                reboom();
            }
        });
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final BoomButton button = builders.get(i).build(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBoomListener != null) {
                        onBoomListener.onClicked(index, button);
                    }
                    reboom();
                }
            });
            int height = builders.get(i).getButtonHeight() > 0 ? builders.get(i).getButtonHeight() : dp(64);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            params.setMargins(dp(24), dp(6), dp(24), dp(6));
            column.addView(button, params);
        }
        background.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (onBoomListener != null) {
            onBoomListener.onBoomDidShow();
        }
    }

    private void reboom() {
        if (onBoomListener != null) {
            onBoomListener.onBoomWillHide();
        }
        ((ViewGroup) background.getParent()).removeView(background);
        background = null;
        if (onBoomListener != null) {
            onBoomListener.onBoomDidHide();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
