/*
 * Holds the single title TextView of a filter row, looked up once when the holder is created.
 */
package syrevan.karo.ceramcenter.ViewHodlers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import syrevan.karo.ceramcenter.R;

public class FilterViewHodler extends RecyclerView.ViewHolder {
    public TextView title;

    public FilterViewHodler(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
    }
}
