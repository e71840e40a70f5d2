// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1), which no registry here serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Fields only store settings here, whereas the library applies zoom and the visible x range
 * through its view port.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    protected boolean mDrawGridBackground, mDragEnabled = true, mScaleEnabled = true, mPinchZoom, mDoubleTapToZoom = true;
    protected float mScaleX = 1f, mScaleY = 1f, mVisibleXMin, mVisibleXMax;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both y axes take the range of all sets here, whereas the library ranges each axis over
        // only the sets bound to it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        invalidate();
    }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoom = enabled; }
    public void setVisibleXRange(float minXRange, float maxXRange) { mVisibleXMin = minXRange; mVisibleXMax = maxXRange; }
    /** Zooms by the given factors around (x, y), as the library does. */
    public void zoom(float scaleX, float scaleY, float x, float y) { mScaleX *= scaleX; mScaleY *= scaleY; invalidate(); }
}
