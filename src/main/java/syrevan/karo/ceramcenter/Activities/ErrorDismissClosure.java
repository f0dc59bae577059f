/*
 * Button handler that hides the very error dialog it belongs to, so that dialog is created first
 * and then passed in.
 */
package syrevan.karo.ceramcenter.Activities;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ErrorDismissClosure implements Closure {
    final AwesomeErrorDialog errorDialog;

    ErrorDismissClosure(AwesomeErrorDialog errorDialog)
    {
        this.errorDialog = errorDialog;
    }

    @Override
    public void exec()
    {
        errorDialog.hide();
    }
}
