/*
 * Done-button handler for a dialog that finishes the given DetailActivity after an ad is deleted.
 */
package syrevan.karo.ceramcenter.Activities;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class DoneFinishClosure implements Closure {
    final DetailActivity activity;

    DoneFinishClosure(DetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void exec()
    {
        activity.finish();
    }
}
