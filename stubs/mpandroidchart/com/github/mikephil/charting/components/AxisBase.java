// Stand-in for MPAndroidChart's AxisBase (settings shared by the x and y axes).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true, drawAxisLine = true;
    private float granularity = 1f, axisMaximum, axisMinimum;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public int getLabelCount() { return labelCount; }
    /**
     * Stores any count as given, unlike MPAndroidChart, which clamps it to the range 2 to 25.
     */
    public void setLabelCount(int count) { labelCount = count; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
}
