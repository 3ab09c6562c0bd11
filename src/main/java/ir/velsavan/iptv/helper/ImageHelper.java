/*
 * Sets a drawable resource on an ImageView, resolved by ContextCompat for the given context and
 * its theme.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class ImageHelper {
    public static void loadImage(Context context, ImageView imageView, int drawableRes) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
