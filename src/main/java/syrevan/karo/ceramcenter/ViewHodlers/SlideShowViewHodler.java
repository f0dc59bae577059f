/*
 * Caches one slide's rounded image and its enclosing card for reuse across rebinds.
 */
package syrevan.karo.ceramcenter.ViewHodlers;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;

import syrevan.karo.ceramcenter.R;

public class SlideShowViewHodler extends RecyclerView.ViewHolder {
    public RoundedImageView image;
    public CardView mainCard;

    public SlideShowViewHodler(View itemView) {
        super(itemView);
        // The image uses the ID slide_image, not image as in the other row holders.
        image = itemView.findViewById(R.id.slide_image);
        mainCard = itemView.findViewById(R.id.mainCard);
    }
}
