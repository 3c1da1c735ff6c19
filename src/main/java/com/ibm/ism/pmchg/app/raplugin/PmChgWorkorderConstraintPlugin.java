package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext;
import com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowUtils;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.FixedTimeWindowSet;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Shared helpers that turn other workorders into child windows of a category.
 */
public abstract class PmChgWorkorderConstraintPlugin implements PmGuiResourceConstraintPlugin, PmChgTimeWindowConstants
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // Class name for logging
    private static final Class CLASS = PmChgWorkorderConstraintPlugin.class;
    
    /** 
     * Create a calculated time window set that indicates the workorders time window
     * @param context defines the ConstraintModelContext of Gantt Model Object 
     * @param otherWo the WORKORDER mbo
     * @param twSet the time window set
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     * @return true if the timewindow set was created, false if it was not
     */
    protected boolean createOtherWorkorderTimeWindowSet(
            ConstraintModelContext context,
            MboRemote otherWo,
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
        // Workorders outside the project are only used when they have both dates and their finish
        // is on or after the constraint expiry date.
        if ( !isWorkorderInProject)
        {
            // If the task is not in view, do not create a time window for it.
            if (start == null || end == null) {
                if ( PmChgLogHelper.isDebugEnabled() ) {
                    PmChgLogHelper.debugExit(CLASS, METHOD, "Workorder is not in project and has no schedule set - do nothing");
                }
                return false;
            }
            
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
        
        // allow zero duration time windows
        woTW.setZeroDurationTWsAllowed(true);

        // Update the caller context
        woTW.setIconImageString("tr_task.gif");
        context.setTimeWindowProperties(otherWo, woTW);

        // Compute the time windows
        if ((start != null) && (end != null)) {
            
            // unless zero duration time windows are allowed, a 0 duration schedule is treated as no schedule.
            if ( (woTW.isZeroDurationTWsAllowed() == false) && (start.getTime() == end.getTime()) ) {
                if ( PmChgLogHelper.isDebugEnabled() ) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Zero duration schedule detected - no schedule set");
                }
            }
            else {
                woTW.addTimeWindow(start, end);
                if ( PmChgLogHelper.isDebugEnabled() ) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Schedule set");
                }
            }
        }
        else {
            // An in-project workorder with no dates is still added as a child with no windows, and
            // the method still returns true.
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, "No schedule set");
            }
        }
        
        // Add the workorder time window as a child on the calculated time window set.
        twSet.addChild(woTW);
        
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugExit(CLASS, METHOD, "");
        }
        return true;
    }
    
    /** 
     * Get the active workorders
     * @param userinfo the UserInfo object to use to get the mboset
     * @param objName the workorder object name
     * @param wonum WONUM to match against
     * @param siteid SITEID to match against
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     * @return the list of active workorders
     */
    protected MboSetRemote getActiveWorkorder(UserInfo userinfo, String objName, String wonum, String siteid) 
        throws MXException, RemoteException {
        // Matching is done by wonum and siteid together, and only workorders in an active status
        // are returned. More than one row can match.
        SqlFormat sqf = new SqlFormat(userinfo, "wonum=:1 and siteid=:2 and status in " + WORKORDER_ACTIVE);
        sqf.setObject(1, "WORKORDER", "WONUM", wonum);
        sqf.setObject(2, "SITE", "SITEID", siteid);
        String whereClause = sqf.format();
        // A new set is opened for every call, and the where clause only takes effect when the set
        // is next read.
        MboSetRemote taskMboSet = MXServer.getMXServer().getMboSet(objName, userinfo);
        taskMboSet.setWhere(whereClause);
        return taskMboSet;
    }
    
    /** 
     * Get the workorder name from the workorder MBO object by combining WOGROUP and TASKID fields 
     * @param woMbo the WORKORDER MboRemote object
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     * @return the workorder name
     */
    protected String getWorkorderName(MboRemote woMbo) throws MXException, RemoteException {
        String taskId = woMbo.getString("taskid");
        String woGroup = woMbo.getString("wogroup");
        String wonum = woMbo.getString("wonum");
                
        // Use the wogroup and taskid.  If the taskid is not set, use the wonum.
        if (taskId == null || taskId.trim().length() == 0) {
            return wonum;
        }
        return woGroup + "-" + taskId;
    }
    
    /** 
     * Compare the SITEID values of two workorder mbos
     * @param woMbo1 the first WORKORDER MboRemote object
     * @param woMbo2 the second WORKORDER MboRemote object
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     * @return true if the SITEID values match 
     */
    protected boolean doesSiteMatch(MboRemote woMbo1, MboRemote woMbo2) 
        throws MXException, RemoteException {
        // This throws if the first workorder's siteid is null. A null on the second side just
        // gives false.
        return woMbo1.getString("siteid").equals(woMbo2.getString("siteid"));
    }
    
    /** 
     * Compare the WONUM values of two workorder mbos
     * @param woMbo1 the first WORKORDER MboRemote object
     * @param woMbo2 the second WORKORDER MboRemote object
     * @exception MXException for a model exception. This is a Maximo generated exception.
     * @exception RemoteException for generally RMI exceptions
     * @return true if the WONUM values match 
     */
    protected boolean doesWonumMatch(MboRemote woMbo1, MboRemote woMbo2) 
        throws MXException, RemoteException {
        return woMbo1.getString("wonum").equals(woMbo2.getString("wonum"));
    }
}
