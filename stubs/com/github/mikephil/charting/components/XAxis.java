// Stand-in for MPAndroidChart's XAxis (library not served): the horizontal axis, its side and label angle.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition pos) { position = pos; }
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
    public void setAvoidFirstLastClipping(boolean enabled) { avoidFirstLastClipping = enabled; }
    public XAxisPosition getPosition() { return position; }
    public float getLabelRotationAngle() { return labelRotationAngle; }
    public boolean isAvoidFirstLastClippingEnabled() { return avoidFirstLastClipping; }
}
