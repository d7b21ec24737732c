/*
 * Draws group headers above the first item of each group in a RecyclerView, using a SectionAdapter
 * that maps each adapter position to a section id and a title. getItemOffsets reserves header
 * space above each item whose id differs from the previous position's id. onDraw paints into
 * exactly that space: a light gray gap, a white band, a blue tag bar, the upper-cased title and a
 * 1-pixel line. Items with a negative section id get no header.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.sellarel.subscribe.R;

/**
 * 用于RecyclerView分组间隔的绘制
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Queried by position on every layout and draw pass. It must also answer for position - 1,
     * because the start of a group is found by comparing neighbours.
     */
    private SectionAdapter adapter;
    //下面是头部的绘制尺寸 sectionLeftMargin为至最左边的距离
    private int sectionHeight, sectionTopMargin, sectionLeftMargin, sectionBottomMargin;
    private int sectionTitleSize, sectionLeftTagWidth, sectionLeftTagMargin;
    private Paint bgPaint;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public SectionDecoration(Context context, SectionAdapter adapter) {
        this.adapter = adapter;
        Resources res = context.getResources();
        sectionHeight = res.getDimensionPixelSize(R.dimen.section_height);
        sectionTopMargin = res.getDimensionPixelSize(R.dimen.section_top_margin);
        sectionLeftMargin = res.getDimensionPixelSize(R.dimen.section_left_margin);
        sectionBottomMargin = res.getDimensionPixelSize(R.dimen.section_bottom_margin);
        sectionTitleSize = res.getDimensionPixelSize(R.dimen.section_title_size);
        sectionLeftTagWidth = res.getDimensionPixelSize(R.dimen.section_left_tag_width);
        sectionLeftTagMargin = res.getDimensionPixelSize(R.dimen.section_left_tag_margin);
        bgPaint = new Paint();
        bgPaint.setColor(0xffffff);
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(sectionTitleSize);
        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.LEFT);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // A negative id leaves the offsets as the superclass set them.
        if (adapter.getSectionId(position) >= 0) {
            // The very first item gets the header band but not the sectionTopMargin gap above it.
            if (position == 0) {
                //第一个需要头部
                outRect.top = sectionHeight;
            } else if (isFirstInSection(position)) {
                // Later group starts also get sectionTopMargin, the space onDraw fills with the
                // gray gap.
                outRect.top = sectionHeight + sectionTopMargin;
            } else {
                outRect.top = 0;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (adapter.getSectionId(position) >= 0) {
                final String title = adapter.getSectionTitle(position).toUpperCase();
                final boolean first = position == 0;
                if (first || isFirstInSection(position)) {
                    //一个本应上移的头部
                    final float bottom = child.getTop();
                    final float top = child.getTop() - sectionHeight;
                    if (!first) {
                        bgPaint.setColor(0xfff7f7f7);
                        //在原来top的基础上 再上移一个sectionTopMargin左右
                        c.drawRect(left, top - sectionTopMargin, right, top, bgPaint);
                    }
                    bgPaint.setColor(0xffffffff);
                    c.drawRect(left, top, right, bottom, bgPaint);
                    //| 样式的tag
                    bgPaint.setColor(0xff0d9df0);
                    // The tag bar is inset by sectionBottomMargin at top and bottom and starts
                    // sectionLeftMargin from the padded left edge. The title starts
                    // sectionLeftTagMargin past the bar and uses bottom - sectionBottomMargin as
                    // its baseline.
                    c.drawRect(left + sectionLeftMargin, top + sectionBottomMargin, left + sectionLeftMargin + sectionLeftTagWidth
                            , bottom - sectionBottomMargin, bgPaint);
                    //标题
                    c.drawText(title, left + sectionLeftMargin + sectionLeftTagWidth + sectionLeftTagMargin
                            , bottom - sectionBottomMargin, textPaint);
                    //绘制两个item的分隔线
                    bgPaint.setColor(0xffdddddd);
                    c.drawRect(left, bottom - 1, right, bottom, bgPaint);
                }
            } else {
                // Drawing stops at the first visible child with a negative id, so no later visible
                // child gets a header, even one whose id is non-negative.
                break;
            }
        }
    }

    /**
     * 判断传进来的position是否是Section的第一个数
     */
    private boolean isFirstInSection(int position) {
        // Sections are runs of equal ids, so an id that reappears after a different one starts a
        // new section with its own header.
        return position == 0 || adapter.getSectionId(position - 1) != adapter.getSectionId(position);
    }

    public interface SectionAdapter {
        long getSectionId(int position);

        String getSectionTitle(int position);
    }
}
