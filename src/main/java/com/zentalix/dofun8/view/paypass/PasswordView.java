/*
 * Collects up to six keypad digits in a buffer and mirrors the buffer's length into six masked
 * cells. Only the keypad listener and clear() edit the buffer. The getters expose the inflated
 * child views so a host can set text and click handlers on them.
 */
package com.zentalix.dofun8.view.paypass;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalix.dofun8.R;

/**
 * The six-digit payment password entry: amount, purpose, pay type, the six cells and the keypad.
 * The sixth digit hands the password to the OnPasswordInputFinish listener.
 */
public class PasswordView extends RelativeLayout {
    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private final TextView[] cells = new TextView[LENGTH];
    private OnPasswordInputFinish onFinishInput;
    private ImageView imgCancel;
    private TextView payPass_type;
    private TextView payPass_payAmount;
    private TextView payPass_payType;
    private TextView payPass_forgetPwd;
    private VirtualKeyboardView virtualKeyboardView;

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pay_password_view, this);
        imgCancel = findViewById(R.id.payPass_cancel);
        payPass_type = findViewById(R.id.payPass_type);
        payPass_payAmount = findViewById(R.id.payPass_payAmount);
        payPass_payType = findViewById(R.id.payPass_payType);
        payPass_forgetPwd = findViewById(R.id.payPass_forgetPwd);
        virtualKeyboardView = findViewById(R.id.payPass_keyboard);
        LinearLayout cellRow = findViewById(R.id.payPass_cells);
        // Takes the first six children of the cell row. The layout must hold at least six
        // TextViews there, or showCells fails on a missing cell.
        for (int i = 0; i < LENGTH; i++)
            cells[i] = (TextView) cellRow.getChildAt(i);
        virtualKeyboardView.setOnKeyClickListener(key -> {
            // A null key means delete: it removes the last digit and does nothing when the buffer
            // is empty.
            if (key == null) {
                if (password.length() > 0)
                    password.deleteCharAt(password.length() - 1);
            } else if (password.length() < LENGTH) {
                password.append(key);
            }
            showCells();
            // Fires only after a digit key, with exactly six digits held, so a delete never
            // triggers it. A digit pressed while six are already held is dropped, but it still
            // calls the listener again with the same six digits.
            if (key != null && password.length() == LENGTH && onFinishInput != null)
                onFinishInput.inputFinish(password.toString());
        });
    }

    private void showCells() {
        // Masks by length only; for example, with two digits held, cells 0 and 1 show a dot and
        // cells 2 to 5 are blank.
        for (int i = 0; i < LENGTH; i++)
            cells[i].setText(i < password.length() ? "●" : "");
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    /**
     * Empties the buffer and blanks every cell without calling the listener.
     */
    public void clear() {
        password.setLength(0);
        showCells();
    }

    public ImageView getImgCancel() {
        return imgCancel;
    }

    public TextView getPayPass_type() {
        return payPass_type;
    }

    public TextView getPayPass_payAmount() {
        return payPass_payAmount;
    }

    public TextView getPayPass_payType() {
        return payPass_payType;
    }

    public TextView getPayPass_forgetPwd() {
        return payPass_forgetPwd;
    }

    public VirtualKeyboardView getVirtualKeyboardView() {
        return virtualKeyboardView;
    }
}
