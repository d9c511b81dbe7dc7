// Stands in for MPAndroidChart 3.0's com.github.mikephil.charting.formatter.IAxisValueFormatter: axis value to label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /**
     * @param axis the axis asking, may be null
     */
    String getFormattedValue(float value, AxisBase axis);
}
