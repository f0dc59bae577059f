// Stand-in for the AwesomeDialog library, which no reachable registry serves.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    public AwesomeErrorDialog(Context context) {
        super(context, 0xFFC62828, false);
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        return setButtonClick(closure);
    }
}
