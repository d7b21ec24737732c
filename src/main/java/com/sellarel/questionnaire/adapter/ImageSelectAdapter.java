/*
 * Backs a grid of picked image paths that can end with an add slot. addItem, setItems and
 * removeItem change the path list and redraw. getItemCount, getItemViewType and getLayoutId
 * together decide whether the extra slot exists and which layout each position uses. bindItem
 * loads images only into image slots, and joinItems turns the list into one comma-separated
 * string.
 */
package com.sellarel.questionnaire.adapter;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;

import com.sellarel.ImageLoader;
import com.sellarel.profile.R;
import com.sellarel.profile.binding.ItemAddOthercheckImgBinding;
import com.sellarel.widget.recyclerview.BindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

import java.util.ArrayList;

public class ImageSelectAdapter extends BindingAdapter<ViewDataBinding> {
    ArrayList<String> items = new ArrayList<>();
    /**
     * These are view type ids: getLayoutId maps 2 to the image layout and any other value to the
     * add layout.
     */
    private static int TYPE_IMAGE = 2;
    private static int TYPE_ADD = 1;

    // 是否可以添加图片
    private boolean addable = true;

    public void setAddable(boolean yes) {
        addable = yes;
    }

    public void addItem(String item) {
        // Empty paths and duplicates are dropped without a redraw.
        if (!TextUtils.isEmpty(item) && !items.contains(item)) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void setItems(ArrayList<String> items) {
        if (items != null) {
            // The caller's list itself is kept, not a copy, so later changes to it show here; null
            // is ignored.
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void removeItem(String item) {
        // Only the first equal path is removed, and the list redraws even when nothing matched.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i), item)) {
                items.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public String joinItems() {
        String r = "";
        for (String item : items) {
            // For example, [a, b] builds "a,b," and the trailing comma is then cut to give "a,b";
            // an empty list gives an empty string.
            r += item + ",";
        }
        if (r.endsWith(",")) {
            r = r.substring(0, r.length() - 1);
        }
        return r;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    // 可添加时，图片少于三张则多出一个添加按钮
    @Override
    public int getItemCount() {
        if (!addable) {
            return items.size();
        } else {
            // For example, two images give three rows, the last one being the add slot; three or
            // more images give no add slot.
            return items.size() >= 3 ? items.size() : items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!addable) {
            return TYPE_IMAGE;
        }
        return position < items.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_IMAGE) {
            return R.layout.item_add_othercheck_img_questionnaire;
        }
        return R.layout.item_add_othercheck_questionnaire;
    }

    @Override
    public void bindItem(DataBindingViewHolder<ViewDataBinding> holder, int position) {
        // The add slot has no image to load, so only positions inside items that use the image
        // binding are filled.
        if (position < items.size() && (holder.getBinding() instanceof ItemAddOthercheckImgBinding)) {
            ItemAddOthercheckImgBinding binding = (ItemAddOthercheckImgBinding) toBinding(holder.getBinding());
            ImageLoader.loadImageDefault(items.get(position), binding.imageView);
        }
    }

    @Override
    public int[] getClickViewIds() {
        return new int[]{R.id.iv_img_questionnaire, R.id.iv_add_questionnaire};
    }
}
