/*
 * Caches the card, four text views and rounded image of one feed row, found once by ID when the
 * holder is created so later binds skip the view-tree search. Each field is null if the inflated
 * layout lacks the matching ID.
 */
package syrevan.karo.ceramcenter.ViewHodlers;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import syrevan.karo.ceramcenter.R;

public class FeedViewHodler extends RecyclerView.ViewHolder {
    public CardView feed_card;
    public TextView title, price, time, location;
    public RoundedImageView image;

    public FeedViewHodler(View itemView) {
        super(itemView);

        feed_card = itemView.findViewById(R.id.feed_card);
        title = itemView.findViewById(R.id.title);
        price = itemView.findViewById(R.id.price);
        time = itemView.findViewById(R.id.time);
        location = itemView.findViewById(R.id.location);
        image = itemView.findViewById(R.id.image);
    }
}
