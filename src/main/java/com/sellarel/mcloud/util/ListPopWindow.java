package com.sellarel.mcloud.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down list of texts (160 dp wide) shown under a view; the checked one is drawn highlighted and tapping
 * an entry reports its position and closes the list.
 *
 * <pre>
 * ListPopWindow.create(context).setItems(labels, checked).setOnItemSelectListener(l).show(anchor, x, y);
 * </pre>
 */
public class ListPopWindow {

    /** Told the position of the tapped entry. */
    public interface ItemClickListener {
        void onSelected(int position);
    }

    /** Told the position of the entry the user picked. */
    public interface OnItemSelectListener extends ItemClickListener {
    }

    private final Context context;
    private final PopWindowAdapter adapter;
    private PopupWindow popupWindow;
    private ItemClickListener listener;

    private ListPopWindow(Context context) {
        this.context = context;
        this.adapter = new PopWindowAdapter(context);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onSelected(int position) {
                dismiss();
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
    }

    public static ListPopWindow create(Context context) {
        return new ListPopWindow(context);
    }

    /** The entries, the one at checkedPosition highlighted (none when it is out of range). */
    public ListPopWindow setItems(String[] items, int checkedPosition) {
        PopWindowAdapter.PopItem[] popItems = new PopWindowAdapter.PopItem[items == null ? 0 : items.length];
        for (int i = 0; i < popItems.length; i++) {
            popItems[i] = new PopWindowAdapter.PopItem(items[i], i == checkedPosition);
        }
        adapter.setItems(popItems);
        return this;
    }

    public ListPopWindow setOnItemSelectListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the list under anchor, moved by xOffset and yOffset pixels. */
    public ListPopWindow show(View anchor, int xOffset, int yOffset) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.WHITE);
        int width = (int) (160 * context.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        return this;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
