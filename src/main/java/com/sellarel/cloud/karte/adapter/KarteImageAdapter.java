/*
 * Grid adapter showing image paths, optionally followed by an add tile when fewer than 9 images
 * are present. View type 1 is the add tile and type 2 is an image. With a click listener set, both
 * tile kinds report through it, with the view tagged by the image path or by an empty string for
 * the add tile. Without one, an image click opens PictureActivity with the whole list and the add
 * tile does nothing.
 */
package com.sellarel.cloud.karte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.archive.PictureActivity;
import com.sellarel.mcloud.R;

import java.util.ArrayList;

public class KarteImageAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, but setImages may replace it with null; the count and type methods handle
     * that.
     */
    private ArrayList<String> images = new ArrayList<>();

    public KarteImageAdapter() {
    }

    public KarteImageAdapter(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    /**
     * Keeps the caller's list itself; changes the caller makes later show only after another
     * notify.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    private boolean showAddButton;

    View.OnClickListener clickListener;

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new AddImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_karte_item_img_add, parent, false));
            default:
                return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_karte_item_img, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Add tiles need no binding, so only image holders are filled.
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = ((ImageHolder) holder);
            // The path is stored on the holder so a click reports the item bound now, not one from
            // before recycling.
            imageHolder.imagePath = images.get(position);
            ImageLoader.loadImageDefault(images.get(position), imageHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        int imageCount = images == null ? 0 : images.size();
        // With the add button on, 4 images give 5 rows, the last being the add tile; 9 images give
        // 9 rows and no add tile.
        return showAddButton && imageCount < 9 ? imageCount + 1 : imageCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position images.size() is the slot after the last image; with a null list the only row,
        // position 0, is the add tile.
        return showAddButton && (images == null || position == images.size()) ? 1 : 2;
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        private String imagePath;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The tag carries the path to the shared listener, which has only the view
                        // to go on.
                        v.setTag(imagePath);
                        clickListener.onClick(v);
                    } else {
                        PictureActivity.start(v.getContext(), imagePath, images);
                    }
                }
            });
        }
    }

    class AddImageHolder extends RecyclerView.ViewHolder {

        public AddImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // An empty tag tells the listener the add tile was tapped.
                        v.setTag("");
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }
}
