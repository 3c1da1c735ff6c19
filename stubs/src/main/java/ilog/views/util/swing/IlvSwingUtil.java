// Stand-in for the host's diagram and Gantt renderer library (IlvSwingUtil): written from the callers in the program.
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

    public static int showOptionDialog(java.lang.Object parent, java.lang.String message, java.lang.String title, int optionType, int messageType, java.lang.Object icon, java.lang.Object options, java.lang.Object initialValue, java.lang.Object extra, java.lang.Object extra2)
    {
        return 0;
    }

    public static void updateComponentTreeOrientation(java.lang.Object component, java.awt.ComponentOrientation orientation)
    {
    }
}
