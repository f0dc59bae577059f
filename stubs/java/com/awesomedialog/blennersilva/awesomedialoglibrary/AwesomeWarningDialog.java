// Stand-in for the AwesomeDialog library, which no reachable registry serves.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * No setColoredCircle here for another colour, unlike the library.
 */
public class AwesomeWarningDialog extends AwesomeDialogBuilder<AwesomeWarningDialog> {

    public AwesomeWarningDialog(Context context) {
        super(context, 0xFFEF6C00, false);
    }

    public AwesomeWarningDialog setWarningButtonClick(Closure closure) {
        return setButtonClick(closure);
    }
}
