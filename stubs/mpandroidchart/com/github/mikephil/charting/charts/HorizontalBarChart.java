// Stand-in for MPAndroidChart's HorizontalBarChart: the bar chart drawn with horizontal bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected boolean isHorizontal() { return true; }
}
