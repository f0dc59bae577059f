/*
 * Holds the ImageView looked up once from a menu row, so binding code can reuse it without
 * searching the view tree again.
 */
package syrevan.karo.ceramcenter.ViewHodlers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import syrevan.karo.ceramcenter.R;

public class CircleMenuViewHodler extends RecyclerView.ViewHolder {
    public ImageView icon;

    public CircleMenuViewHodler(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
    }
}
