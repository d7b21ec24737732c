/*
 * Lays out one TextView per Tag, wrapping onto new lines. The tags list and the child views are
 * kept in the same order, so index i of one is child i of the other. Tags call back refreshTag and
 * removeTag through their owner field, which addTag sets and which setTagList and removeTag clear.
 * onMeasure and onLayout walk the children with the same wrapping rule, so the lines measured are
 * the lines laid out.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows tags as rounded labels that wrap onto as many lines as needed. A tap on a clickable tag
 * goes to the listener, which decides what it does (select, remove...). Selected tags are filled.
 */
public class TagView extends ViewGroup {

    private static final int COLOR_ACCENT = 0xFF2BB3A1;
    private static final int COLOR_IDLE = 0xFF8A8A8A;

    /**
     * Parallel to the children: removeTag, refreshTag and the click index rely on tags.indexOf
     * matching the child index.
     */
    private final List<Tag> tags = new ArrayList<>();
    private final int spacing;
    private OnTagClickListener listener;
    private boolean selectable = true;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** Whether tags of this view may be selected at all; true by default. */
    public void setSelectable(boolean selectable) {
        // Tag.setSelected reads this through isSelectable. Changing it leaves tags that are
        // already selected as they are.
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setTags(Tag[] newTags) {
        setTagList(Arrays.asList(newTags));
    }

    private void setTagList(List<Tag> newTags) {
        // Old tags lose their owner first, so later calls on them no longer touch this view.
        for (Tag tag : tags) {
            tag.owner = null;
        }
        tags.clear();
        removeAllViews();
        for (Tag tag : newTags) {
            addTag(tag);
        }
    }

    /** Shows one tag per text; editable false makes them fixed (not selectable nor removable). */
    public void setTags(String[] texts, boolean editable) {
        setTagList(new ArrayList<Tag>());
        addTags(texts, editable);
    }

    public void addTags(String[] texts, boolean editable) {
        for (String text : texts) {
            if (text == null || text.trim().length() == 0) {
                continue;
            }
            // Texts become tags with id 0 and surrounding spaces trimmed; null or blank texts are
            // skipped.
            Tag tag = new Tag(0, text.trim());
            tag.editable = editable;
            addTag(tag);
        }
    }

    public void addTag(final Tag tag) {
        // The owner is set so the tag's own select, toggle and remove calls can reach this view.
        tag.owner = this;
        tags.add(tag);
        TextView label = new TextView(getContext());
        label.setText(tag.text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(dp(10), dp(4), dp(10), dp(4));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time, so it stays right after earlier tags are
                // removed.
                if (tag.clickable && listener != null) {
                    listener.onTagClick(tag, tags.indexOf(tag));
                }
            }
        });
        addView(label);
        // Runs after addView, so getChildAt finds the new label at the tag's index.
        refreshTag(tag);
    }

    /** All tags, in order. */
    public List<Tag> getTags() {
        // Returns a copy: changing the list does not change the view, though the Tag objects
        // themselves are shared.
        return new ArrayList<>(tags);
    }

    public List<Tag> getSelectedTags() {
        List<Tag> selected = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag.selected) {
                selected.add(tag);
            }
        }
        return selected;
    }

    void removeTag(Tag tag) {
        int index = tags.indexOf(tag);
        if (index >= 0) {
            // The list entry and the view go at the same index, which keeps the two in step.
            tags.remove(index);
            removeViewAt(index);
            tag.owner = null;
        }
    }

    void refreshTag(Tag tag) {
        int index = tags.indexOf(tag);
        if (index < 0) {
            return;
        }
        TextView label = (TextView) getChildAt(index);
        // A fresh background is made on each call. Selected tags get the accent fill and stroke
        // with white text; others get a clear fill with the idle stroke.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setStroke(dp(1), tag.selected ? COLOR_ACCENT : COLOR_IDLE);
        background.setColor(tag.selected ? COLOR_ACCENT : Color.TRANSPARENT);
        label.setBackground(background);
        label.setTextColor(tag.selected ? Color.WHITE : 0xFF555555);
        label.setSelected(tag.selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every label sits on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps only when the line already holds a label, so the first label of a line is
            // always placed there. With maxWidth 300, spacing 12 and widths 120, 120, 120, the
            // line grows to 120, then 252, then 384 > 300, which starts a second line.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Lines are separated by spacing, and no spacing is added below the last line.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // x already includes the spacing after the previous label, so this is the same test as
            // lineWidth + spacing + w > maxWidth in onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
