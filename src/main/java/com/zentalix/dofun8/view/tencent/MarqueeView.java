/*
 * Shows a list of announcement texts one at a time, switching to the next every three seconds and
 * wrapping back to the first. setText loads the list and shows its first entry. startScroll starts
 * the cycle only when there are at least two texts, and stopScroll or detaching from the window
 * cancels the pending switch.
 */
package com.zentalix.dofun8.view.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat's announcement bar: shows its texts one after another while scrolling.
 */
public class MarqueeView extends TextView {
    private static final long INTERVAL = 3000;
    private final List<String> texts = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.isEmpty())
                return;
            // With three texts the index runs 0, 1, 2, 0; the runnable posts itself again, so it
            // keeps going until it is removed.
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Texts newest first; icons are not drawn. */
    public void setText(List<String> texts, List<String> icons) {
        this.texts.clear();
        this.texts.addAll(texts);
        // Restarts from the first text, since the old index may exceed the new list's size.
        index = 0;
        setText(texts.isEmpty() ? "" : texts.get(0));
    }

    public void startScroll() {
        // Removing first keeps repeated calls from running two cycles at once.
        removeCallbacks(next);
        if (texts.size() > 1)
            postDelayed(next, INTERVAL);
    }

    public void stopScroll() {
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
