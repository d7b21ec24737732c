/*
 * Only afterTextChanged acts: when the text grows past the limit, it deletes the excess in place,
 * moves the cursor to the end and shows a toast, while the other two callbacks do nothing.
 */
package com.sellarel.cloud.base.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.mcloud.R;

/**
 * Keeps a note field within the note length ({@link TagLimitChecker#MAX_LENGTH}): typing past it
 * cuts the text back and says so.
 */
public class EditTextWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;

    public EditTextWatcher(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > TagLimitChecker.MAX_LENGTH) {
            // Deleting here fires this watcher again, but the text is then at the limit, so the
            // second pass changes nothing; for example, a paste giving 130 characters keeps the
            // first 100.
            s.delete(TagLimitChecker.MAX_LENGTH, s.length());
            if (editText != null) {
                editText.setSelection(s.length());
            }
            if (context != null) {
                Toast.makeText(context, R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
