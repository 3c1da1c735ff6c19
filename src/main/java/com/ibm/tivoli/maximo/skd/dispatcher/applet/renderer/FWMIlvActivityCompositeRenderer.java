/*
 * Popup support for activity graphics in a schedule chart. Its constructor registers an
 * FWMActivityBar as the bar renderer and keeps the chart and actions facade. Only activities whose
 * FWMTYPE is exactly "ASSIGNMENT" get a context menu. Each menu item reads the activity's
 * ASSIGNMENTID and looks up its resource when it is clicked. It then asks the facade to create,
 * split or delete the assignment, and delete asks for confirmation first.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.FWMActionsFacade;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The composite renderer for activities in the FWMScheduleChart.  Defines
 * which renderer will be used for the activity graphic.
 * 
 */
public class FWMIlvActivityCompositeRenderer extends IlvActivityCompositeRenderer {

    /**
     * Set once by the constructor and passed to getActivityContextMenu for every popup request.
     */
    private IlvScheduleChart chart = null;
	private FWMActionsFacade actionsFacade = null;
    
    public FWMIlvActivityCompositeRenderer(IlvScheduleChart chart, FWMActionsFacade actionsFacade) {
        super();
        // The FWMActivityBar added here is the only renderer this constructor registers, and it is
        // shared by all graphics this renderer draws.
        this.addRenderer(new FWMActivityBar());
        this.chart = chart;
		this.actionsFacade = actionsFacade;
    }
    
    public JPopupMenu getPopupMenu(IlvActivityGraphic ag, IlvPoint point,
        IlvTransformer t, IlvManagerView view,
        IlvPopupMenuManager popupMenuManager) {

        // This cast sits outside any try block, so an activity that is not an IlvGeneralActivity
        // fails here with ClassCastException.
        IlvGeneralActivity activity = (IlvGeneralActivity)ag.getActivity();
        String type = (String)activity.getProperty("FWMTYPE");
        // A null or different type, including a different letter case, gets no menu and returns
        // null.
        if (type != null && type.equals("ASSIGNMENT")) {
            return(getActivityContextMenu(ag, chart, actionsFacade));
        } else {
            return(null);
        }
    }
    
    /**
     * Builds the context menu of assignment actions for the activity.
     */
    public static JPopupMenu getActivityContextMenu(IlvActivityGraphic ag, IlvScheduleChart gchart, final FWMActionsFacade actionsFacade) {
        try {
            
            // If the graphic is not a reservation graphic, this cast throws ClassCastException.
            // The catch below turns that into a null menu.
            IlvReservationGraphic resGraphic = (IlvReservationGraphic)(Object)ag;
            resGraphic.getReservation();
            // The listeners capture item and run after this method returns, so the try/catch here
            // does not cover them. At click time item must be an MXActivity with a Long
            // ASSIGNMENTID, or the listener throws.
            final IlvActivity item = ag.getActivity();
            
            JPopupMenu menu = new JPopupMenu();
    
            JMenuItem createAssignment = new JMenuItem(FWMUtility.getUtility().getMessage("dispatcherCreateAssignment"));
            createAssignment.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MXActivity assignment = (MXActivity)item;
                    Long assignId = (Long)assignment.getProperty("ASSIGNMENTID");
                    // The resource is looked up when the item is clicked, not when the menu is
                    // built.
                    MXResource res = FWMUtility.getResourceForActivity(assignment);
                    actionsFacade.createAssignment(assignId.toString(), res);
                }
            });
            menu.add(createAssignment);
            
            JMenu splitSubMenu = new JMenu(FWMUtility.getUtility().getMessage("dispatcherSplitAssignment"));
            JMenuItem splitIn2 = new JMenuItem(FWMUtility.getUtility().getMessage("splitwork"));
            splitIn2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MXActivity assignment = (MXActivity)item;
                    Long assignId = (Long)assignment.getProperty("ASSIGNMENTID");
                    MXResource res = FWMUtility.getResourceForActivity(assignment);
                    // Asks the facade to split the assignment into 2 parts.
                    actionsFacade.splitAssignment(assignId.toString(), 2, res);
                }
            });
            splitSubMenu.add(splitIn2);
            
            JMenuItem splitIn3 = new JMenuItem(FWMUtility.getUtility().getMessage("split3work"));
            splitIn3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MXActivity assignment = (MXActivity)item;
                    Long assignId = (Long)assignment.getProperty("ASSIGNMENTID");
                    MXResource res = FWMUtility.getResourceForActivity(assignment);
                    // Same as the two-way split, with a part count of 3.
                    actionsFacade.splitAssignment(assignId.toString(), 3, res);
                }
            });
            splitSubMenu.add(splitIn3);
            
            JMenuItem splitToShift = new JMenuItem(FWMUtility.getUtility().getMessage("splitshiftwork"));
            splitToShift.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MXActivity assignment = (MXActivity)item;
                    Long assignId = (Long)assignment.getProperty("ASSIGNMENTID");
                    MXResource res = FWMUtility.getResourceForActivity(assignment);
                    // Split by shift passes no part count; the facade decides the split from the
                    // resource.
                    actionsFacade.splitAssignmentToShift(assignId.toString(), res);
                }
            });
            splitSubMenu.add(splitToShift);
            menu.add(splitSubMenu);
            
            
            JMenuItem deleteAssignment = new JMenuItem(FWMUtility.getUtility().getMessage("dispatcherDeleteAssignment"));
            deleteAssignment.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MXActivity assignment = (MXActivity)item;
                    Long assignId = (Long)assignment.getProperty("ASSIGNMENTID");
                    String title = FWMUtility.getUtility().getMessage("dispatcherConfirmDelete");
                    // Builds the question from the message, a space and the id, for example
                    // message + " " + "1234".
                    String question =  FWMUtility.getUtility().getMessage("dispatcherDeleteMessage") + " " + assignId.toString();
                    
                    int response = IlvSwingUtil.showOptionDialog(
                            null,
                            question,
                            title,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null, // icon
                            null, //options - just leave this null to follow L&F's convention
                            null,
                            null,
                            null);
                    // Only an explicit Yes deletes; No or closing the dialog leaves the assignment
                    // untouched.
                    if (response == JOptionPane.YES_OPTION) {
                        MXResource res = FWMUtility.getResourceForActivity(assignment);
                        actionsFacade.deleteAssignment(assignId.toString(), res);
                    }
                    
                }
            });
            
            menu.add(deleteAssignment);
            
            return(menu);
        }
        catch (Exception ex) {
           ex.printStackTrace();
        }
        // Reached only when building the menu threw, so the caller gets no menu.
        return(null);
        
    }
    
}
