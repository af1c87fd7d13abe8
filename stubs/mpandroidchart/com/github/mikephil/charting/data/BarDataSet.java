// Stand-in for MPAndroidChart's BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float barBorderWidth;
    private int barShadowColor = 0xFFD7D7D7;

    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }

    public void setBarBorderWidth(float width) { barBorderWidth = width; }
    public int getBarShadowColor() { return barShadowColor; }
    public void setBarShadowColor(int color) { barShadowColor = color; }
}
