/*
 * Diagram node graphic that enlarges its requested bounds to make room for its label while it is
 * not in a graphic bag. Copying and stream reading go through the matching constructors.
 */
package com.ibm.ism.pmcom.webclient.topology.applet;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.io.IlvInputStream;
import ilog.views.io.IlvOutputStream;
import ilog.views.io.IlvReadFileException;
import ilog.views.sdm.graphic.IlvGeneralNode;

import java.awt.Color;
import java.io.IOException;

public class MySwimLaneGraphic
    extends IlvGeneralNode
{
    /**
     * Gap between the lane and its label when the bounds are enlarged.
     */
    private int _margin = 5;

    public MySwimLaneGraphic() {
    }

    public MySwimLaneGraphic(MySwimLaneGraphic source) {
        super(source);
    }

    public MySwimLaneGraphic(IlvInputStream stream) throws IlvReadFileException {
        super(stream);
    }

    public IlvGraphic copy() {
        return new MySwimLaneGraphic(this);
    }

    public void write(IlvOutputStream stream) throws IOException {
        super.write(stream);
    }

    /**
     * Changes the caller's rect in place. For position 1, a 40-wide label turns x 100, width 200
     * into x 55, width 245. Position 4 does the same vertically with the label height.
     */
    public void moveResize(IlvRect rect) {
        // Outside a graphic bag, grow the rect so the label fits beside or above the lane
        if (getGraphicBag() == null) {
            IlvRect labelBBox = getLabelBBox(null);
            if (getLabelPosition() == 1) {
                rect.x -= labelBBox.width + _margin;
                rect.width += labelBBox.width + _margin;
            } 
            else if (getLabelPosition() == 4) {
                rect.y -= labelBBox.height + _margin;
                rect.height += labelBBox.height + _margin;
            }
        }
        super.moveResize(rect);
    }

    public void setBackground(Color c) {
    	super.setBackground(c);
    }
}
