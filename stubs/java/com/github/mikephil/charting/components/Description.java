// Stands in for MPAndroidChart 3.0's com.github.mikephil.charting.components.Description: the chart's caption.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "Description Label";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
