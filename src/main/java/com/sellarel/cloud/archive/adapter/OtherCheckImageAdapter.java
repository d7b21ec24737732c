/*
 * Keeps a list of image paths for a grid of thumbnails and, while editable, adds a trailing cell
 * for adding another image. Item count and view type work together: image positions use the image
 * layout and the slot after the last image uses the add layout. joinImages turns the list into one
 * comma-separated string.
 */
package com.sellarel.cloud.archive.adapter;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;

import com.sellarel.ImageLoader;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.AddOthercheckImgItemBinding;
import com.sellarel.widget.recyclerview.BindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

import java.util.ArrayList;

public class OtherCheckImageAdapter extends BindingAdapter<ViewDataBinding> {

    static private int TYPE_ADD = 1,TYPE_IMAGE = 2;

    private boolean editable = true;
    public void setEditable(boolean editable){
        this.editable = editable;
    }

    public void addImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // A path already in the list is not added twice.
        if(!images.contains(path)){
            images.add(path);
            notifyDataSetChanged();
        }
    }


    public void setImages(ArrayList<String> imageList){
        if(imageList != null){
            // A null list is ignored; otherwise the given list object becomes the one the adapter
            // edits.
            this.images = imageList;
            notifyDataSetChanged();
        }
    }

    public void removeImage(String path) {
        // Only the first matching path is removed.
        for (int i = 0; i < images.size(); i++) {
            if (TextUtils.equals(images.get(i), path)) {
                images.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * For example, paths a and b give "a,b", and no paths give an empty string.
     */
    public String joinImages(){
        String imageStr = "";
        for(String image : images){
            imageStr += image +",";
        }

        if(imageStr.endsWith(",")){
            imageStr = imageStr.substring(0,imageStr.length()-1);
        }
        return imageStr;
    }

    ArrayList<String> images = new ArrayList<>();

    public ArrayList<String> getImages(){
        return images;
    }

    @Override
    public int[] getClickViewIds() {
        return new int[]{R.id.iv_img,R.id.iv_add};
    }

    @Override
    public void bindItem(DataBindingViewHolder<ViewDataBinding> holder, final int index) {
        // The add cell has no image to load, so only positions inside the list with the image
        // binding are filled.
        if(index < images.size() && holder.getBinding() instanceof AddOthercheckImgItemBinding){
            AddOthercheckImgItemBinding binding = (AddOthercheckImgItemBinding) toBinding(holder.getBinding());
            ImageLoader.loadImageDefault( images.get(index),binding.image);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == TYPE_IMAGE ? R.layout.item_add_othercheck_img : R.layout.item_add_othercheck;
    }

    @Override
    public int getItemCount() {

        if(!editable){
            return images.size();
        }

        // The add cell appears only below three images: two images give three items, the last
        // being the add cell, while three give three image items. addImage itself does not stop at
        // three.
        return images.size() >= 3 ? images.size() : images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if(!editable){
            return TYPE_IMAGE;
        }

        return position < images.size() ? TYPE_IMAGE :TYPE_ADD;
    }

}
