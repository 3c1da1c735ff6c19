package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowUtils;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.FixedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindow;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Builds one calculated category whose children are the scheduled windows of a task's active
 * predecessor and successor workorders. Each child carries _ISSUCCESSOR, _RELATION and _LEADLAG
 * properties for the GUI.
 */
public class PmChgTaskPredecessorConstraintPlugin extends PmChgWorkorderConstraintPlugin
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // Class name for logging
    private static final Class CLASS = PmChgTaskPredecessorConstraintPlugin.class;
    
    /** 
     * catagory label
     */
    private String catagoryLabel = null;
    
    /** 
     * Category identifier
     */
    private String categoryId = null;

  
    /** 
     * Set the category identifier
     * @param id The category identifier
     */
    public void setCategoryId(String id)
    {
        // The id is shared by the populated and the empty category, so set it before either create
        // method is called.
        categoryId = id;
    }
    
    /** 
     * Initialize the constraint plugin
     * @param context  The constraint model context
     * @throws RemoteException for general RMI exceptions
     * @throws MXException for a model exception
     */

    public void initCategoryService(ConstraintModelContext context) throws MXException, RemoteException {
        // initialize the tw description
        catagoryLabel = null;
    }

    /** 
     * This method computes and populate the timewindows for the specified domain object 
     * @param workorderMbo the workorder mbo
     * @param context defines the ConstraintModelContext of Gantt Model Object 
     * @return returns a TimeWindowSet of {@link TimeWindowSet}
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     */

    public TimeWindowSet createPopulatedCategory(MboRemote workorderMbo,ConstraintModelContext context) throws MXException, RemoteException {
        // Initialize method logging
        final String METHOD = "createPopulatedCategory";
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        }
        
        // create a new category of type CalculatedTimeWindowSet
        CalculatedTimeWindowSet tdTimeWindows = new CalculatedTimeWindowSet(
                categoryId,
                "", 
                getCatagoryLabel(context), 
                true);

        // build a set of predecessor timewindows only
        if (isLeaveEmpty()) {
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "leaveEmpty=" + isLeaveEmpty());
            }
        } 
        else {
            // Predecessors are read from this relation and looked up by predrefwonum. Successors
            // come from WOPREDREFWONUM and are looked up by wonum, so the two loops read different
            // fields.
            MboSetRemote relationSet = workorderMbo.getMboSet("WOTASKRELATION");
            int count = relationSet.count();
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "predecessor count=" + count);
            }
            for (int i = 0; i < count; i++) {
                MboRemote relation = relationSet.getMbo(i);
                
                // get the related task's workorders; more than one workorder may be returned
                MboSetRemote otherWorkorders = getActiveWorkorder(workorderMbo.getUserInfo(),
                        context.getRefObjectName(),
                        relation.getString("predrefwonum"),
                        relation.getString("siteid"));
                int otherWorkorderCount = otherWorkorders.count();
                // One relation can match several active workorders, and each one gets its own
                // child window.
                for (int j = 0; j < otherWorkorderCount; j++ ) {
                    MboRemote otherWo = otherWorkorders.getMbo(j);
                    // false marks the other workorder as a predecessor of this one.
                    createOtherWorkorderTimeWindowSet(context, otherWo, relation, false, tdTimeWindows);
                }
            }
            
            // build a set of successor timewindows only
            relationSet = workorderMbo.getMboSet("WOPREDREFWONUM");
            count = relationSet.count();
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "successor count=" + count);
            }
            for (int i = 0; i < count; i++) {
                MboRemote relation = relationSet.getMbo(i);
                
                // get the related task's workorder
                MboSetRemote otherWorkorders = getActiveWorkorder(workorderMbo.getUserInfo(),
                        context.getRefObjectName(),
                        relation.getString("wonum"),
                        relation.getString("siteid"));
                int otherWorkorderCount = otherWorkorders.count();
                for (int j = 0; j < otherWorkorderCount; j++ ) {
                    MboRemote otherWo = otherWorkorders.getMbo(j);
                    // true marks the other workorder as a successor, which changes how the
                    // relation window is computed.
                    createOtherWorkorderTimeWindowSet(context, otherWo, relation, true, tdTimeWindows);
                }
            }
            
            
        }
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugExit(CLASS,METHOD,"");
        }

        // return the new category
        return (TimeWindowSet) tdTimeWindows;
    }  
    
    /** 
     * This method computes and populate the empty category
     * @param context defines the ConstraintModelContext of Gantt Model Object 
     * @return returns a TimeWindowSet
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     */
    public TimeWindowSet createEmptyCategory(ConstraintModelContext context) throws MXException, RemoteException {
        // This returns the same id and label as the populated category, but with no children.
        return new CalculatedTimeWindowSet(
                categoryId,
                "", 
                getCatagoryLabel(context), 
                true);
    }

    // Decides whether or not the category will be left empty.  Default is true (leave empty).
    protected boolean isLeaveEmpty() {
        // While this returns true, createPopulatedCategory never reads any relations and always
        // returns an empty category. A subclass must override it to get predecessor and successor
        // windows.
        return true;
    }
    
    /** 
     * This method returns the label for the category (i.e. the name for the category displayed to the users)
     * @param context defines the ConstraintModelContext of Gantt Model Object 
     * @return returns the category label
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     */
    private String getCatagoryLabel(ConstraintModelContext context) throws MXException, RemoteException {
        // The label is resolved once, in the language of the first caller, and then cached until
        // initCategoryService resets it.
        if (catagoryLabel== null) {
            catagoryLabel = MXServer.getMXServer().getMessage(
                    "pmchg", "RAV_TaskPredecessorTWSetLabel", 
                    context.getSKDActionContext().getUserInfo().getLangCode()); 
        }
        return catagoryLabel;
    }

    /** 
     * Create a calculated time window that indicates that the activity must be scheduled 
     * @param context defines the ConstraintModelContext of Gantt Model Object 
     * @param otherWo the WORKORDER MboRemote object
     * @param relation the task relation mbo
     * @param isSuccessor true if the avtivity is a successor, false if it is a predecessor
     * @param twSet the time window set
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     * @return true if the timewindow set was created, false if it was not
     */
    private boolean createOtherWorkorderTimeWindowSet(
            ConstraintModelContext context,
            MboRemote otherWo,
            MboRemote relation,
            boolean isSuccessor, 
            CalculatedTimeWindowSet twSet) 
        throws MXException, RemoteException {
        
        // Initialize method logging
        final String METHOD = "createOtherWorkorderTimeWindowSet";
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        }
    
        // get the id of the other workorder
        String id = context.generateTimeWindowSetId(otherWo);
        
        // get the start and end times of the other workorder
        Date start = otherWo.getDate("schedstart");
        Date end = otherWo.getDate("schedfinish");
        
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugNote(CLASS, METHOD, 
                    "Other wonum=" + otherWo.getString("wonum") + 
                    " siteid=" + otherWo.getString("siteid") +
                    " id=" + id);
            PmChgLogHelper.debugNote(CLASS, METHOD, "start = " + TimeWindowUtils.generateDateDebugString(start));
            PmChgLogHelper.debugNote(CLASS, METHOD, "end   = " + TimeWindowUtils.generateDateDebugString(end));
        }
        
        // A workorder that is not in the project is only used when it has a schedule
        // whose end is not before the constraint expiry date.
        boolean isWorkorderInProject = context.isActivityInProject(id);
        // Workorders outside the project are only shown when they have both dates and their finish
        // is not before the constraint expiry date. In-project workorders are always added, even
        // with no schedule.
        if ( !isWorkorderInProject)
        {
            // If the task is not in view, do not create a time window for it.
            if (start == null || end == null) {
                if ( PmChgLogHelper.isDebugEnabled() ) {
                    PmChgLogHelper.debugExit(CLASS, METHOD, "Workorder is not in project and has no schedule set - do nothing");
                }
                return false;
            }
            
            // A finish exactly equal to the expiry date is still kept, because before() is strict.
            if (end.before(context.getConstraintExpireDate())) {
                if ( PmChgLogHelper.isDebugEnabled() ) {
                    PmChgLogHelper.debugExit(CLASS, METHOD, "Workorder is not in project and has expired schedule - do nothing");
                }
                return false;
            }
        }
        
        // get the name and description
        String desc = otherWo.getString("description");
        String name = getWorkorderName(otherWo);
                
        // Initialize the description, this is what will be displayed in the GUI tables as a label.
        // If no description exists, use the workorder name.
        if (desc == null || desc.trim().length() == 0) {
            desc = name;
        }
                
        // create the workorder time window in the calculated time window set
        FixedTimeWindowSet woTW = new FixedTimeWindowSet(id, name, desc, true);

        // Update the caller context
        woTW.setIconImageString("tr_task.gif");
        context.setTimeWindowProperties(otherWo, woTW);

        // Calculate the relation constraint time window
        woTW.setProperty("_ISSUCCESSOR", isSuccessor);
        
        // The stored reltype is translated to its internal PRECRELTYPE value and upper-cased, so
        // the window computation sees one fixed spelling whatever the user's language.
        String relType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PRECRELTYPE",relation.getString("reltype")).toUpperCase();
        woTW.setProperty("_RELATION", relType);
        
        float leadlag= relation.getFloat("leadlaghours");
        woTW.setProperty("_LEADLAG", new Float(leadlag));
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugNote(CLASS, METHOD, 
                    "isSuccessor=" + isSuccessor + 
                    " relType=" + relType + 
                    " leadlag=" + leadlag);
        }
        
        if ((start != null) && (end != null)) {
            // The other workorder's start and finish, the relation type, the lead/lag hours and
            // the direction are turned into a single bound on this activity.
            TimeWindow tw = TimeWindowUtils.computePredecessorTimeWindow(start, end, relType, leadlag, isSuccessor);
            start = tw.getStartTime();
            end = tw.getEndTime();
        }
        else {
            // If either date is missing, both are cleared, so a half schedule never produces a
            // window.
            start = null;
            end = null;
        }
        
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "modified start = " + TimeWindowUtils.generateDateDebugString(start));
            PmChgLogHelper.debugNote(CLASS, METHOD, "modified end   = " + TimeWindowUtils.generateDateDebugString(end));
        }
        
        if ((start == null) && (end == null)) {
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "No schedule set");
            }
        }
        else if ( start != null ) {
            // When the computed window has a start, only the start is kept and the end is left
            // open, even if an end was also computed.
            woTW.addTimeWindow(start, null);
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "Schedule set, end time unbounded");
            }
        }
        else if ( end != null ) {
            // The end is used as an upper bound only when the computed start is null.
            woTW.addTimeWindow(null, end);
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "Schedule set, start time unbounded");
            }
        }
        
        // Add the workorder time window as a child on the calculated time window set.
        twSet.addChild(woTW);
        
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugExit(CLASS, METHOD, "");
        }
        
        return true;
    }
}
