/*
 * CheckBox that opens a dropdown menu of MenuItem rows. Checking it shows a PopupWindow under the
 * button and unchecking dismisses it. Closing the window unchecks the button, so the checked state
 * and the popup stay in step. The popup and its RecyclerView are built on the first toggle and
 * then reused. Tapping a row puts its label on the button, marks it checked, dismisses the popup
 * and reports the item to OnItemSelectedListener.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Button + 弹出式菜单
 */
public class PopMenuButton extends CheckBox implements
        CompoundButton.OnCheckedChangeListener,
        PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private MenuItem selectedItem;
    private MenuAdapter menuAdapter;
    private OnItemSelectedListener itemSelectedListener;

    public PopMenuButton(Context context) {
        super(context);
        // The button listens to its own checked changes; onCheckedChanged is the only place the
        // popup is shown.
        setOnCheckedChangeListener(this);
    }

    public PopMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(this);
    }

    public PopMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnCheckedChangeListener(this);
    }

    private void showPopup() {
        // The popup is built on the first call only; later calls find it set and do nothing.
        if (popupWindow == null) {

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setBackgroundResource(R.drawable.rect_service_white);
            recyclerView.setLayoutManager(new WrapperLinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new SimpleItemDecoration(getContext()));
            recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            if (menuAdapter == null)
                menuAdapter = new MenuAdapter();
            recyclerView.setAdapter(menuAdapter);
            relativeLayout.addView(recyclerView);
            recyclerView.setPadding(0, 10, 0, 0);

            popupWindow = new PopupWindow(relativeLayout);
            // 120 dp converted to pixels, for example 360 px at density 3.
            popupWindow.setWidth((int) dpToPx(getContext(), 120));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // An empty background drawable is what lets outside touches dismiss the window on
            // older platform releases.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.update();
            popupWindow.setOnDismissListener(this);
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Returns -1 for a null context instead of a pixel size.
        return context == null ? -1 : dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guarantees popupWindow exists before either branch uses it.
        showPopup();
        if (isChecked) {
            // Placed 20 dp to the left of the button's left edge and 5 px below it.
            popupWindow.showAsDropDown(this, (int) dpToPx(getContext(), -20), 5);
        } else {
            // Dismissing triggers onDismiss, whose setChecked(false) finds the button already
            // unchecked. That call changes nothing, so no further callback fires.
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // When the popup closes by an outside touch or a row tap, the button is unchecked here.
        // The resulting onCheckedChanged(false) calls dismiss on a window that is no longer
        // showing.
        setChecked(false);
    }

    public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<MenuItem> items;

        /**
         * An item keeps its checked flag only when its id equals the selected id, or when both ids
         * are null. For example, selecting id 3 clears items with ids 1, 2 and null, but leaves
         * another item with id 3 checked.
         */
        private void markSelected(MenuItem selectedBodyFeel) {
            if (items.size() != 0) {
                for (MenuItem item : items) {
                    if (!(selectedBodyFeel.id == null && item.id == null) && (item.id == null || !item.id.equals(selectedBodyFeel.id))) {
                        item.checked = false;
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout parameters on the row layout's root are not
            // applied.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_menu, null)) {

            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MenuItem item = items.get(position);
            TextView tvName = (TextView) holder.itemView.findViewById(R.id.tv_display);
            tvName.setText(items.get(position).label);
            tvName.setSingleLine();
            if (item.checked) {
                tvName.setTextColor(Color.parseColor("#26c3c7"));
                // Bounds must be set by hand because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws using the drawable's own bounds.
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.service_ic_check);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvName.setCompoundDrawables(null, null, drawable, null);
            } else {
                tvName.setTextColor(Color.parseColor("#262626"));
                // Clearing the drawable matters because a recycled holder may still show a check
                // mark from an earlier item.
                tvName.setCompoundDrawables(null, null, null, null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setText(items.get(position).label);
                    selectedItem = items.get(position);
                    markSelected(selectedItem);
                    selectedItem.checked = true;
                    // A full refresh redraws every row, so the old selection loses its colour and
                    // check mark.
                    menuAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(items.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Until items is assigned, the list shows no rows.
            return items == null ? 0 : items.size();
        }
    }

    public static class MenuItem {
        public String label;
        public Integer id;
        public boolean checked;
    }


    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem menuItem);
    }
}
