// Stand-in for MPAndroidChart's ChartData (holds the chart's data set).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class ChartData<T extends DataSet<?>> {
    private final T dataSet;

    public ChartData(T dataSet) { this.dataSet = dataSet; }

    public T getDataSet() { return dataSet; }
    public void setValueFormatter(ValueFormatter f) { dataSet.setValueFormatter(f); }
}
