// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1), which no registry here serves.
package com.github.mikephil.charting.interfaces.dataprovider;

/** What a fill formatter is given to ask the chart about; the app's formatters ask nothing. */
public interface LineDataProvider {
}
