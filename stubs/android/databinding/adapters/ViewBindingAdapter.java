/*
 * Stand-in for the data-binding runtime's ViewBindingAdapter (com.android.databinding:adapters
 * 1.3.1 is served, but depends on the library, which is not used: see ../ViewDataBinding): the
 * setter the app's bindings call for android:background.
 */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    private ViewBindingAdapter() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
