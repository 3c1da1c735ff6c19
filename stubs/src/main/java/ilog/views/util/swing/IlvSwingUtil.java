// Stand-in for the host's diagram and Gantt renderer library (IlvSwingUtil): written from the callers in the part folders.
package ilog.views.util.swing;

public class IlvSwingUtil
{

    /** the lines as one HTML tooltip, a line each */
    public static java.lang.String createMultiLineToolTipText(java.lang.String[] lines, int alignment)
    {
        java.lang.StringBuilder s = new java.lang.StringBuilder("<html>");
        for (java.lang.String line : lines)
            s.append(line == null ? "" : line).append("<br>");
        return s.append("</html>").toString();
    }

    public static int showOptionDialog(java.lang.Object p0, java.lang.String p1, java.lang.String p2, int p3, int p4, java.lang.Object p5, java.lang.Object p6, java.lang.Object p7, java.lang.Object p8, java.lang.Object p9)
    {
        return 0;
    }

    public static void updateComponentTreeOrientation(java.lang.Object p0, java.awt.ComponentOrientation p1)
    {
    }
}
