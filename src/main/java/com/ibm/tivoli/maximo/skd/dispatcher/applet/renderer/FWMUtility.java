/*
 * Lazily created singleton, built on SKDUtility, that holds state shared across the dispatcher. It
 * keeps symbol and font colour maps, read once from viewer properties at construction, plus the
 * applet reference and UI info that supplies user locale data. It also searches the Gantt model of
 * the chart held by ChartFacade for the first travel-time constraint ending at an activity and the
 * first resource reserved for an activity.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer;

import com.ibm.tivoli.maximo.skd.applet.util.SKDUtility;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.ChartFacade;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.DispatcherViewerApplet;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;
import com.ibm.tivoli.maximo.skd.model.SKDUserLocaleData;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class FWMUtility extends SKDUtility {

    /**
     * The one instance, created on the first getUtility call and kept for the life of the class.
     */
    private static FWMUtility fwmu;

    private Color[] colormap = null;

    private Color[] fontcolormap = null;
    
    Properties skdProperties = null;
    
    /**
     * Static and independent of the instance, so setApplet works whether or not getUtility has
     * been called yet.
     */
    private static DispatcherViewerApplet applet = null;

    public static final String RENDERED_COLOR = "ACTIVITY_RENDER_COLOR";
    public static final String FONT_COLOR = "ACTIVITY_FONT_COLOR";

    /**
     * Stays null until setUserInfo is called; until then getSKDUserLocaleData returns null.
     */
    protected ISKDUIInfo skdUIInfo;

    /**
     * Synchronized so two threads making the first call at the same time cannot create two
     * instances and two sets of colour maps.
     */
    public static synchronized FWMUtility getUtility() {
        if (fwmu == null) {
            fwmu = new FWMUtility();
        }
        
        return fwmu;
    }

    private FWMUtility() {
        super();
        initColorMap();
    }
    
    /**
     * Symbol colours are made partly transparent with alpha 0.85, while font colours stay fully
     * opaque at 1.0.
     */
    private void initColorMap() {
        colormap = getColorMap("dispatch.sym.colors", 0.85f);
        fontcolormap = getColorMap("dispatch.sym.font.colors", 1.0f);
    }
    
    /**
     * The array length equals the token count, so a three-entry property yields three colours in
     * property order. An empty or missing property, which defaults to "", yields an empty array.
     * StringTokenizer treats consecutive commas as one delimiter, so empty entries are dropped
     * rather than decoded.
     */
    private Color[] getColorMap(String propertyName, float alpha){
        StringTokenizer st = new StringTokenizer(getViewerProperty(propertyName, ""), ",");
        final int numOfColors = st.countTokens();
        final Color[] colors = new Color[numOfColors];
        
        int i = 0;
        while (st.hasMoreTokens()) {
            Color clr = decodeColor(st.nextToken());
            Color newClr = IlvColorUtil.setAlpha(clr, alpha);
            colors[i] = newClr;
            i++;
        }
        
        return colors;
    }

    /**
     * Returns the internal array itself, so callers share it and any change they make is seen
     * everywhere.
     */
    public Color[] getColormap() {
        return colormap;
    }
    
    public Color[] getFontcolormap() {
		return fontcolormap;
	}

    public String getAppletName() {
        return "FWMApplet";
    }
    
    /**
     * Walks only the constraints whose target is the given activity and returns the first
     * MXTravelTimeConstraint found, ignoring other constraint types. Returns null when there is
     * none. It needs ChartFacade.getChart() to return a chart.
     */
    MXTravelTimeConstraint getConstraintForToActivity(IlvActivity activity) {
        MXTravelTimeConstraint cons = null;
        IlvGanttModel theModel= ChartFacade.getChart().getGanttModel();
        Iterator i = theModel.constraintIteratorToActivity( activity );
        while ( i.hasNext() ) {
            IlvConstraint checkCons = (IlvConstraint)i.next();
            if ( checkCons instanceof MXTravelTimeConstraint ) {
                cons = (MXTravelTimeConstraint)checkCons;
                break;
            }
        }
        
        return cons;
    }

    public static void setApplet(DispatcherViewerApplet applet) {
        FWMUtility.applet = applet;
    }

    public void setUserInfo(ISKDUIInfo skdUIInfo) {
        this.skdUIInfo = skdUIInfo;
    }

    public SKDUserLocaleData getSKDUserLocaleData() {
        if (this.skdUIInfo != null) {
            return this.skdUIInfo.getSKDUserLocaleData();
        }
        return null;
    }

    public DispatcherViewerApplet getDispatcherApplet() {
        return applet;
    }

    /**
     * Treats whitespace-only text as null, so "  " trims to length 0 and returns true.
     */
    public static boolean isNull(final String val) {
        if (val == null)
            return true;
        if (val.trim().length() == 0)
            return true;

        return false;
    }
    
    /**
     * Scans the activity's reservations in iterator order and returns the resource of the first
     * MXReservation whose resource is an MXResource. Reservations of other types are skipped, and
     * null means no match.
     */
    public static MXResource getResourceForActivity(MXActivity activity) {
        final IlvGanttModel model = ChartFacade.getChart().getGanttModel();
        for (Iterator resIter = model.reservationIterator(activity); resIter.hasNext();) {
            final Object reserve = resIter.next();
            if (reserve instanceof MXReservation) {
                final Object resource = ((MXReservation) reserve).getResource();
                if (resource instanceof MXResource) {
                    return (MXResource) resource;
                }
            }
        }

        return null;
    }

}
