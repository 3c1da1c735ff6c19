// Stand-in for the host's outside server or library (BIDIAwareTableHeaderRenderer): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.applet.util;

public class BIDIAwareTableHeaderRenderer
{

    protected void applyLabelDefaults(javax.swing.JLabel p0)
    {
    }

    public BIDIAwareTableHeaderRenderer(javax.swing.table.TableCellRenderer p0)
    {
    }
}
