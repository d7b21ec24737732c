package com.sellarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items scroll past a middle row, and the item that comes to rest there is
 * the selected one. {@code offset} rows show above and below it (blank at the ends).
 * <p>
 * The listener is told each new selection with its index counted from the first blank row, that
 * is the item index plus the offset; {@link #getSelectedIndex()} gives the item index itself.
 */
public class WheelView extends ScrollView {

    /** Told of each new selection; index is the item index plus the offset. */
    public static class OnWheelViewListener {
        public void onSelected(int index, String item) {
        }
    }

    private final LinearLayout itemsLayout;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private int itemHeight;
    private OnWheelViewListener listener;
    private final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            smoothScrollTo(0, selectedIndex * itemHeight);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    /** Rows shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        rebuild();
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        selectedIndex = 0;
        rebuild();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /** Selects the item at index, without telling the listener. */
    public void setSelection(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        scrollTo(0, index * itemHeight);
        markSelected();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The selected item, or null with no items. */
    public String getSelectedItem() {
        return selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    private void rebuild() {
        itemsLayout.removeAllViews();
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(newRow(""));
        }
        for (String item : items) {
            itemsLayout.addView(newRow(item));
        }
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(newRow(""));
        }
        requestLayout();
        scrollTo(0, selectedIndex * itemHeight);
        markSelected();
    }

    private TextView newRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return row;
    }

    private void markSelected() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            TextView row = (TextView) itemsLayout.getChildAt(i);
            row.setTextColor(i == selectedIndex + offset ? 0xFF2BB3A1 : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A selection made before the rows were laid out could not scroll yet: it comes to the middle now.
        scrollTo(0, selectedIndex * itemHeight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) {
            return;
        }
        int index = Math.min(items.size() - 1, Math.max(0, Math.round((float) t / itemHeight)));
        if (index != selectedIndex) {
            selectedIndex = index;
            markSelected();
            if (listener != null) {
                listener.onSelected(index + offset, items.get(index));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Settles on the nearest row once a fling has had time to end.
            removeCallbacks(snapRunnable);
            postDelayed(snapRunnable, 300);
        }
        return handled;
    }
}
