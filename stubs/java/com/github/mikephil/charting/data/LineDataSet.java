// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1), which no registry here serves.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private float mCubicIntensity = 0.2f, mLineWidth = 2.5f, mCircleRadius = 8f;
    private boolean mDrawCircles = true, mDrawCircleHole = true, mDrawFilled;
    /**
     * This starts empty here, whereas the library starts it with one colour, the same value as a
     * set's default colour.
     */
    private List<Integer> mCircleColors = new ArrayList<>();
    private DashPathEffect mHighlightDashPathEffect;
    private IFillFormatter mFillFormatter;
    private Drawable mFillDrawable;
    private int mFillColor = 0xFF8CEAFF;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public void setMode(Mode mode) { mMode = mode; }
    public Mode getMode() { return mMode; }
    /** The library keeps the intensity between 0.05 and 1. */
    public void setCubicIntensity(float intensity) { mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity)); }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    public void setCircleColor(int color) { mCircleColors = new ArrayList<>(); mCircleColors.add(color); }
    /**
     * Any width is stored as given here, whereas the library clamps it to 0.2 through 10 and
     * converts it from dp.
     */
    public void setLineWidth(float width) { mLineWidth = width; }
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter; }
    public IFillFormatter getFillFormatter() { return mFillFormatter; }
    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }
    /** As in the library, a fill colour replaces a fill drawable. */
    public void setFillColor(int color) { mFillColor = color; mFillDrawable = null; }
}
