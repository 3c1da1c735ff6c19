package com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer;

import com.ibm.tivoli.maximo.skd.applet.util.BIDIAwareTableHeaderRenderer;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A table header renderer that aligns the header label to the right when
 * the GUI is mirrored and to the left otherwise.
 *
 */
public class FWMBIDIAwareTableHeaderRenderer extends BIDIAwareTableHeaderRenderer {
    public FWMBIDIAwareTableHeaderRenderer(TableCellRenderer defaultRenderer) {
        super(defaultRenderer);
    }
    /**
     * @see com.ibm.tivoli.maximo.skd.applet.util.BIDIAwareTableHeaderRenderer#applyLabelDefaults(JLabel)
     */
    protected void applyLabelDefaults(JLabel label) {
        super.applyLabelDefaults(label);
        // The BIDI base defaults are applied first, and then the alignment is overridden to match
        // the mirroring.
        if (FWMUtility.getUtility().isGUIMirrored()) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            label.setHorizontalAlignment(SwingConstants.LEFT);
        }
    }
}
