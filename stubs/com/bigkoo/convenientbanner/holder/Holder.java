/*
 * Stand-in for the page holder of the "convenientbanner" UI library (not served by a registry):
 * makes a banner page's view and fills it for an item.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
