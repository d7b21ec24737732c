/*
 * Turns a list of ChoiceItem into radio buttons and maps the checked button back to its item by
 * child position. setItems rebuilds the buttons and the items list in the same order, so index i
 * of items is always the i-th child. The listener installed in the constructor relies on this when
 * it looks up the item with indexOfChild. During setItems the outside listener field is null, so
 * neither the rebuild nor the first check reaches it.
 */
package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group built from a list of choices, one button each, labelled by the choice's text.
 * Checking a button reports its choice to the listener.
 */
public class AdaptiveRadioGroup extends RadioGroup {

    /** One choice: the value it stands for, its description, and the label shown. */
    public class ChoiceItem {
        private String value;
        private String description;
        private String text;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public interface OnCheckedValueChangeListener {
        void onCheckedValueChange(ChoiceItem item);
    }

    private final List<ChoiceItem> items = new ArrayList<>();
    private OnCheckedValueChangeListener listener;

    public AdaptiveRadioGroup(Context context) {
        this(context, null);
    }

    public AdaptiveRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = findViewById(checkedId);
                // The group also reports unchecking: clearCheck passes -1, for which findViewById
                // gives null. Only a button that is now checked reaches the listener.
                if (listener != null && checked != null && ((RadioButton) checked).isChecked()) {
                    listener.onCheckedValueChange(items.get(indexOfChild(checked)));
                }
            }
        });
    }

    /** Replaces the buttons; checkedIndex, when not null, is checked without telling the listener. */
    public void setItems(List<ChoiceItem> choices, Integer checkedIndex) {
        OnCheckedValueChangeListener saved = listener;
        listener = null;
        // Clears the remembered checked id while the old buttons still exist, so the group holds
        // no id of a removed button.
        clearCheck();
        removeAllViews();
        items.clear();
        items.addAll(choices);
        for (ChoiceItem item : choices) {
            RadioButton button = new RadioButton(getContext());
            // Each button needs a unique id, because check and the lookup in the constructor's
            // listener find buttons by id.
            button.setId(generateViewId());
            button.setText(item.getText());
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // A null, negative or too large index checks nothing; with three choices, an index of 3
        // leaves every button unchecked.
        if (checkedIndex != null && checkedIndex >= 0 && checkedIndex < choices.size()) {
            check(getChildAt(checkedIndex).getId());
        }
        listener = saved;
    }

    public void setOnCheckedValueChangeListener(OnCheckedValueChangeListener listener) {
        this.listener = listener;
    }
}
