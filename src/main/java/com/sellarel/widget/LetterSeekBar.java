/*
 * Vertical A-to-Z index strip that draws the 26 letters in equal-height cells. It maps the y
 * coordinate of each touch to one letter and reports it to a LetterListener. Its background is
 * tinted while a finger is down and cleared on release. cellHeight is computed in draw and then
 * read by onTouchEvent, so touches are resolved against the height used for the last drawing.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 26个字母纵向排列
 *
 */
public class LetterSeekBar extends View {

    private String[] letters = new String[26];// 26个字母

    private Paint paint;

    private int cellHeight;

    private LetterListener listener;

    public LetterSeekBar(Context context) {
        super(context);
        init();
    }

    public LetterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        for (int i = 0; i < letters.length; i++) {
            // Fills the array with single-letter strings: 'A' + 0 gives "A", through 'A' + 25
            // giving "Z".
            letters[i] = (char) ('A' + i) + "";
        }

        paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.black));
        paint.setTextSize(26);
        paint.setAntiAlias(true);// 抗齿锯
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        // Integer division. For a 530 px tall view each cell is 20 px, and the 10 leftover pixels
        // fall below the last letter.
        cellHeight = getHeight() / 26;
        int textWidth = 0;// 当前字体的宽度
        int x = 0; // 当前这个字母横坐标
        int y = 0;// 当前这个字母的纵坐标
        for (int i = 0; i < letters.length; i++) {
            textWidth = textWidth(letters[i]);
            // Shifting right by one halves the spare width, which centres the letter horizontally.
            x = (width - textWidth) >> 1;
            // y is the text baseline, so letter i sits at the bottom of cell i. With 20 px cells,
            // "A" has its baseline at 20 and "B" at 40.
            y = (i + 1) * cellHeight;

            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x55FFFFFF);
                // 获取位置index
                int index = (int) event.getY() / cellHeight;
                // Clamping keeps touches outside the strip on the end letters. A y below the last
                // cell gives 25 ("Z"), and y = -30 gives -1, which becomes 0 ("A").
                index = index < letters.length ? index : letters.length - 1;
                index = index > 0 ? index : 0;
                String selected = letters[index];
                if (listener != null) {
                    listener.onSelected(selected);
                }
                break;

            case MotionEvent.ACTION_UP:
                setBackgroundColor(0x00ffffff);
                if (listener != null) {
                    listener.onReleased();
                }
                break;
        }
        // Returning true for every action claims the gesture, so the following MOVE and UP events
        // keep arriving here.
        return true;
    }

    /**
     * 宽度：px
     *
     * @param text
     * @return
     */
    public int textWidth(String text) {
        Rect bounds = new Rect();
        // getTextBounds measures the glyph's drawn extent, not its advance width.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public interface LetterListener {
        public void onReleased();// 手指离开

        public void onSelected(String letter);// 选中了某一个字母
    }


}
