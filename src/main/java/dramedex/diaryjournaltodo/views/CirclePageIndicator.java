/*
 * Draws a row of page dots for a ViewPager. setViewPager reads the current page and registers a
 * listener that updates it and redraws. onMeasure sizes the view from the adapter's page count,
 * and onDraw centers the dots, filling the current one and outlining the rest.
 */
package dramedex.diaryjournaltodo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import dramedex.diaryjournaltodo.R;

/**
 * One circle a page of the pager's adapter, in a row; the current page's circle is filled and
 * the others are outlined.
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mRadius;
    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp converted to pixels; at density 2 that is 8px, which gives a stroke
        // width of about 2.67px.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        int color = ContextCompat.getColor(context, R.color.myAccentColor);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(color);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mRadius / 3);
        mStrokePaint.setColor(color);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        // The page count decides the measured width, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // Zero until a pager with an adapter is attached; the view then measures only padding plus
        // two radii and draws nothing.
        return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each circle takes three radii of width; the row is padded by one radius at each end.
        int width = (int) (getPaddingLeft() + getPaddingRight() + (getPageCount() * 3 + 2) * mRadius);
        // The height is four radii; for example, three pages at an 8px radius measure 88 by 32
        // pixels before padding.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 4 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        float spacing = 3 * mRadius;
        // Centers the row across the whole width: with width 88, three pages and spacing 24,
        // startX is (88 - 48) / 2 = 20, so the dots are centered at 20, 44 and 68.
        float startX = (getWidth() - (count - 1) * spacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, y, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }
}
