/*
 * Builds a horizontal row of square tiles of a fixed size in code. setImages replaces all tiles
 * with one Glide-loaded picture per URL. addItem appends an icon tile with an optional title. Both
 * kinds of tile get their size from tileParams, using the size set in the constructor. Picture
 * taps go to the single OnImageClickListener, and icon tiles go to the click listener passed in
 * with each one.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A row of square thumbnails, either pictures loaded from URLs or entries with an icon and a
 * title. Tapping a picture tells the listener its URL.
 */
public class ImageGallery extends LinearLayout {

    public interface OnImageClickListener {
        void onImageClick(ViewGroup parent, ImageView image, String url);
    }

    private final int size;
    private OnImageClickListener listener;

    public ImageGallery(Context context) {
        this(context, null);
    }

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tile is 72 density-independent pixels: on density 2.0 a tile is 144 px, its margins
        // are 12 px a side and an icon is 96 px.
        size = Math.round(72 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /** Shows the pictures of a comma separated list of URLs; null or empty shows none. */
    public void setImages(String urls) {
        clearItems();
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        // Each part is trimmed and blank parts are skipped, so "a, ,b" gives two pictures, a and
        // b.
        for (String url : urls.split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                addImage(url.trim());
            }
        }
    }

    private void addImage(final String url) {
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after setImages still receives the
                // taps.
                if (listener != null) {
                    listener.onImageClick(ImageGallery.this, image, url);
                }
            }
        });
        addView(image, tileParams());
        // The tile is added first, and Glide, bound to the view's context, then loads the picture
        // into it.
        Glide.with(getContext()).load(url).into(image);
    }

    /** Adds an entry with an icon and, when showTitle is true, its title under it. */
    public void addItem(String title, Drawable icon, OnClickListener clickListener, boolean showTitle) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(icon);
        item.addView(image, new LinearLayout.LayoutParams(size * 2 / 3, size * 2 / 3));
        if (showTitle) {
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            item.addView(text);
        }
        // The click listener is set on the whole tile, so it covers both icon and title.
        item.setOnClickListener(clickListener);
        addView(item, tileParams());
    }

    public void clearItems() {
        // Removes pictures and icon entries alike.
        removeAllViews();
    }

    private LinearLayout.LayoutParams tileParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // A twelfth of the tile goes on each side, so neighbouring tiles end up size / 6 apart.
        params.leftMargin = params.rightMargin = size / 12;
        return params;
    }
}
