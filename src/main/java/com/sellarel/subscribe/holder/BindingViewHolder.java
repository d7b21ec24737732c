/*
 * Base holder that creates the data binding for the item view once, in the constructor, so
 * getBinding already returns it when a subclass first binds. It also has a static helper that
 * loads a URL as a circular image.
 */
package com.sellarel.subscribe.holder;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.widget.BaseItemHolder;

public abstract class BindingViewHolder<T, V extends ViewDataBinding> extends
        BaseItemHolder<T> {

    private V binding;

    public BindingViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    public V getBinding() {
        return binding;
    }

    /**
     * Exceptions from ImageLoader.loadCircleImage are printed and dropped.
     */
    public static void loadImage(ImageView imageView, String url) {
        try {
            ImageLoader.loadCircleImage(url, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
