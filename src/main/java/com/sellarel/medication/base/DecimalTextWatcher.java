/*
 * Caps numeric input as it is typed. With a dot present, the digits after it are cut to two;
 * without a dot, the whole text is cut to five characters. The other two callbacks only log in
 * debug builds.
 */
package com.sellarel.medication.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;

public class DecimalTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (AppConfig.DEBUG)
            Logger.e(getClass().getSimpleName(), charSequence + "-->start:" + start + "-->count:" + count + "-->after:" + after);

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (AppConfig.DEBUG)
            Logger.e(getClass().getSimpleName(), charSequence + "-->start:" + start + "-->before:" + before + "-->count:" + count);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (AppConfig.DEBUG)
            Logger.e(getClass().getSimpleName(), editable.toString());
        String numStr = editable.toString();
        if (numStr.contains(".")) {
            String decimalStr = numStr.substring(numStr.indexOf(".") + 1);
            if (decimalStr.length() > 2) {
                // The excess is cut from the end. For "12.345" the decimal part is "345", so
                // subStart is 6 - 1 = 5 and "12.34" remains. Deleting edits the Editable, which
                // calls this method again, and that second pass finds nothing to cut.
                int subStart = editable.length() - (decimalStr.length() - 2);
                editable.delete(subStart, editable.length());
            }
        } else {
            // The integer part is limited only when there is no dot, so "123456" becomes "12345".
            if (numStr.length() > 5) {
                int subStart = editable.length() - (numStr.length() - 5);
                editable.delete(subStart, editable.length());
            }
        }
    }
}
