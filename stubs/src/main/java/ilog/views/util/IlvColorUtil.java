// Stand-in for the host's diagram and Gantt renderer library (IlvColorUtil): a colour with another opacity.
package ilog.views.util;

public class IlvColorUtil
{
    public static java.awt.Color setAlpha(java.awt.Color color, float alpha)
    {
        return color == null ? null : new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(alpha * 255));
    }
}
