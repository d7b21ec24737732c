/*
 * Holds image paths for a grid with a trailing add cell until three images are present.
 * onBindViewHolder gives positions inside the list their path and binds the extra position with an
 * empty path, which the holder shows as the add drawable. A click tags the clicked view with the
 * holder's path, empty for the add cell, and passes it to the listener set through
 * setItemClickListener.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class PathologyImageAdapter extends RecyclerView.Adapter {

    public void addImage(String path) {

        // Duplicates are skipped; nothing else about the path is checked.
        if(!images.contains(path)){
            images.add(path);
            notifyDataSetChanged();
        }
    }

    /**
     * Each holder copies this listener when it is created, so it must be set before the list
     * builds its rows; a later change reaches only holders made afterward.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    View.OnClickListener itemClickListener;

    /**
     * getImages and getImageList return the same list object.
     */
    public List<String> getImages(){
        return images;
    }

    public void removeImage(String path) {
        for (int i = 0; i < images.size(); i++) {
            if (TextUtils.equals(images.get(i), path)) {
                images.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    ArrayList<String> images = new ArrayList<>();

    public ArrayList<String> getImageList(){
        return images;
    }

    @Override
    public int getItemCount() {
        // For example, one image gives two items, the second being the add cell; three images give
        // three items with no add cell.
        return images.size() >= 3 ? images.size() : images.size() + 1;
    }

    public class PathologyImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        String imagePath;
        View.OnClickListener clickListener;

        public PathologyImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_path);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path travels in the view tag, so the listener reads v.getTag() to tell
                    // an image from the add cell.
                    v.setTag(imagePath);
                    if(clickListener != null){
                        clickListener.onClick(v);
                    }
                }
            });
        }

        public void bind(String imagePath) {
            this.imagePath = imagePath;
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.loadImageDefault(imagePath, imageView);
            } else {
                imageView.setImageResource(R.drawable.checklist_binglidan_ic_add);
            }
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PathologyImageViewHolder viewHolder = null;
        viewHolder = new PathologyImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_pathology, parent, false));
        viewHolder.setClickListener(itemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < images.size()) {
            PathologyImageViewHolder pathologyViewHolder = (PathologyImageViewHolder) holder;
            pathologyViewHolder.bind(images.get(position));
        }else{
            PathologyImageViewHolder pathologyViewHolder = (PathologyImageViewHolder) holder;
            pathologyViewHolder.bind("");
        }
    }
}
