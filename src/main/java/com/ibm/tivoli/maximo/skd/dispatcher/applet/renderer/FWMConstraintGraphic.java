package com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer;

import com.ibm.tivoli.maximo.skd.applet.util.SKDBidiUtil;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.text.IlvDurationFormat;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Extends ILOG's IlvConstraintGraphic to implement custom rendering.
 * <br>Only constraints between activities on the same row are drawn. The
 * graphic carries tooltip information about the span of time represented
 * and the travel time between the two activities.
 */
public class FWMConstraintGraphic extends IlvConstraintGraphic {
    private static final int DEF_LINE_WIDTH = 2;
    private static final int TRAV_LINE_HEIGHT = 4;
    private static final int STOP_LINE_HEIGHT = 12;
    
    public FWMConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to,
            IlvConstraint constraint) {
        super(from, to, constraint);
        // Arrow size 0 suppresses the arrowhead; only the line and the stop bar mark the
        // constraint.
        this.setArrowSize(0);
    }
    
    public void draw(Graphics g, IlvTransformer trans) {
        IlvActivityGraphic fromAg = (IlvActivityGraphic)getFrom();
        IlvActivityGraphic toAg = (IlvActivityGraphic)getTo();
        
        // constraints between different rows are not drawn
        if (fromAg.getGanttRow() != toAg.getGanttRow()) {
            return;
        }
        
        IlvRect tmprect = boundingBox(trans);
        IlvActivity fromActivity = fromAg.getActivity();
        IlvActivity toActivity = toAg.getActivity();
        IlvTimeInterval diff = new IlvTimeInterval(fromActivity.getEndTime(), toActivity.getStartTime());
        IlvDuration totalTimeduration = diff.getDuration();
        IlvDuration travelDuration = null;
        
        if (getConstraint() instanceof MXTravelTimeConstraint) {
            MXTravelTimeConstraint fc = (MXTravelTimeConstraint)getConstraint();
            travelDuration = fc.getTravelTimeDuration();
        }
        
        // The tooltip is rebuilt on every draw, so it always reflects the current times and
        // locale.
        IlvDurationFormat durFormat = new IlvDurationFormat(FWMUtility.getUtility().getUserLocale(), IlvDurationFormat.TIME_UNIT_MEDIUM);
        
        FWMUtility fwmu = FWMUtility.getUtility();
        ArrayList<String> list = new ArrayList<String>();
        list.add(fwmu.getMessage("totalgaptime"));
        list.add(durFormat.format(totalTimeduration));
        if (travelDuration != null) {
            list.add(fwmu.getMessage("constraveltime"));
            list.add(durFormat.format(travelDuration));
        }
        String tooltip = SKDBidiUtil.htmlTableTooltip(FWMUtility.getUtility().isBIDIEnabled(), FWMUtility.getUtility().isGUIMirrored(), "", "", false, ":", list.toArray());
        setToolTipText(tooltip);
        
        // A transparent foreground hides the base constraint line, while super.draw still runs for
        // its layout and bullet stop.
        setForeground(FWMActivityBar.WHITE_FILL);
        setLineWidth(DEF_LINE_WIDTH);
        super.draw(g, trans);
        
        // Drawing just to the right of the bullet stop indicates the travel time.
        // If this constraint has no travel time duration, then the bullet stop
        // will just show up indicating an absolute precedence constraint.  If the
        // travel duration matters, then we show a region of black as long as the
        // duration value indicates.  
        if (travelDuration != null) {
            // For example, 15 minutes of travel in a 60 minute gap gives 0.25, a quarter of the
            // width. A zero gap makes this Infinity or NaN; a negative gap gives a negative
            // factor.
            float factor = (float)travelDuration.getMillis()/(float)totalTimeduration.getMillis();
            float width;
            if (factor <= 1.0f) {
                width = tmprect.width * factor;
            } else {
                // if the travel duration is longer than the total duration
                // of the gap, just mark the maximum gap and don't back off the stop line.
                width = tmprect.width;
            }
            int y = (int)tmprect.y - 2;
            int intWidth = (int)width;
            g.setColor(Color.BLACK);
            g.fillRect((int)tmprect.x, y, intWidth, 6);
            int tmpX = (int)tmprect.x + intWidth;
            // A 16px vertical tick, from 6px above to 10px below the bar, marks where the travel
            // time ends.
            g.drawLine(tmpX, y - 6, tmpX, y + 10);
        }
    }
}
