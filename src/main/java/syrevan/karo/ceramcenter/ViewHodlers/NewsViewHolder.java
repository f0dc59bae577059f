/*
 * Caches the rounded image and title text of one news row, found by ID once when the holder is
 * built and reused on every rebind.
 */
package syrevan.karo.ceramcenter.ViewHodlers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import syrevan.karo.ceramcenter.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public RoundedImageView image;
    public TextView title;

    public NewsViewHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
    }
}
