/*
 * TextWatcher that rewrites an amount after each edit in three passes (cut the decimals, prefix a
 * zero, strip leading zeros) and writes the text back only when the result differs.
 */
package com.yx.base.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount well-formed while it is typed: at most two decimals ("1.234" → "1.23"), a
 * leading point gets a zero ("." → "0."), and no leading zero before other digits ("05" → "5").
 */
public class MoneyTextWatcher implements TextWatcher {
    private static final int DECIMALS = 2;
    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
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
        String text = s.toString();
        String fixed = text;
        int point = fixed.indexOf('.');
        // Cuts to the point plus two digits: "1.234" has three digits after the point at index 1,
        // so substring(0, 4) gives "1.23".
        if (point >= 0 && fixed.length() - point - 1 > DECIMALS) {
            fixed = fixed.substring(0, point + DECIMALS + 1);
        }
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        // Stops at a zero that comes right before the point, so "0.5" stays, "007" becomes "7" and
        // a lone "0" stays.
        while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        // This equality check ends the cycle: replace triggers this watcher again, and that second
        // run finds nothing to change.
        if (!fixed.equals(text)) {
            s.replace(0, s.length(), fixed);
            editText.setSelection(s.length());
        }
    }
}
