// Stand-in for MagicIndicator's LinePagerIndicator: a line along the bottom under the selected title that slides as the pager moves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** A line of fixed width, centred under the title. */
    public static final int MODE_NORMAL = 0;
    /** A line as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** A line as wide as the title, less xOffset at each end. */
    public static final int MODE_MATCH_EDGE = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_NORMAL;
    private float mXOffset;
    private final float mLineHeight;
    private final float mLineWidth;
    private List<Integer> mColors = new ArrayList<>();
    private List<View> mTitleViews = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 20 * density;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onTitleViewsProvide(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Moves the line here only when the pager is at rest. The library's LinePagerIndicator
        // leaves onPageSelected empty and moves the line only through onPageScrolled.
        if (mPositionOffset == 0f) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleViews.isEmpty() || mPosition < 0 || mPosition >= mTitleViews.size()) {
            return;
        }
        float[] from = lineOf(mTitleViews.get(mPosition));
        float[] to = mPosition + 1 < mTitleViews.size() ? lineOf(mTitleViews.get(mPosition + 1)) : from;
        float left = from[0] + (to[0] - from[0]) * mPositionOffset;
        float right = from[1] + (to[1] - from[1]) * mPositionOffset;
        if (!mColors.isEmpty()) {
            // Uses the current page's colour alone. The library blends it toward the next page's
            // colour by positionOffset.
            mPaint.setColor(mColors.get(mPosition % mColors.size()));
        }
        // Draws a plain rectangle flush with the bottom edge. The library draws a rounded one that
        // a y offset can lift.
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float[] lineOf(View title) {
        float center = title.getLeft() + title.getWidth() / 2f;
        if (mMode == MODE_MATCH_EDGE) {
            return new float[]{title.getLeft() + mXOffset, title.getRight() - mXOffset};
        }
        if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            float width = text.getPaint().measureText(text.getText().toString());
            return new float[]{center - width / 2f, center + width / 2f};
        }
        return new float[]{center - mLineWidth / 2f, center + mLineWidth / 2f};
    }
}
