// Stand-in for MPAndroidChart's XAxis (library not served): the horizontal axis, its side and label angle.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition pos) { position = pos; }
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
    /** Labels here are always drawn whole, so there is nothing to switch. */
    public void setAvoidFirstLastClipping(boolean enabled) { }
    public XAxisPosition getPosition() { return position; }
    public float getLabelRotationAngle() { return labelRotationAngle; }
}
