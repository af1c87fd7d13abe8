// Stand-in for MPAndroidChart's PieData.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) { super(dataSet); }

    public float getYValueSum() {
        float sum = 0;
        for (PieEntry e : getDataSet().getEntries()) sum += e.getY();
        return sum;
    }
}
