package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowUtils;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindow;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.BidiUtils;

/**
 * Marks activities that have actual dates as read-only and records the computed actual window for
 * the Gantt view.
 */
public class PmChgWOActivityDataManagerExt extends AbstractActivityDataManager {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Constructor
     */
    public PmChgWOActivityDataManagerExt() {
    }

 // Class name for logging
    private static final Class CLASS = PmChgWOActivityDataManagerExt.class;
    
    /**
     * This overload takes a Gantt model and does nothing at all.
     */
    public void loadActivity(MXActivity activity, String objectName, MXGanttModel model) throws SchedulerException {
    }

    /** 
     * This method loads the activity schedule start/finish times
     * @param activity the activity object
     * @param objectName the mbo object name
     * @param mboObject the mbo remote object
	 * @throws SchedulerException for exceptions thrown when running the scheduler
     */
    public void loadActivity(MXActivity activity, String objectName, MboRemote mboObject) throws SchedulerException {
        // Initialize method logging
        final String METHOD = "loadActivity";
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        }

        // Record the user info for later
        UserInfo ui = null;
        
        try
        {
            if ( PmChgLogHelper.isDebugEnabled() ) {
                PmChgLogHelper.debugNote(CLASS, METHOD, 
                    "objectName=" + objectName +  
                    ", activity=" + activity.getID() +
                    ", mbo=" + (mboObject != null ? mboObject.getName() : null));
            }
            if (mboObject != null) 
            {
                // Preload the user info
                ui = mboObject.getUserInfo();

                // Having either an actual start or an actual finish is enough to lock the
                // activity.
                if ( !mboObject.isNull("actstart") || !mboObject.isNull("actfinish")) {
                    // The activity has an actual start/finish time, so mark it read-only.
                    activity.setProperty("_READONLY",Boolean.TRUE);
                    if ( PmChgLogHelper.isDebugEnabled() ) {
                        PmChgLogHelper.debugNote(CLASS, METHOD, "readonly property set on activity");
                    }
                    
                    // The schedule, actual dates and estimated duration are merged into one
                    // window. The missing actual value is presumably filled in from this data.
                    TimeWindow tw = TimeWindowUtils.computeWorkorderTimeWindow(mboObject.getDate("schedstart"),
                            mboObject.getDate("schedfinish"),
                            mboObject.getDate("actstart"),
                            mboObject.getDate("actfinish"),
                            mboObject.getFloat("estdur"));
                    
                    Date start = tw.getStartTime();
                    Date end = tw.getEndTime();
                    
                    // The properties are set only when both ends could be determined, and
                    // otherwise they are left unset.
                    if ((start != null)&& (end != null)) {
                        // Set the start and finish times into the '_PMGUIACTSTART/FINISH' properties.
                        activity.setProperty("_PMGUIACTSTART",start);
                        activity.setProperty("_PMGUIACTFINISH",end);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a RuntimeException, is wrapped as failedtoLoadActivity with
            // the object name as its parameter.
            Object[] params = { objectName };
            
            // Add support for bidirectional text
            if (BidiUtils.isBidiEnabled() && ui != null)
            {
                // The name is wrapped for bidirectional display only when user info was read
                // before the failure.
                params[0] = BidiUtils.buildAndPush("", "", (String)params[0], ui.getLangCode());
            }
            throw new SchedulerException("failedtoLoadActivity", params, e);
        }
        if ( PmChgLogHelper.isDebugEnabled() ) {
            PmChgLogHelper.debugExit(CLASS, METHOD, "");
        }
    }

}
