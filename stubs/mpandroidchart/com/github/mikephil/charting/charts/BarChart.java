// Stand-in for MPAndroidChart's BarChart: draws one bar per entry, with x labels and values, on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    /**
     * setDrawGridBackground, setFitBars, setPinchZoom and setDrawValueAboveBar only store their
     * flags here and change nothing drawn. In MPAndroidChart they draw a grid background, fit the
     * bars to the x range, allow pinch zoom and, when the last is false, put values inside the
     * bars.
     */
    private boolean drawGridBackground, fitBars, drawBarShadow, pinchZoom, drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public boolean isDrawGridBackground() { return drawGridBackground; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setFitBars(boolean enabled) { fitBars = enabled; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    protected boolean isHorizontal() { return false; }

    @Override
    protected void onDraw(Canvas canvas) {
        // With null data this stub draws nothing, where MPAndroidChart draws its no-data text.
        if (data == null || data.getDataSet().getEntries().isEmpty()) return;
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        float max = axisLeft.getAxisMaximum();
        for (BarEntry e : entries) max = Math.max(max, e.getY());
        if (max <= 0) max = 1;
        boolean horizontal = isHorizontal();
        float labelSpace = dp(horizontal ? 90 : 24), valueSpace = dp(16);
        float across = horizontal ? getHeight() : getWidth();
        float along = (horizontal ? getWidth() : getHeight()) - labelSpace - valueSpace;
        float slot = across / entries.size(), half = slot * data.getBarWidth() / 2;
        paint.setTextSize(dp(10));
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float mid = slot * i + slot / 2, len = along * e.getY() / max;
            if (drawBarShadow) {
                paint.setColor(set.getBarShadowColor());
                drawBar(canvas, horizontal, mid, half, labelSpace, along);
            }
            paint.setColor(set.getColor(i));
            drawBar(canvas, horizontal, mid, half, labelSpace, len);
            paint.setColor(Color.DKGRAY);
            if (xAxis.isEnabled()) {
                String label = xAxis.getValueFormatter() == null ? String.valueOf((int) e.getX())
                        : xAxis.getValueFormatter().getAxisLabel(e.getX(), xAxis);
                if (horizontal) canvas.drawText(label, dp(2), mid + dp(4), paint);
                else canvas.drawText(label, mid - paint.measureText(label) / 2, getHeight() - dp(8), paint);
            }
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            String value = set.format(e.getY());
            if (horizontal) canvas.drawText(value, labelSpace + len + dp(2), mid + dp(4), paint);
            else canvas.drawText(value, mid - paint.measureText(value) / 2, getHeight() - labelSpace - len - dp(2), paint);
            paint.setTextSize(dp(10));
        }
    }

    private void drawBar(Canvas canvas, boolean horizontal, float mid, float half, float base, float len) {
        if (horizontal) canvas.drawRect(base, mid - half, base + len, mid + half, paint);
        else canvas.drawRect(mid - half, getHeight() - base - len, mid + half, getHeight() - base, paint);
    }
}
