// Stand-in for the host's outside server or library (BIDIAwareTableHeaderRenderer): written from the callers in the program.
// A table header renderer that draws through the table's own renderer and then sets its label's defaults.
package com.ibm.tivoli.maximo.skd.applet.util;

public class BIDIAwareTableHeaderRenderer implements javax.swing.table.TableCellRenderer
{
    private final javax.swing.table.TableCellRenderer defaultRenderer;

    protected void applyLabelDefaults(javax.swing.JLabel label)
    {
    }

    public BIDIAwareTableHeaderRenderer(javax.swing.table.TableCellRenderer renderer)
    {
        defaultRenderer = renderer;
    }

    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, java.lang.Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        java.awt.Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (c instanceof javax.swing.JLabel)
        {
            applyLabelDefaults((javax.swing.JLabel) c);
        }
        return c;
    }
}
