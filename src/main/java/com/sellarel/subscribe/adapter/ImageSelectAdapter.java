/*
 * Drives a small RecyclerView that works in two modes: in menu mode (2, the default) each row is a
 * menu entry with icon and label, and in any other mode the rows are thumbnails of selected images
 * plus an add cell. getItemViewType returns the mode, so onCreateViewHolder picks CountViewHolder
 * or ImageViewHolder from it and onBindViewHolder casts to the same holder. Tapping the first menu
 * entry switches the adapter to mode 1, showing the images; tapping the second calls the menu
 * listener. Selected images are kept in selectedImages, deduplicated by their remark string, which
 * is also the source loaded into each thumbnail.
 */
package com.sellarel.subscribe.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.Glide;
import com.sellarel.ImageLoader;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.subscribe.widget.SendMenuBar2;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter {

    /**
     * Receives taps on image cells; the tapped view's tag holds the bound SubscribeInfo, or null
     * for the add cell.
     */
    private View.OnClickListener clickListener;
    /**
     * 2 shows the menu and any other value shows images; changing it through setMode rebinds every
     * row.
     */
    private int mode = 2;
    /**
     * The list is exposed directly and also returned by getImages; changes made outside the add,
     * remove and clear methods do not call notifyDataSetChanged.
     */
    public List<SubscribeInfo> selectedImages = new ArrayList<>();
    private SendMenuBar2.OnImageChangeListener menuListener;
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Default menu: photo entry with the camera icon at position 0, flower gift at position 1.
     */
    public ImageSelectAdapter() {
        menuItems.add(new MenuItem(R.string.photo, R.drawable.service_consult_ic_camera));
        menuItems.add(new MenuItem(R.string.consult_flower_present, R.drawable.service_common_ic_flower));
    }

    /**
     * With showGfit false only the photo entry exists, so in menu mode there is no position 1 and
     * no tap reaches the menu listener.
     */
    public ImageSelectAdapter(boolean showGfit) {
        if (showGfit) {
            menuItems.add(new MenuItem(R.string.photo, R.drawable.service_common_ic_pic));
            menuItems.add(new MenuItem(R.string.consult_flower_present, R.drawable.service_common_ic_flower));
        } else {
            menuItems.add(new MenuItem(R.string.photo, R.drawable.service_common_ic_pic));
        }
    }

    /**
     * 从菜单中移除元素
     *
     * @param index
     */
    public void removeMenuItem(int index) {
        // An index equal to the current size is ignored; for example with two entries,
        // removeMenuItem(2) does nothing and removeMenuItem(1) drops the flower entry.
        if (index != menuItems.size()) {
            menuItems.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMenuListener(SendMenuBar2.OnImageChangeListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Adds only images with a non-empty remark that is not already in the list; a second image
     * with the same remark is dropped without a refresh.
     */
    public void addImage(SubscribeInfo image) {
        if (image != null) {

            String urlAdd = image.getRemark();

            if (!TextUtils.isEmpty(urlAdd)) {
                boolean needUpdate = true;
                for (SubscribeInfo subscribeInfo : selectedImages) {
                    String urlExists = subscribeInfo.getRemark();
                    if (TextUtils.equals(urlAdd,urlExists)) {
                        needUpdate = false;
                        break;
                    }
                }

                if (needUpdate) {
                    selectedImages.add(image);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void removeImage(SubscribeInfo image) {
        if (image != null) {

            String urlAdd = image.getRemark();

            if (!TextUtils.isEmpty(urlAdd)) {
                // position counts the entries before the first match, so when the loop breaks it
                // is that match's index; only the first entry with the same remark is removed.
                int position = 0;
                boolean needUpdate = false;
                for (SubscribeInfo subscribeInfo : selectedImages) {
                    String urlExists = subscribeInfo.getRemark();
                    if (TextUtils.equals(urlAdd,urlExists)) {
                        needUpdate = true;
                        break;
                    }
                    position++;
                }

                if (needUpdate) {
                    selectedImages.remove(position);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the same list object the adapter renders from, not a copy.
     */
    public List<SubscribeInfo> getImages() {
        return selectedImages;
    }

    public void clearImages() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType 2 means menu mode; every other value comes from an image mode and gets an image
        // cell.
        return viewType == 2 ? new CountViewHolder(inflater.inflate(R.layout.item_send_img_count, parent, false)) :
                new ImageViewHolder(inflater.inflate(R.layout.item_send_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checks the adapter's mode rather than the holder type, which matches because
        // getItemViewType returns the same mode; the listener is handed over on every bind so a
        // recycled holder uses the current one.
        if (mode == 2) {
            ((CountViewHolder) holder).setMenuListener(menuListener);
            ((CountViewHolder) holder).bind(selectedImages.size(), menuItems.get(position), position);
        } else {
            // The position just past the last image is the add cell, bound with null.
            if (position >= selectedImages.size()) {
                ((ImageViewHolder) holder).bind(null);
            } else {
                ((ImageViewHolder) holder).bind(selectedImages.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        // In image mode an add cell follows the images until there are three: two images give
        // three rows with the last being the add cell, while three or more images give exactly
        // that many rows and no add cell.
        return mode == 2 ? menuItems.size() : selectedImages.size() >= 3 ? selectedImages.size() : selectedImages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    /**
     * 图片菜单数据
     */
    private static class MenuItem {

        private int textRes;
        private int iconRes;

        public MenuItem(int textRes, int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public class CountViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the bound position, not the adapter's mode: 0 for the first menu entry, 1 for the
         * second.
         */
        private int mode;
        private TextView countView;
        private ImageView iconView;
        private SendMenuBar2.OnImageChangeListener menuListener;
        private BadgeView badge;

        public CountViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tv_imgs_count);
            iconView = (ImageView) itemView.findViewById(R.id.iv_isic_img);
            // The badge is attached to the label and starts hidden; bind shows it with the image
            // count.
            badge = com.allenliu.badgeview.BadgeFactory.create(itemView.getContext()).setTextColor(-1).setWidthAndHeight(15, 15)
                    .setBadgeBackground(Color.RED).setTextSize(8).setBadgeGravity(Gravity.RIGHT | Gravity.TOP).setBadgeCount(3)
                    .setShape(1).bind(countView);
            badge.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 calls the outer adapter's setMode(1), turning the list into the
                    // image grid; position 1 notifies the menu listener, which must have been set
                    // through setMenuListener before the tap.
                    if (mode == 0) {
                        setMode(1);
                    } else if (mode == 1) {
                        menuListener.onChanged();
                    }
                }
            });
        }

        public void bind(int count, MenuItem item, int position) {
            mode = position;
            // Only the first entry carries a badge, shown when at least one image is selected; for
            // example a count of 3 shows 3 on the photo entry.
            if (mode == 0) {
                if (count <= 0) {
                    countView.setText(item.getTextRes());
                    iconView.setImageResource(item.getIconRes());
                    badge.setVisibility(View.GONE);
                } else {
                    countView.setText(item.getTextRes());
                    iconView.setImageResource(item.getIconRes());
                    badge.setVisibility(View.VISIBLE);
                    badge.setBadgeCount(count);
                }
            } else {
                countView.setText(item.getTextRes());
                iconView.setImageResource(item.getIconRes());
                badge.setVisibility(View.GONE);
            }
        }

        public void setMenuListener(SendMenuBar2.OnImageChangeListener menuListener) {
            this.menuListener = menuListener;
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private SubscribeInfo image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set just before the callback so the listener can read which
                    // image, or null for the add cell, was tapped.
                    v.setTag(image);
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }

        /**
         * @param imgUrl 当为空时，显示添加图的Icon
         */
        public void bind(SubscribeInfo imgUrl) {
            this.image = imgUrl;
            if (image == null) {
                // Null shows the add icon; otherwise the remark is loaded as the image source.
                Glide.with(imageView.getContext()).load(R.drawable.consult_icon_add).into(imageView);
            } else {
                ImageLoader.loadImageDefault(image.getRemark(), imageView);
            }
        }
    }
}
