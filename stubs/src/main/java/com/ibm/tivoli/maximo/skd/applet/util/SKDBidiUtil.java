// Stand-in for the scheduling add-on's applet utilities (SKDBidiUtil): a tooltip as an HTML table of label and value
// pairs, written from the callers in the program.
package com.ibm.tivoli.maximo.skd.applet.util;

public class SKDBidiUtil
{

    /** the items, label and value in turn, a row each pair, the label ended by the separator; right to left where the
     * GUI is mirrored; the texts before and after the table (empty at every caller) around it */
    public static java.lang.String htmlTableTooltip(java.lang.Object bidiEnabled, boolean mirrored, java.lang.String before, java.lang.String after, boolean p4, java.lang.String separator, java.lang.Object[] items)
    {
        StringBuilder html = new StringBuilder("<html>").append(before).append(mirrored ? "<table dir=\"rtl\">" : "<table>");
        for (int i = 0; i + 1 < items.length; i += 2)
            html.append("<tr><td>").append(items[i]).append(separator).append("</td><td>").append(items[i + 1]).append("</td></tr>");
        return html.append("</table>").append(after).append("</html>").toString();
    }
}
