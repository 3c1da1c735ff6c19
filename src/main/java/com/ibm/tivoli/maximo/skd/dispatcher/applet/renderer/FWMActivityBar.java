package com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer;

import com.ibm.tivoli.maximo.skd.applet.util.ImageUtilities;
import com.ibm.tivoli.maximo.skd.applet.util.SKDBidiUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.util.java2d.IlvPattern;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Extension of the default ILOG Activity Bar renderer to provide
 * custom rendering of activities.
 *
 */
public class FWMActivityBar extends IlvActivityBar {

  static final Color DEF_BACKGROUND_COLOR = new Color(226, 141, 0);
  static final Color DEF_FOREGROUND_COLOR = new Color(0, 0, 0);
  /**
   * Alpha 50 of 255 keeps the crosshatch strokes faint so the bar underneath stays readable.
   */
  static final Color BLACK_FILL = new Color(0, 0, 0, 50);
  /**
   * Fully transparent, so the pattern's background lets the bar show through; the constraint
   * graphic also uses it to hide its own line.
   */
  static final Color WHITE_FILL = new Color(255, 255, 255, 0);
  static final Color WHITE_OVERWRITE_FILL = new Color(255, 255, 255);
                                                    
  /**
   * Painted over an activity bar when its travel-time constraint cannot be met.
   */
  static final IlvPattern crossPattern = new IlvPattern(40, BLACK_FILL, WHITE_FILL);
  
  /**
   * Icons are loaded lazily and cached in statics, so every renderer instance shares one copy.
   */
  static ImageIcon startIcon = null;
  static ImageIcon stopIcon = null;
  static ImageIcon smallStartIcon = null;
  static ImageIcon smallStopIcon = null;
  static final Font activityFont = new Font("SansSerif", Font.PLAIN, 10);


  /**
   * Compared with equals, so a status only matches in exactly this case.
   */
  static final String[] closedStatuses = {
    "CAN", // Canceled
    "CLOSE", // Closed
    "COMP" // Completed
  };

  private static BufferedImage nonWorkingTexture = null;
  static ImageIcon closedIcon = null;

  public FWMActivityBar() {
    super();
    setFont(activityFont);
  }
  
  /**
   * Start and end location markers and work/non-work backgrounds return early, so they never get
   * colors, crosshatch or the closed icon.
   */
  public void draw(Graphics dst,IlvActivityGraphic ag,IlvTransformer t) {
    MXActivity activity = (MXActivity) ag.getActivity();
    String activityType = (String)activity.getProperty("FWMTYPE");
    Graphics2D g2 = (Graphics2D) dst;
    IlvRect size = ag.boundingBox(t);
    // custom rendering for start and end locations
    if (activityType != null) {
      // Matched ignoring case here, as drawDummyActivity does when it picks the texture.
      if(activityType.equalsIgnoreCase("NONWORKACT") || activityType.equalsIgnoreCase("WORKACT")) {
        //if the activity is a non work time activity or work time activity (overtime) then draw a 
        //dummy activity
        drawDummyActivity(activityType, dst, ag, t);
        return;
      } else if (activityType.equalsIgnoreCase("STARTLOCATION")) {
        // draw start work outline
        if (!drawActivityIcon(g2, getStartIcon(), size, true)) {
          drawActivityIcon(g2, getSmallStartIcon(), size, true);
        }
        return;
      } else if (activityType.equalsIgnoreCase("ENDLOCATION")) {
         // draw stop work outline
        if (!drawActivityIcon(g2, getStopIcon(), size, false)) {
          drawActivityIcon(g2, getSmallStopIcon(), size, false);
        }
        return;
      }
    }
    // The renderer is shared across activities, so both colors are reset on every draw to keep one
    // activity's colors from leaking into the next.
    Color backColor = (Color) activity.getProperty("ACTIVITY_RENDER_COLOR");
    if (backColor != null) {
      setBackground(backColor);
    } else {
      setBackground(DEF_BACKGROUND_COLOR);
    }
    
    Color fontColor = (Color) activity.getProperty("ACTIVITY_FONT_COLOR");
    if (fontColor != null) {
      setForeground(fontColor);
    } else {
      setForeground(DEF_FOREGROUND_COLOR);
    }
    
   // The base bar is drawn first so the crosshatch and the closed icon land on top of it.
   super.draw(dst, ag, t);
    
    MXTravelTimeConstraint travelTime = FWMUtility.getUtility().getConstraintForToActivity(ag.getActivity());
    
    if (travelTime != null) {
      IlvActivity fromActivity = travelTime.getFromActivity();
      IlvActivity toActivity = travelTime.getToActivity();

      // Gap between the end of the previous activity and the start of this one; it is negative
      // when they overlap.
      IlvTimeInterval diff = new IlvTimeInterval(fromActivity.getEndTime(), toActivity.getStartTime());
      IlvDuration totalTimeduration = diff.getDuration();

      boolean paintedCrosshatch = false;
      if (travelTime.hasTravelTime()) {
        IlvDuration travelDuration = travelTime.getTravelTimeDuration();
        // The travel time is longer than the gap, for example 45 minutes of travel into a 30
        // minute gap.
        if (travelDuration.compareTo(totalTimeduration) > 0) {
          g2.setPaint(crossPattern);
          g2.fillRect((int) size.x, (int) size.y, (int) size.width, (int) size.height);
          paintedCrosshatch = true;
        }
      }
      
      // Also crosshatches overlapping activities whose constraint has no travel time. The flag
      // stops the fill from being painted twice, which would darken the translucent pattern.
      if (!paintedCrosshatch) {
        if(fromActivity.getEndTime().after(toActivity.getStartTime())) {
          g2.setPaint(crossPattern);
          g2.fillRect((int) size.x, (int) size.y, (int) size.width, (int) size.height);
        }
      }
    }
    
    // Draw close icon if the closed WO state matters and if it is closed.
    if (shouldClosedHighlight((String) activity.getProperty("WOSTATUS"))) {
      Image closedImage = getClosedIcon().getImage();
      // Difficult to know where the "right" icon placement is because
      // the gantt doesn't annotate with text automatically when the bar
      // is too small.  But if the icon wouldn't cover the whole width of the
      // bar, let's go ahead and draw it.
      if (closedImage.getWidth(null) < size.width) {
        g2.drawImage(closedImage, (int) size.x, (int) size.y, null);
      }
    }
    
  }
  
  
  
