// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1), which no registry here serves.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
    void calcMinMax();
    float getYMin();
    float getYMax();
    float getXMin();
    float getXMax();
    int getEntryCount();
    T getEntryForIndex(int index);
    String getLabel();
    void setValueFormatter(ValueFormatter f);
    ValueFormatter getValueFormatter();
    void setDrawValues(boolean enabled);
    boolean isDrawValuesEnabled();
    void setValueTextSize(float size);
    void setValueTextColor(int color);
    void setValueTypeface(Typeface tf);
}
