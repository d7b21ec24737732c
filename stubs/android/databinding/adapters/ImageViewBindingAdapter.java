/*
 * Stand-in for the data-binding runtime's ImageViewBindingAdapter (com.android.databinding:adapters
 * 1.3.1 is served, but depends on the library, which is not used: see ../ViewDataBinding): the
 * setter the app's bindings call for android:src.
 */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {

    private ImageViewBindingAdapter() {
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
