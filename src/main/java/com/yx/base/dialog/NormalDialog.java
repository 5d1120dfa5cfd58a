package com.yx.base.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.yx.base.R;
import com.yx.base.anim.BounceTopEnter;
import com.yx.base.anim.SlideBottomExit;
import com.yx.base.interfaces.OnBtnClickL;

/**
 * A confirmation dialog: optional title, a content text and one or two buttons (left, right).
 * Set up builder-style; it drops in from the top when shown and slides out at the bottom when
 * dismissed. A button without a listener only dismisses the dialog.
 */
public class NormalDialog extends Dialog {
    private final View root;
    private final TextView title;
    private final TextView content;
    private final TextView[] buttons;
    private final OnBtnClickL[] listeners = new OnBtnClickL[2];
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_normal);
        root = findViewById(R.id.normalDialog_root);
        title = findViewById(R.id.normalDialog_title);
        content = findViewById(R.id.normalDialog_content);
        buttons = new TextView[]{findViewById(R.id.normalDialog_left), findViewById(R.id.normalDialog_right)};
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            buttons[i].setOnClickListener(v -> {
                if (listeners[index] != null) {
                    listeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
        }
    }

    public NormalDialog isTitleShow(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        content.setGravity(gravity);
        return this;
    }

    public NormalDialog content(String text) {
        content.setText(text);
        return this;
    }

    /** One or two buttons; with one, only the left button shows. */
    public NormalDialog btnNum(int num) {
        buttons[1].setVisibility(num >= 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.normalDialog_divider).setVisibility(num >= 2 ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog btnText(String... texts) {
        for (int i = 0; i < texts.length && i < buttons.length; i++) buttons[i].setText(texts[i]);
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < buttons.length; i++) buttons[i].setTextColor(colors[i]);
        return this;
    }

    /** In sp. */
    public NormalDialog btnTextSize(float... sizes) {
        for (int i = 0; i < sizes.length && i < buttons.length; i++) {
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[i]);
        }
        return this;
    }

    /** Listeners in button order: left, then right. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        for (int i = 0; i < listeners.length; i++) {
            listeners[i] = i < onBtnClickLs.length ? onBtnClickLs[i] : null;
        }
    }

    @Override
    public void show() {
        dismissing = false;
        super.show();
        new BounceTopEnter().playOn(root);
    }

    @Override
    public void dismiss() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        new SlideBottomExit().listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The owner may have been destroyed meanwhile (a button that dismisses and finishes);
                // its windows are gone then.
                Activity owner = getOwnerActivity();
                if (dismissing && (owner == null || !owner.isDestroyed())) {
                    dismissing = false;
                    superDismiss();
                }
            }
        }).playOn(root);
    }

    private void superDismiss() {
        super.dismiss();
    }
}
