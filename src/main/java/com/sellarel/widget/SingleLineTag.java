package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the words of a note as small labels on one line; labels that do not fit are left out.
 * Hidden when the note is empty.
 */
public class SingleLineTag extends LinearLayout {

    public SingleLineTag(Context context) {
        this(context, null);
    }

    public SingleLineTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** text holds the tags separated by spaces. */
    public void setTags(String text) {
        removeAllViews();
        String[] words = text == null ? new String[0] : text.trim().split("\\s+");
        float density = getResources().getDisplayMetrics().density;
        for (String word : words) {
            if (word.length() == 0) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setText(word);
            label.setSingleLine(true);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(0xFF2BB3A1);
            label.setPadding(Math.round(6 * density), 0, Math.round(6 * density), 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = Math.round(4 * density);
            addView(label, params);
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Labels that end past the right edge are hidden rather than squeezed.
        int right = r - l - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean squeezed = child instanceof TextView && child.getWidth() < desiredWidth((TextView) child);
            child.setVisibility(child.getRight() > right || squeezed ? INVISIBLE : VISIBLE);
        }
    }

    private static int desiredWidth(TextView label) {
        float text = label.getPaint().measureText(label.getText().toString());
        return label.getCompoundPaddingLeft() + label.getCompoundPaddingRight() + (int) Math.ceil(text);
    }
}
