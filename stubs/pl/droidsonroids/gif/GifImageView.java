/*
 * Stand-in for android-gif-drawable's GifImageView, whose native decoder cannot load on this host
 * (Robolectric on the JVM): an ImageView that shows the image file it is given, decoded with
 * BitmapFactory, without animating it.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
