/*
 * Keeps the end compound drawable in step with focus and text length, and treats a touch that ends
 * over that drawable as a clear request. init takes the end drawable from the layout, or a
 * platform icon when none is set, sizes it, and hooks one text watcher and the field's own focus
 * listener. Both of these call updateClearIcon, which sets or removes the end drawable and keeps
 * the other three. setOnFocusChangeListener is overridden to store an outside listener instead of
 * replacing the internal one, and onFocusChange passes each change on to it. Because clear goes
 * through setText, the listener receives all three text callbacks before onClearClicked.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its end while it has focus and holds text. A tap on the
 * icon empties the field and tells the listener through onClearClicked. Text changes are passed
 * on to the listener as well.
 */
public class CleanableEditText extends EditText implements View.OnFocusChangeListener {

    public interface TextChangeListener {
        void onBeforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged2(CharSequence s, int start, int before, int count);

        void onAfterTextChanged(Editable s);

        void onClearClicked();
    }

    private Drawable clearDrawable;
    private TextChangeListener textChangeListener;
    private OnFocusChangeListener outerFocusListener;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        clearDrawable = drawables[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // For example, 16 px text gives a 19 px icon (16 × 1.2 = 19.2, rounded).
        int size = Math.round(getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        // watcher is set by a field initializer, so it already exists when a constructor calls
        // init.
        addTextChangedListener(watcher);
        // super is needed because this class's own setOnFocusChangeListener only stores the
        // listener.
        super.setOnFocusChangeListener(this);
        updateClearIcon();
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The field keeps its own focus listener for the icon and passes focus changes on.
        outerFocusListener = listener;
    }

    /** True while the clear icon is shown. */
    public boolean isClearIconVisible() {
        // The end slot holds a drawable only while updateClearIcon shows the icon, so its presence
        // stands for visibility.
        return getCompoundDrawables()[2] != null;
    }

    private void updateClearIcon() {
        // For example, a focused field holding "a" shows the icon, while an unfocused field with
        // text does not.
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()) {
            // The hit area runs from the icon's left edge to the view's right edge. With width
            // 500, right padding 20 and a 19 px icon, x from 461 to 500 counts as a hit.
            int iconStart = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconStart && event.getX() <= getWidth()) {
                clear();
                // The up event is consumed here and not passed to EditText.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** Empties the field, as a tap on the clear icon does, and tells the listener. */
    public void clear() {
        // setText runs the watcher, which hides the icon and reports the change before
        // onClearClicked is called.
        setText("");
        if (textChangeListener != null) {
            textChangeListener.onClearClicked();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateClearIcon();
        if (outerFocusListener != null) {
            outerFocusListener.onFocusChange(v, hasFocus);
        }
    }

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textChangeListener != null) {
                textChangeListener.onBeforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The icon follows every text change, including the empty text set by clear, which
            // hides it.
            updateClearIcon();
            if (textChangeListener != null) {
                textChangeListener.onTextChanged2(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textChangeListener != null) {
                textChangeListener.onAfterTextChanged(s);
            }
        }
    };
}
