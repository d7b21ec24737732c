/*
 * Lays out key/value pairs as chips that wrap onto new rows, each chip a horizontal LinearLayout
 * with two single-line TextViews. setItems and refresh rebuild the children from the item list,
 * and a null or empty list shows one placeholder pair. Placement happens inside onMeasure, which
 * measures every child, positions it with layout() and sets the group's height from the row count,
 * while onLayout does nothing. Row height comes from the first child alone. Margins, paddings and
 * font sizes come from XML attributes in the two-argument constructor and stay zero with the
 * one-argument one.
 */
package com.sellarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AdaptiveTextGroup extends ViewGroup {

    /**
     * Default key colour: black with alpha 0x40, about 25% opacity.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#40000000");

    private int verticalMargin;
    private int horizontalMargin;
    private int horizontalPadding;
    private int verticalPadding;
    private float keyFontSize;
    private float valueFontSize;

    private Context context;

    /**
     * Null until setItems is called; rebuild treats null and empty alike.
     */
    private List<KeyValueItem> items;

    public AdaptiveTextGroup(Context context) {
        super(context);
        this.context = context;
        rebuild();
    }

    public AdaptiveTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        rebuild();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                R.styleable.adaptiveTextView);
        // getDimension returns pixels, so the defaults 2 and 8 are raw pixels, and the cast
        // truncates any fraction.
        verticalMargin = (int) attributeArray.getDimension(
                R.styleable.adaptiveTextView_vertical_margin, 2);
        horizontalMargin = (int) attributeArray.getDimension(
                R.styleable.adaptiveTextView_horizal_margin, 2);
        verticalPadding = (int) attributeArray.getDimension(
                R.styleable.adaptiveTextView_vertical_padding, 8);
        horizontalPadding = (int) attributeArray.getDimension(
                R.styleable.adaptiveTextView_horizal_padding, 8);
        // Read as plain floats and passed to setTextSize, which treats them as sp.
        keyFontSize = attributeArray.getFloat(R.styleable.adaptiveTextView_key_font_size, 16);
        valueFontSize = attributeArray.getFloat(R.styleable.adaptiveTextView_value_font_size,
                16);
        attributeArray.recycle();
    }

    /**
     * Left empty because onMeasure already calls layout() on each child.
     */
    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the size of the width spec is used, whatever its mode, so the group always claims
        // that width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int restWidth = width;
        int currentRow = 1;
        int rowHeight = 0;
        boolean needMeasureRowHeight = true;

        // UNSPECIFIED mode lets children exceed childTotalWidth, which is passed only as a hint.
        int childTotalWidth = width - 2 * horizontalMargin;
        measureChildren(MeasureSpec.makeMeasureSpec(childTotalWidth, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED));

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // get the row height;
            if (needMeasureRowHeight) {
                // The first child's height is used for every row, and each chip is laid out at
                // exactly that height.
                rowHeight = child.getMeasuredHeight();
                needMeasureRowHeight = false;
            }
            // if the current item is out of the restWidth
            if (child.getMeasuredWidth() > restWidth - horizontalMargin) {
                // A chip that does not fit moves to a new row, unless the row is still empty, in
                // which case it stays on that row.
                if (restWidth != width) {
                    currentRow++;
                    restWidth = width;
                }
                int left;
                int right;
                // Row r spans verticalMargin*r + (r-1)*rowHeight to (verticalMargin+rowHeight)*r;
                // e.g. margin 2, rowHeight 40 and row 2 give top 44 and bottom 84.
                int top = verticalMargin * currentRow + (currentRow - 1) * rowHeight;
                int bottom = (verticalMargin + rowHeight) * currentRow;
                // Still too wide on an empty row, so the chip is clamped to the full width between
                // the two margins.
                if (child.getMeasuredWidth() > restWidth - horizontalMargin) {
                    Log.d("wrapperitem", "the row is too long so that can not display in one screen");
                    left = horizontalMargin;
                    right = width - horizontalMargin;
                } else {
                    left = horizontalMargin;
                    right = left + child.getMeasuredWidth();
                }
                child.layout(left, top, right, bottom);
                Log.d("wrapperitem", "left:" + left + ",right:" + right + ",top:" + top + ",bottom:"
                        + bottom);
                // After a wrap, the remaining width is what lies right of the chip.
                restWidth = width - right;
            } else {
                // update the rest width
                restWidth -= horizontalMargin + child.getMeasuredWidth();
                // layout the child
                int left = width - restWidth - child.getMeasuredWidth();
                // restWidth was already reduced by the margin plus the chip width; e.g. width 300,
                // restWidth 300, margin 2 and chip 100 give restWidth 198, left 2 and right 102.
                int right = width - restWidth;
                int top = verticalMargin * currentRow + (currentRow - 1) * rowHeight;
                int bottom = (verticalMargin + rowHeight) * currentRow;
                child.layout(left, top, right, bottom);
                Log.d("wrapperitem", "left:" + left + ",right:" + right + ",top:" + top + ",bottom:"
                        + bottom);
            }
        }
        // Each row's height plus a margin above every row and one below the last; e.g. 2 rows of
        // 40 with margin 2 give 86.
        setMeasuredDimension(width, currentRow * rowHeight + (currentRow + 1) * verticalMargin);
    }

    /**
     * Keeps the caller's list itself; later changes to it appear only after refresh().
     */
    public void setItems(List<KeyValueItem> items) {
        this.items = items;
        rebuild();
    }
    
    public void refresh(){
    	rebuild();
    }

    private void rebuild() {
        // Every chip is recreated on each call, so any state held in the old views is lost.
        removeAllViews();
        if (items == null || items.size() == 0) {
            // Placeholder pair shown when there is nothing to display.
            KeyValueItem item = new KeyValueItem();
            item.setKey("Key : ");
            item.setValue("value");
            addRow(item);
        } else {
            for (int i = 0; i < items.size(); ++i) {
                KeyValueItem item = items.get(i);
                addRow(item);
            }
        }
    }

    private void addRow(KeyValueItem item) {
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(containerLayoutParams);

        // Index 0 builds the key view and index 1 the value view, each with its own colour, size
        // and typeface.
        for (int i = 0; i < 2; i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setText(i == 0 ? item.getKey() : item.getValue());
            textView.setTextColor(i == 0 ? item.getKeyColor() : item.getValueColor());
            textView.setTextSize(i == 0 ? keyFontSize : valueFontSize);
            textView.setTypeface(i == 0 ? item.getKeyTypeface() : item.getValueTypeface());
            textView.setSingleLine();
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(textViewLayoutParams);
            // This second call replaces the LEFT | CENTER_VERTICAL gravity set above.
            textView.setGravity(Gravity.CENTER_VERTICAL);

            container.addView(textView);
        }
        // Padding sits inside the container, so it counts in the measured chip width used for
        // wrapping.
        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        addView(container);
    }

    /**
     * Inner class, so each instance needs an enclosing AdaptiveTextGroup; when a field is null,
     * the getters fall back to Typeface.DEFAULT, DEFAULT_COLOR for keys and black for values.
     */
    public class KeyValueItem {
        private Typeface keyTypeface;
        private Typeface valueTypeface;
        private String key;
        private String value;
        private Integer keyColor;
        private Integer valueColor;

        public Typeface getKeyTypeface() {
            return keyTypeface == null ? Typeface.DEFAULT : keyTypeface;
        }

        public Typeface getValueTypeface() {
            return valueTypeface == null ? Typeface.DEFAULT : valueTypeface;
        }

        public int getKeyColor() {
            return keyColor == null ? DEFAULT_COLOR : keyColor;
        }

        public int getValueColor() {
            return valueColor == null ? Color.BLACK : valueColor;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
