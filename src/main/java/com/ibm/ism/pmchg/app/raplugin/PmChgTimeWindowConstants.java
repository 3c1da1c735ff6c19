package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.tivoli.maximo.skd.model.pmgui.raplugin.TimeWindowConstants;

/**
 * These are category ids, tree paths, icon names and SQL shared by the change-management time
 * window plugins.
 */
public interface PmChgTimeWindowConstants extends TimeWindowConstants
{
    /**
     * This is the identifier for the task timewindow category.
     */
    public static final String ID_CI_IMPL_TASK_CATAGORY = "ID_CI_TASK";
    public static final String ID_OWNER_IMPL_TASK_CATAGORY = "ID_OWNER_TASK";
    public static final String ID_BLACKOUT_PERIOD_CATAGORY = "ID_BLACKOUT_PERIOD";
    public static final String ID_CHANGE_WINDOW_CATAGORY = "ID_CHANGE_WINDOW";    
    public static final String ID_WORK_SHIFT_TWSET = "ID_WORK_SHIFT";
    
    /**
     * This is the tree path of the owner task category under the root node, joined with '>'.
     */
    public final static String PATH_OWNER_IMPL_TASK_CATAGORY = "_ID_ROOT>ID_OWNER_TASK";
    
    /**
     * This is the name of the PERSON icon.
     */
    public static final String IMAGE_PERSON = "pmchg/tr_person.gif";
    public static final String IMAGE_PERSONGROUP = "pmchg/tr_personGroup.gif";
    public static final String IMAGE_TARGET_CI = "pmchg/tr_CI_target.gif";
    public static final String IMAGE_IMPACT_CI = "pmchg/tr_CI_impacted.gif";
    public static final String IMAGE_LOCKDOWN_BLACKOUT = "pmchg/tr_CI_lockdown.gif";
    public static final String IMAGE_RESTRICTED_BLACKOUT = "pmchg/tr_CI_restricted.gif";
    public static final String IMAGE_CHANGE_WINDOW = "pmchg/tr_CI_changeWindow.gif";
    public static final String IMAGE_CALENDAR = "pmchg/tr_calendar.gif";
    
    /**
     * A SQL statement that indicates if a workorder is 'ACTIVE'. i.e. it is not in 
     * COMP status, CAN status, or CLOSE status. There are no parameters in this statement.
     */
    public static final String WORKORDER_ACTIVE = "(select value from synonymdomain where domainid='WOSTATUS' and maxvalue<>'COMP' and maxvalue<>'CAN' and maxvalue<>'CLOSE')";
}
