// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1), which no registry here serves.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Holds a set's entries, label, colours and value style, and its x/y range as the library does. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mValues;
    protected final String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected ValueFormatter mValueFormatter;
    protected boolean mDrawValues = true, mDrawIcons = true;
    protected float mValueTextSize = 17f, mFormSize = Float.NaN, mFormLineWidth = Float.NaN;
    protected int mValueTextColor = 0xFF000000;
    protected Typeface mValueTypeface;
    protected DashPathEffect mFormLineDashEffect;
    protected float mYMax, mYMin, mXMax, mXMin;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
        calcMinMax();
    }

    public void calcMinMax() {
        mYMax = mXMax = -Float.MAX_VALUE; mYMin = mXMin = Float.MAX_VALUE;
        for (T e : mValues) {
            mYMax = Math.max(mYMax, e.getY()); mYMin = Math.min(mYMin, e.getY());
            mXMax = Math.max(mXMax, e.getX()); mXMin = Math.min(mXMin, e.getX());
        }
    }
    public void setValues(List<T> values) { mValues = values; notifyDataSetChanged(); }
    public List<T> getValues() { return mValues; }
    public void notifyDataSetChanged() { calcMinMax(); }
    public int getEntryCount() { return mValues.size(); }
    public T getEntryForIndex(int index) { return mValues.get(index); }
    public String getLabel() { return mLabel; }
    public float getYMin() { return mYMin; }
    public float getYMax() { return mYMax; }
    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }

    public void setColor(int color) { mColors = new ArrayList<>(); mColors.add(color); }
    public void setColors(List<Integer> colors) { mColors = colors; }
    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) mColors.add(c);
    }
    /** Colours are reused in order when there are more entries than colours. */
    public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }
    /**
     * This gives null until a formatter is set, whereas the library then returns its default
     * formatter.
     */
    public ValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    /**
     * The size is stored as given here, whereas the library converts it from dp to pixels.
     */
    public void setValueTextSize(float size) { mValueTextSize = size; }
    public void setValueTextColor(int color) { mValueTextColor = color; }
    public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }
    public void setFormSize(float size) { mFormSize = size; }
    public void setFormLineWidth(float width) { mFormLineWidth = width; }
    public void setFormLineDashEffect(DashPathEffect effect) { mFormLineDashEffect = effect; }
}