  /**
   * Returns false without drawing when the icon would leave less than 1px of vertical margin or is
   * wider than the bar; the caller then falls back to the small icon. The icon is centered
   * vertically and placed at the right edge or the left edge.
   */
  private boolean drawActivityIcon(Graphics2D g2, ImageIcon image,
      IlvRect size, boolean rightJustify) {
    // For example, a 20px-high bar with a 16px icon gives (20-16)/2 = 2px.
    int topmargin = ((int) size.height - image.getIconHeight()) / 2;

    if (topmargin < 1) {
      return(false);
    }

    int leftmargin = (int) size.width - image.getIconWidth();

    if (leftmargin < 0) {
      return(false);
    }

    if (!rightJustify) {
      leftmargin = 0;
    }

    g2.drawImage(image.getImage(), (int) size.x + leftmargin, (int) size.y + topmargin, null);

    return(true);
  }
  
  // Overriding getToolTipText methods.  If there is a WO_MOUSEOVER property,
  // use that as the tooltip text.  This allows the user to see details
  // of the work order from the Gantt
  
  protected String getToolTipCenterText(IlvActivityGraphic ag, IlvPoint point, IlvTransformer t) {
    String tooltip = getMXToolTipText(ag);
    if (tooltip != null) {
      return(tooltip);
    }
    return(super.getToolTipCenterText(ag, point, t));
  }
  protected String getToolTipEndText(IlvActivityGraphic ag, IlvPoint point, IlvTransformer t) {
    String tooltip = getMXToolTipText(ag);
    if (tooltip != null) {
      return(tooltip);
    }
    return(super.getToolTipEndText(ag, point, t));
  }
  protected String getToolTipStartText(IlvActivityGraphic ag, IlvPoint point, IlvTransformer t) {
    String tooltip = getMXToolTipText(ag);
    if (tooltip != null) {
      return(tooltip);
    }
    return(super.getToolTipStartText(ag, point, t));
  }
  public String getToolTipText(IlvActivityGraphic ag, IlvPoint point, IlvTransformer t) {
    String tooltip = getMXToolTipText(ag);
    if (tooltip != null) {
      return(tooltip);
    }
    return(super.getToolTipText(ag, point, t));
  }
  
