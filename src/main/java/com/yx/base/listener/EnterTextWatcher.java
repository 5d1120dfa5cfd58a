/*
 * TextWatcher that, after every edit, deletes each newline and carriage return from the field and
 * pulls the cursor back inside the shortened text.
 */
package com.yx.base.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a field on one line: line breaks typed or pasted are removed.
 */
public class EnterTextWatcher implements TextWatcher {
    private final EditText editText;

    public EnterTextWatcher(EditText editText) {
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
        // Walks backward so that deleting a character does not shift the indices still to be
        // checked; each deletion re-enters this method, which then finds fewer breaks to remove.
        for (int i = s.length() - 1; i >= 0; i--) {
            if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
                s.delete(i, i + 1);
            }
        }
        if (editText.getSelectionEnd() > s.length()) {
            editText.setSelection(s.length());
        }
    }
}
