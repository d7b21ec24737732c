/*
 * Binds a SubscribeInfo into an ImageItemBinding. Unlike the listener-based holders, it announces
 * row taps by posting a ServiceItemState that carries that info on the default EventBus. A static
 * helper loads a URL into an ImageView with Glide.
 */
package com.sellarel.subscribe.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.sellarel.subscribe.databinding.ImageItemBinding;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.subscribe.model2.ServiceItemState;

import org.greenrobot.eventbus.EventBus;

public class ImageViewHolder extends BindingViewHolder {

    public ImageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object model) {
        SubscribeInfo item = (SubscribeInfo) model;
        bindItem(item);
    }

    public void bindItem(final SubscribeInfo info) {
        if (info != null) {
            ((ImageItemBinding) getBinding()).setInfo(info);
            ((ImageItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subscribers to the default bus get the event; the inherited listener is not
                    // used here.
                    EventBus.getDefault().post(new ServiceItemState(info));
                }
            });
        }
    }

    /**
     * The Glide request uses the image view's context; unlike the ImageLoader helpers, it catches
     * no exception.
     */
    public static void loadImageWithGlide(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
            .load(url)
        .into(new GlideDrawableImageViewTarget(imageView));
    }

}
