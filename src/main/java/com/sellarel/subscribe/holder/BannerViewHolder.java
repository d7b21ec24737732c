/*
 * Binds a ServiceMenuItem into a ServiceItemItemBinding row, forwards row taps to the inherited
 * listener with that item, and draws the tvPrice text struck through by OR-ing the strike-through
 * flag into its paint, which keeps the other paint flags. A static helper loads an image URL into
 * an ImageView through ImageLoader's default loader.
 */
package com.sellarel.subscribe.holder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.subscribe.databinding.ServiceItemItemBinding;
import com.sellarel.subscribe.model.ServiceMenuItem;

public class BannerViewHolder extends BindingViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        bindItem((ServiceMenuItem) model);

    }

    public void bindItem(final ServiceMenuItem menuItem) {
        // A null item keeps the earlier bound data, yet still gets a fresh click handler that
        // reports null.
        if (menuItem != null) {
            ((ServiceItemItemBinding) getBinding()).setItem(menuItem);
        }
        ((ServiceItemItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(menuItem);
                }
            }
        });
        ((ServiceItemItemBinding) getBinding()).tvPrice.getPaint().setFlags(((ServiceItemItemBinding) getBinding()).tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
    }

    /**
     * Any exception from the loader is printed and swallowed, so it never reaches the caller.
     */
    public static void loadImage2(ImageView imageView, String url) {
        try {
            ImageLoader.loadImageDefault(url, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
