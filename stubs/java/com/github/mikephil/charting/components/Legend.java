// Stands in for MPAndroidChart 3.0's com.github.mikephil.charting.components.Legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