  /**
   * Called by the getToolTipText methods.  It retrieves the "WO_MOUSEOVER" property.
   * If it is a string, it is returned as is.
   * If it is a list, it is assumed to be a list of label/value pairs and this will
   * be dealt with accordingly.  
   * 
   */
  private String getMXToolTipText(IlvActivityGraphic ag) {
      IlvActivity act = ag.getActivity();
      if (act instanceof MXActivity) {
          MXActivity mxact = (MXActivity)act;
          Object obj = mxact.getProperty("WO_MOUSEOVER");
          String tooltip;
          // The list is read as alternating label and value entries, which the helper joins with
          // ":" into an HTML table.
          if (obj instanceof List) {
              Object[] objarray = new Object[((List)obj).size()];
              Object[] array = (((List)obj)).toArray(objarray);
              tooltip = SKDBidiUtil.htmlTableTooltip(FWMUtility.getUtility().isBIDIEnabled(), FWMUtility.getUtility().isGUIMirrored(), "", "", false, ":", array);
          } else {
              // Any other type of non-null property value makes this cast throw
              // ClassCastException.
              tooltip = (String)obj;
          }
          if (tooltip != null && tooltip.length() > 0) {
              return(tooltip);
          }
      }
      // Return null if there is no property, or if the string is empty, or if
      // we're not dealing with an MXActivity.
      return(null);
  }
  
  
  private ImageIcon getStartIcon() {
    if (startIcon == null) {
      startIcon = (ImageIcon) ImageUtilities.getIcon(this.getClass(), "/com/ibm/tivoli/maximo/skd/applet/images/ac16_start.png");
    }
    return(startIcon);
  }
  private ImageIcon getStopIcon() {
    if (stopIcon == null) {
      stopIcon = (ImageIcon) ImageUtilities.getIcon(this.getClass(), "/com/ibm/tivoli/maximo/skd/applet/images/ac16_stop.png");
    }
    return(stopIcon);
  }
  private ImageIcon getSmallStartIcon() {
    if (smallStartIcon == null) {
      smallStartIcon = (ImageIcon) ImageUtilities.getIcon(this.getClass(), "/com/ibm/tivoli/maximo/skd/applet/images/ac8_start.png");
    }
    return(smallStartIcon);
  }
  private ImageIcon getSmallStopIcon() {
    if (smallStopIcon == null) {
      smallStopIcon = (ImageIcon) ImageUtilities.getIcon(this.getClass(), "/com/ibm/tivoli/maximo/skd/applet/images/ac8_stop.png");
    }
    return(smallStopIcon);
  }
  private ImageIcon getClosedIcon() {
    if (closedIcon == null) {
      closedIcon = (ImageIcon) ImageUtilities.getIcon(this.getClass(), "/com/ibm/tivoli/maximo/skd/applet/images/st12_complete_map.png");
    }
    return(closedIcon);
  }
  
  
  /**
   * gets and caches an image for the non working texture
   *
   */
  protected BufferedImage getNonWorkTexture() {
    if (nonWorkingTexture == null) {
      try {
        InputStream in = this.getClass().getResourceAsStream("/com/ibm/tivoli/maximo/skd/applet/images/texture.jpg");
        JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(in);
        nonWorkingTexture = decoder.decodeAsBufferedImage();
        in.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return(nonWorkingTexture);
  }
  
  
  
  private boolean shouldClosedHighlight(String status) {
    if (status != null) {
      for (int ii = 0; ii < closedStatuses.length; ii++) {
        if (status.equals(closedStatuses[ii]))
          return(true);
      }
    }
    return(false);
  }
  
  /**
   * renders a non working activity as a semi-transparent texture, and any
   * other dummy activity as a white fill.
   * @param activityType
   * @param dst
   * @param ag
   * @param t
   */
  public void drawDummyActivity(String activityType, Graphics dst,IlvActivityGraphic ag,IlvTransformer t) {
    Graphics2D graphics2d = (Graphics2D) dst;
    IlvRect ilvrect = ag.boundingBox(t);

    // The rectangle is extended 2px above and 1px below the bar so the fill also covers the bar's
    // edges.
    Rectangle2D r = new Rectangle2D.Double(ilvrect.xFloor(), ilvrect.yFloor() - 2, ilvrect.widthFloor(), ilvrect.heightFloor()+3);
    
    if(activityType.equalsIgnoreCase("NONWORKACT"))
    {
    // A null texture, after a failed load, throws NullPointerException on the next line.
    BufferedImage texture = getNonWorkTexture(); 
    Rectangle2D tr = new Rectangle2D.Double(0, 0, texture.getWidth(), texture.getHeight());
    Composite oldComposite = graphics2d.getComposite();
    Paint oldPaint = graphics2d.getPaint();
    TexturePaint tp = new TexturePaint(texture, tr);

        // 50% alpha lets the bars drawn on top of this one show through. The composite and paint
        // are put back afterwards so later drawing is not affected.
        graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        graphics2d.setPaint(tp);
        graphics2d.fill(r);
        graphics2d.setComposite(oldComposite);
      graphics2d.setPaint(oldPaint); 
    }
    else
    {
      // Opaque white paints over the row background, marking overtime work periods.
      graphics2d.setColor(WHITE_OVERWRITE_FILL);
      graphics2d.fillRect((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
    }
  }
}
