/*
 * Supplies tooltips for rows of a Gantt resource table, taking the text from a resource's
 * "RES_MOUSEOVER" property. The property is either a list, formatted as an HTML table, or a plain
 * string. getToolTipLocation builds the same text through getToolTipText to size a throwaway
 * tooltip, so that the tooltip sits just above the mouse point.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer;

import com.ibm.tivoli.maximo.skd.applet.util.SKDBidiUtil;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JToolTip;

public class FWMResourceTableToolTipPolicy implements IlvJTable.ToolTipPolicy {

    /**
     * Measures a temporary tooltip holding the same text and shifts the click point up by its
     * preferred height. For example, a click at (40,100) with an 18-pixel tooltip gives (40,82).
     * Returns null when the UI reports no preferred size.
     */
    public Point getToolTipLocation(final IlvJTable table, final MouseEvent event,
            final int rowIndex, final int columnIndex) {
        final IlvHierarchyNode row = table.getNode(rowIndex);
        // The empty value argument is passed only to fill the signature; getToolTipText never
        // reads it.
        final String text = getToolTipText(table, event, row, "", rowIndex, columnIndex);
        final JToolTip tip = table.createToolTip();
        tip.setTipText(text);
        final Dimension tipdim = tip.getUI().getPreferredSize(tip);

        if (tipdim != null) {
            final Point click = event.getPoint();
            final Point newPoint = new Point(click.x, click.y - (int) tipdim.getHeight());

            return newPoint;
        }

        return null;
    }

    /**
     * Returns null for rows that are not MXResource, and for null or empty text. A List is copied
     * to an array and formatted with the utility's bidi and mirroring flags, using ":" as the
     * separator. Any other property value is cast to String.
     */
    public String getToolTipText(final IlvJTable table, final MouseEvent event,
            final IlvHierarchyNode row, final String value, final int rowIndex, final int columnIndex) {
        if (row instanceof MXResource) {
            final MXResource resource = (MXResource) row;
            final Object obj = resource.getProperty("RES_MOUSEOVER");
            String tooltip;
            if (obj instanceof List) {
                final Object[] objarray = new Object[((List) obj).size()];
                final Object[] array = ((List) obj).toArray(objarray);
                tooltip = SKDBidiUtil.htmlTableTooltip(FWMUtility.getUtility().isBIDIEnabled(), FWMUtility.getUtility().isGUIMirrored(),
                        "", "", false, ":", array);
            } else {
                tooltip = (String) obj;
            }

            if ((tooltip != null) && (tooltip.length() > 0))
                return tooltip;
        }
        return null;
    }

}
