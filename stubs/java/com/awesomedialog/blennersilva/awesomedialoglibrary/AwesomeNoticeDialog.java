// Stand-in for the AwesomeDialog library, which no reachable registry serves.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Has no setColoredCircle to change its colour, unlike the library.
 */
public class AwesomeNoticeDialog extends AwesomeDialogBuilder<AwesomeNoticeDialog> {

    public AwesomeNoticeDialog(Context context) {
        super(context, 0xFFF9A825, false);
    }

    public AwesomeNoticeDialog setNoticeButtonClick(Closure closure) {
        return setButtonClick(closure);
    }
}
