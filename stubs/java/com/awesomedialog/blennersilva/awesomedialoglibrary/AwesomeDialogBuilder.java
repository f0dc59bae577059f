// Stand-in for the AwesomeDialog library, which no reachable registry serves: a plain dialog with
// a title, a message and one button, its views built in code.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Builds its views in code with no icon, and has no setColoredCircle or setDialogIconAndColor; the
 * library's dialogs inflate a layout that shows an icon in a coloured circle.
 */
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    protected final TextView button;
    private Closure closure;

    protected AwesomeDialogBuilder(Context context, int color, boolean progress) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextColor(color);
        title.setTextSize(18);
        message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        button = new TextView(context);
        button.setBackgroundColor(color);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(30, 20, 30, 20);
        button.setVisibility(progress ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closure != null) {
                    closure.exec();
                }
                hide();
            }
        });
        layout.addView(title);
        layout.addView(message);
        if (progress) {
            layout.addView(new ProgressBar(context));
        }
        layout.addView(button);
        dialog.setContentView(layout);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String text) {
        title.setText(text);
        return self();
    }

    public T setMessage(String text) {
        message.setText(text);
        message.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return self();
    }

    public T setButtonText(String text) {
        button.setText(text);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    protected T setButtonClick(Closure closure) {
        this.closure = closure;
        return self();
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
