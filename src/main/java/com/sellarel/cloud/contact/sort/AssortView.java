/*
 * Draws a vertical strip of index letters and turns touches on it into letter selections for an
 * OnLetterChangedListener. The strip splits its height evenly among the letters of the current
 * mode and highlights the touched letter. Each change of letter is reported together with an index
 * character of the kind ContactIndexer produces for the same section. Releasing the touch, or
 * touching outside the strip, clears the selection and calls onTouchReleased.
 */
package com.sellarel.cloud.contact.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

public class AssortView extends Button {

	/**
	 * getIndexChar maps the symbols to index characters, and the order here follows the ascending
	 * order of those characters: space, '!', A to Z, '[', backslash.
	 */
	private static final String[] ALL_LETTERS = { "↑","☆","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#","〓" };

	private static final String[] ONLINE_LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnLetterChangedListener listener;
	private Paint paint;
	/**
	 * -1 means no letter is selected.
	 */
	private int selectedIndex;

	
	public enum Mode{
		ALL,
		ONLINE
	}
	
	private Mode mode = Mode.ALL;
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	
	public String[] getLetters(){
		
		return mode==Mode.ALL?ALL_LETTERS:ONLINE_LETTERS;
	}

	public AssortView(Context context) {
		super(context);
		paint = new Paint();
		selectedIndex = -1;
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		selectedIndex = -1;
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		selectedIndex = -1;
	}

	/**
	 * draw
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int i = getHeight();
		int j = getWidth();
		// Integer row height: with a height of 600 and the 30 letters of ALL mode, each row is 20
		// pixels.
		int k = i / getLetters().length;
		// The size is in sp, so the letter size follows the font scale setting.
		float f1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F, getContext().getResources().getDisplayMetrics());
		for (int l = 0;; ++l) {
			if (l >= getLetters().length)
				return;
			this.paint.setAntiAlias(true);
			this.paint.setTypeface(Typeface.DEFAULT_BOLD);
			this.paint.setColor(-7829368);
			this.paint.setTextSize(f1);
			if (l == this.selectedIndex) {
				this.paint.setColor(Color.BLACK);
				this.paint.setFakeBoldText(true);
			}
			// Centers each letter horizontally and puts its baseline at the bottom of its row, so
			// letter 2 ("A") is drawn at y = 60 in the example above.
			float f3 = j / 2 - this.paint.measureText(getLetters()[l]) / 2.0F;
			float f4 = k * l + k;
			Paint textPaint = this.paint;
			canvas.drawText(getLetters()[l], f3, f4, textPaint);
			// Resetting the paint after each letter keeps the selected letter's color and bold
			// from carrying over to the next one.
			this.paint.reset();
		}
	}

	/**
	 * touch event
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 得到选择列表的第几项
		int l = (int) (event.getY() / getHeight() * getLetters().length);
		// The row comes from the touch's share of the height, e.g. y = 300 of 600 with 30 letters
		// gives row 15; the int cast truncates toward zero, so a touch just above the top still
		// maps to row 0.
		if (l >= 0 && l < getLetters().length) {
			char indexChar = getIndexChar(l);// 第几项的值
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.selectedIndex = l;// save select
				if (this.listener != null) {
					this.listener.onLetterChanged(getLetters()[this.selectedIndex], selectedIndex, indexChar);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// During a drag the listener is told only when the row changes, not on every move.
				if (this.selectedIndex != l) {
					this.selectedIndex = l;
					if (this.listener != null) {
						this.listener.onLetterChanged(getLetters()[this.selectedIndex], selectedIndex, indexChar);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (this.listener != null) {
					this.listener.onTouchReleased();
				}
				this.selectedIndex = -1;
				break;
			}
		} else {
			// touch outside the letter list
			this.selectedIndex = -1;
			if (this.listener != null) {
				this.listener.onTouchReleased();
			}
		}
		invalidate();
		// Every event is consumed here without calling the superclass, so the Button's own touch
		// handling never runs on this path.
		return true;
	}

	private char getIndexChar(int index) {
		char indexChar;
		switch (getLetters()[index].charAt(0)) {
		case '#':
			indexChar = '[';// #字符处理
			break;
		case '↑':
			indexChar = ' ';
			break;
		case '☆':
			indexChar = '!';
			break;
		case '〓':
			indexChar = '\\';
			break;
		default:
			indexChar = getLetters()[index].charAt(0);// 获取索引字符 (A-Z)
			break;
		}
		return indexChar;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public interface OnLetterChangedListener {
		public void onLetterChanged(String letter,int index,char indexChar);

		public void onTouchReleased();
	}

}
