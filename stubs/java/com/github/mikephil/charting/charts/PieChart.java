// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1), which no registry here serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/** Takes any ChartData of pie sets (a PieData), so both ways the app types its data fit. */
public class PieChart extends Chart<ChartData<IPieDataSet>> {
    protected boolean mDrawEntryLabels = true, mUsePercentValues, mDrawHole = true;
    protected float mHoleRadius = 50f, mRotationAngle = 270f, mMinAngleForSlices, mEntryLabelTextSize = 13f;
    /**
     * Both colours start at 0 here, whereas the library starts the hole and the entry labels
     * white.
     */
    protected int mHoleColor, mEntryLabelColor;
    protected Typeface mEntryLabelTypeface;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDrawSliceText(boolean enabled) { mDrawEntryLabels = enabled; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public void setHoleRadius(float percent) { mHoleRadius = percent; }
    public void setHoleColor(int color) { mHoleColor = color; }
    public void setRotationAngle(float angle) { mRotationAngle = angle; }
    /**
     * Any value is stored here, whereas the library holds this between 0 and half a full circle.
     */
    public void setMinAngleForSlices(float minAngle) { mMinAngleForSlices = minAngle; }
    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }
    public void setEntryLabelTypeface(Typeface tf) { mEntryLabelTypeface = tf; }
    public void setEntryLabelTextSize(float size) { mEntryLabelTextSize = size; }
}
