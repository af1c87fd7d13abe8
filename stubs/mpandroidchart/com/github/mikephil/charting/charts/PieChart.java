// Stand-in for MPAndroidChart's PieChart: draws slices, values and centre text; a tap on a slice selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private boolean usePercentValues;
    private float entryLabelTextSize = 13f, holeRadius = 50f;

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; invalidate(); }
    public boolean isUsePercentValues() { return usePercentValues; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    /**
     * The entry label size is stored but never read, because this stub draws no entry labels on
     * the slices, unlike MPAndroidChart, which draws each PieEntry's label.
     */
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    private float radius() { return Math.min(getWidth(), getHeight()) / 2f - dp(4); }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        if (data != null && data.getYValueSum() > 0) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = data.getYValueSum(), angle = 270f, textR = r * (1 + holeRadius / 100f) / 2;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            for (int i = 0; i < entries.size(); i++) {
                float sweep = 360f * entries.get(i).getY() / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            angle = 270f;
            for (PieEntry e : entries) {
                float sweep = 360f * e.getY() / total;
                double mid = Math.toRadians(angle + sweep / 2);
                String text = set.format(usePercentValues ? 100f * e.getY() / total : e.getY());
                if (sweep > 0) canvas.drawText(text, cx + (float) Math.cos(mid) * textR - paint.measureText(text) / 2,
                        cy + (float) Math.sin(mid) * textR, paint);
                angle += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dp(12));
        String center = centerText.toString();
        canvas.drawText(center, cx - paint.measureText(center) / 2, cy, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap here only calls the listener. The slice is not drawn highlighted and the chart
        // cannot be turned by dragging, unlike MPAndroidChart, where rotation by touch is on by
        // default.
        if (event.getAction() != MotionEvent.ACTION_UP || selectionListener == null || data == null) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f, r = radius();
        double dist = Math.hypot(dx, dy);
        float total = data.getYValueSum();
        if (dist <= r && dist >= r * holeRadius / 100f && total > 0) {
            float touch = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360), angle = 0;
            List<PieEntry> entries = data.getDataSet().getEntries();
            for (int i = 0; i < entries.size(); i++) {
                angle += 360f * entries.get(i).getY() / total;
                if (touch < angle) {
                    selectionListener.onValueSelected(entries.get(i), new Highlight(i, entries.get(i).getY(), 0));
                    return true;
                }
            }
        }
        selectionListener.onNothingSelected();
        return true;
    }
}
