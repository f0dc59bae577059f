// Stand-in for the BoomMenu library, which no reachable registry serves: one button of the opened
// menu, an image beside a text and a sub text on the button's colour.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BoomButton extends LinearLayout {
    final ImageView image;
    final TextView text;
    final TextView subText;

    BoomButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        text = new TextView(context);
        text.setTextSize(16);
        subText = new TextView(context);
        subText.setTextSize(12);
        texts.addView(text);
        texts.addView(subText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
