// Stand-in for ZzLettersSideBar's ZzLetterSideBar: a column of letters A-Z and '#'; touching one shows it in the given TextView and scrolls the list to its group.
package me.zhouzhuo.zzletterssidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter;
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener;
import me.zhouzhuo.zzletterssidebar.widget.ZzRecyclerView;

public class ZzLetterSideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView mRecyclerView;
    private BaseSortRecyclerViewAdapter mAdapter;
    private TextView mDialog;
    private OnLetterTouchListener mListener;
    private int mTouched = -1;

    public ZzLetterSideBar(Context context) {
        this(context, null);
    }

    public ZzLetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetterTouchListener(ZzRecyclerView recyclerView, BaseSortRecyclerViewAdapter adapter, TextView dialog, OnLetterTouchListener listener) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mDialog = dialog;
        mListener = listener;
        if (mDialog != null) {
            mDialog.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            float baseline = cell * i + cell / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = getHeight() <= 0 ? 0 : (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != mTouched) {
                    mTouched = index;
                    touchLetter(LETTERS[index]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouched = -1;
                if (mDialog != null) {
                    mDialog.setVisibility(INVISIBLE);
                }
                if (mListener != null) {
                    mListener.onActionUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void touchLetter(String letter) {
        if (mDialog != null) {
            mDialog.setText(letter);
            mDialog.setVisibility(VISIBLE);
        }
        int position = mAdapter == null ? -1 : mAdapter.getPositionForLetter(letter);
        if (position >= 0 && mRecyclerView != null) {
            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
            } else {
                mRecyclerView.scrollToPosition(position);
            }
        }
        if (mListener != null) {
            mListener.onLetterTouch(letter, position);
        }
    }
}
