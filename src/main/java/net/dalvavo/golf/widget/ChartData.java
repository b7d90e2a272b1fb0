package net.dalvavo.golf.widget;

import javax.swing.ImageIcon;

/**
 * Data of a chart, organised in series.
 */
public interface ChartData extends Marker2
{
    /**
     * Values are looked up by series object, not by index.
     */
    public double getXValue(Object series);
    public double getYValue(Object series);
    public double getMinValue();
    public double getMaxValue();
    public int getSeriesCount();
    public Dimensioned getDimensions();
    public ImageIcon getIcon();
}

// EOF
