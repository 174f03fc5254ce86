// Stand-in for MPAndroidChart's Legend (library not served): the chart's legend, from the data sets or a custom list.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    private List<LegendEntry> custom;
    private LegendForm form = LegendForm.SQUARE;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private boolean wordWrap;
    private boolean drawInside;
    private DashPathEffect formLineDashEffect;

    public void setCustom(List<LegendEntry> entries) { custom = entries; }
    public void setForm(LegendForm form) { this.form = form; }
    public void setOrientation(LegendOrientation o) { orientation = o; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { verticalAlignment = a; }
    public void setWordWrapEnabled(boolean enabled) { wordWrap = enabled; }
    public void setDrawInside(boolean enabled) { drawInside = enabled; }
    public DashPathEffect getFormLineDashEffect() { return formLineDashEffect; }
    public List<LegendEntry> getCustom() { return custom; }
    public LegendForm getForm() { return form; }
    public LegendOrientation getOrientation() { return orientation; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public boolean isWordWrapEnabled() { return wordWrap; }
    public boolean isDrawInsideEnabled() { return drawInside; }
}
