// Stand-in for the AwesomeDialog library, which no reachable registry serves: a dialog with a
// spinning progress bar and no button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeProgressDialog extends AwesomeDialogBuilder<AwesomeProgressDialog> {

    public AwesomeProgressDialog(Context context) {
        super(context, 0xFF424242, true);
    }
}
