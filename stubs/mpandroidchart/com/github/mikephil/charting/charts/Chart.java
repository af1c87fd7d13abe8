// Stand-in for MPAndroidChart's Chart (base view holding data, description, legend and selection listener).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<D extends ChartData<?>> extends View {
    protected D data;
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected OnChartValueSelectedListener selectionListener;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public D getData() { return data; }
    public void setData(D data) { this.data = data; invalidate(); }
    public void clear() { data = null; invalidate(); }
    public Description getDescription() { return description; }
    public void setDescription(Description desc) { description = desc; }
    public Legend getLegend() { return legend; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    /**
     * animateY and animateXY ignore the duration and only redraw, unlike MPAndroidChart, which
     * animates the values in over that time.
     */
    public void animateY(int durationMillis) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }
}
