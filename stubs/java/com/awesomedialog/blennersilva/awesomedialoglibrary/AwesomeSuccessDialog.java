// Stand-in for the AwesomeDialog library, which no reachable registry serves.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.view.View;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Offers only a done button; the library's success dialog also has positive and negative ones.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        super(context, 0xFF2E7D32, false);
    }

    public AwesomeSuccessDialog setDoneButtonText(String text) {
        return setButtonText(text);
    }

    public AwesomeSuccessDialog showDoneButton(boolean show) {
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public AwesomeSuccessDialog setDoneButtonClick(Closure closure) {
        return setButtonClick(closure);
    }
}
