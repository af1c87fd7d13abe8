// Stand-in for AndroidCharts' LineView (im.dacer.androidcharts): draws each data list as a line over the bottom labels.
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;

public class LineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> dataList = new ArrayList<>();
    private int[] colorArray = {Color.BLUE};
    private boolean drawDotLine;
    private int showPopup;

    public LineView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The flag is stored, but onDraw never reads it, so no dotted guide lines are drawn in this
     * stub; AndroidCharts draws them when the flag is set.
     */
    public void setDrawDotLine(boolean drawDotLine) { this.drawDotLine = drawDotLine; }
    public void setShowPopup(int popupType) { showPopup = popupType; }
    public void setBottomTextList(ArrayList<String> list) { bottomTextList = list; invalidate(); }
    public void setColorArray(int[] colors) { colorArray = colors; }
    public void setDataList(ArrayList<ArrayList<Integer>> list) { dataList = list; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density, pad = 20 * density;
        int points = bottomTextList.size(), max = 1;
        for (ArrayList<Integer> line : dataList) {
            points = Math.max(points, line.size());
            for (int v : line) max = Math.max(max, v);
        }
        if (points == 0) return;
        float step = (getWidth() - 2 * pad) / Math.max(1, points - 1), bottom = getHeight() - 2 * pad;
        paint.setTextSize(10 * density);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < bottomTextList.size(); i++) {
            String text = bottomTextList.get(i);
            canvas.drawText(text, pad + i * step - paint.measureText(text) / 2, getHeight() - pad / 2, paint);
        }
        for (int l = 0; l < dataList.size(); l++) {
            ArrayList<Integer> line = dataList.get(l);
            paint.setColor(colorArray[l % colorArray.length]);
            for (int i = 0; i < line.size(); i++) {
                float x = pad + i * step, y = bottom - (bottom - pad) * line.get(i) / max;
                if (i > 0) canvas.drawLine(x - step, bottom - (bottom - pad) * line.get(i - 1) / max, x, y, paint);
                canvas.drawCircle(x, y, 3 * density, paint);
                if (showPopup == 1) canvas.drawText(String.valueOf(line.get(i)), x - 6 * density, y - 6 * density, paint);
            }
        }
    }
}
