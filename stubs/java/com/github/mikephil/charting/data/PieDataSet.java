// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1), which no registry here serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    /**
     * This keeps the clamped value in dp, whereas the library stores it converted to pixels.
     */
    private float mSliceSpace;
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE, mYValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }

    /** The library keeps the space between 0 and 20. */
    public void setSliceSpace(float spaceDp) { mSliceSpace = Math.max(0f, Math.min(20f, spaceDp)); }
    public void setXValuePosition(ValuePosition pos) { mXValuePosition = pos; }
    public void setYValuePosition(ValuePosition pos) { mYValuePosition = pos; }
    public ValuePosition getXValuePosition() { return mXValuePosition; }
    public ValuePosition getYValuePosition() { return mYValuePosition; }
}
