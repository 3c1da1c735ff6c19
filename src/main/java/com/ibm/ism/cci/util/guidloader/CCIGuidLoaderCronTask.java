/*
 * Runs GUID loading as a cron task. On each run, cronAction calls initSettings, which borrows a
 * database connection for the run-as user, loads the settings for this task name and instance, and
 * passes them to a new CCIGuidLoaderTask before performTask runs. The task's history message is
 * copied to the cron task history, even after a failure if the task had already set one. The cron
 * framework also asks this class for the four parameter definitions, which are built once and
 * cached. It also asks for a validation mbo, which is created once per cron task object and
 * pointed at each instance it is asked about.
 */
package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * This class controls the settings for the load GUID function. This class
 * implements the interfac necessary so it can be performed as a cron task.
 * 
 */
public class CCIGuidLoaderCronTask extends SimpleCronTask {

    //Class level
    private static final Class CLASS = CCIGuidLoaderCronTask.class;
    //The mbo that is used to perform the validation of the cron task parameters
    private CCIGuidLoaderParam parameterValidationMbo = null;
    //This is the description of the parameters that are configured at the cron task level.
    private CrontaskParamInfo[] paramInfo = null;

    /**
     * Only traces entry and exit; no settings are read here, because initSettings reads them fresh
     * on every run.
     */
    @Override
    public void init(){
        final String METHOD="init";
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugEntry(CLASS, "init", "");
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugExit(CLASS, "init", "");
    }

    @Override
    public void cronAction(){
        final String METHOD="cronAction";
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugEntry(CLASS, "cronAction", "");
        // Clears the history message first, so a run that fails before a task exists does not keep
        // a message from a previous run.
        setCronTaskHistoryMsg(null);
        CCIGuidLoaderTask task = null;
        try {
            task = initSettings();
            task.performTask();

            // Reached only when performTask returns normally; the task decides what the history
            // shows.
            setCronTaskHistoryMsg(task.getCronTaskHistoryMsg());
        } catch (Throwable e) {
            // Every Throwable is caught here, so a failed run is logged and never propagates out
            // of cronAction.
            if (PmCciLogHelper.isErrorEnabled())
                PmCciLogHelper.errorNote(CLASS, "cronAction", e.toString());
            e.printStackTrace();
            // task is still null when initSettings itself threw, so a history message is copied
            // only if the task was created and had set one.
            if (task != null && task.getCronTaskHistoryMsg() != null) {
                setCronTaskHistoryMsg(task.getCronTaskHistoryMsg());
            }
        }
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugExit(CLASS, "cronAction", "");
    }

    /**
     * Sets up the settings used to perform the GUID loading
     * 
     * @return
     * 
     * @throws MXException
     * @throws RemoteException
     */
    protected CCIGuidLoaderTask initSettings() throws MXException,
            RemoteException {
        final String METHOD="initSettings";
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugEntry(CLASS, "initSettings", "");
        // These are declared outside the try so the finally block can release the connection
        // whatever step fails.
        DBManager dbManager = null;
        ConnectionKey ck = null;
        Connection con = null;
        UserInfo userInfo = null;
        CCIGuidLoaderTask task;
        try {
            String taskName = getName();
            // The INSTANCENAME of the running instance, together with the fixed task name, picks
            // which stored settings are loaded.
            String taskInstance = getCrontaskInstance().getString("INSTANCENAME");
            task = new CCIGuidLoaderTask(taskName, taskInstance);
            dbManager = MXServer.getMXServer().getDBManager();
            userInfo = getRunasUserInfo();
            ck = new ConnectionKey(userInfo);
            // The connection is obtained under a key built from the run-as user, and that same key
            // is later used to free it.
            con = dbManager.getConnection(ck);
            CCIGuidLoaderSettingsLoader ls = new CCIGuidLoaderSettingsLoader(
                    con, userInfo);
            CCIGuidLoaderSettings lsettings = ls.load(taskName, taskInstance);
            // The settings must be given to the task before performTask is called in cronAction.
            task.init(lsettings);
        } finally {
            // The connection is freed only if one was obtained, so a failure before getConnection
            // does not free an unowned key.
            if (con != null) {
                dbManager.freeConnection(ck);
            }
        }
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugExit(CLASS, "initSettings", String.valueOf(task));
        return task;
    }

    /**
     * This method provides the parameters for the GUID loader at the cron task
     * level. They are built once and cached.
     */
    @Override
    public CrontaskParamInfo[] getParameters() throws MXException,
            RemoteException {
        final String METHOD="getParameters";
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugEntry(CLASS, "getParameters", "");
        // Built only on the first call; later calls return the same cached array.
        if (paramInfo == null) {
            // The names, defs and descriptions arrays are parallel, and index i of each describes
            // the same parameter. For example, index 0 is ACTION, with default "load" and message
            // key GuidLoaderParamAction in group ccici.
            String[] names = {
                    CCIGuidLoaderConstants.ACTION_MBOATTR_NAME,
                    CCIGuidLoaderConstants.OBJECTLIST_MBOATTR_NAME,
                    CCIGuidLoaderConstants.WHERECLAUSE_MBOATTR_NAME,
                    CCIGuidLoaderConstants.TIMELIMIT_MBOATTR_NAME, };
            // WhereClause and TimeLimit default to empty strings, so a new instance starts with no
            // filter and no time limit value.
            String[] defs = {
                    CCIGuidLoaderConstants.ACTION_PARAM_VAL,
                    CCIGuidLoaderConstants.OBJECTLIST_PARAM_VAL,
                    CCIGuidLoaderConstants.WHERECLAUSE_PARAM_VAL,
                    CCIGuidLoaderConstants.TIMELIMIT_PARAM_VAL, };
            String[][] descriptions = {
                    { CCIGuidLoaderConstants.CCICI_MESSAGE_GROUP,
                            "GuidLoaderParamAction" },
                    { CCIGuidLoaderConstants.CCICI_MESSAGE_GROUP,
                            "GuidLoaderParamObjectList" },
                    { CCIGuidLoaderConstants.CCICI_MESSAGE_GROUP,
                            "GuidLoaderParamWhereClause" },
                    { CCIGuidLoaderConstants.CCICI_MESSAGE_GROUP,
                            "GuidLoaderParamTimeLimit" }, };
            CrontaskParamInfo[] ret = new CrontaskParamInfo[names.length];
            for (int i = 0; i < names.length; i++) {
                ret[i] = new CrontaskParamInfo();
                ret[i].setName(names[i]);
                ret[i].setDefault(defs[i]);
                // The description is set as a message group and key pair rather than as literal
                // text.
                ret[i].setDescription(descriptions[i][0], descriptions[i][1]);
            }
            paramInfo = ret;
        }
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugExit(CLASS, "getParameters", String.valueOf(paramInfo));
        return paramInfo;
    }

    /**
     * Method to return the name of the cron task.
     */
    @Override
    public String getName(){
        // The same name is returned for every instance; initSettings passes it as the task name
        // when loading settings.
        return CCIGuidLoaderConstants.CRONTASKNAME;
    }

    /**
     * Obtain the mbo used for validating any parameter that has a CCIGUIDLOADER
     * enumeration associated with it.
     */
    @Override
    public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance)
            throws MXException, RemoteException {
        final String METHOD="getParameterValidationMbo";
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, "getParameterValidationMbo", String.valueOf(instance.getString("INSTANCENAME")));
        }
        // On the first call, a new row is added to a CCIGUIDLOADERPARAM set opened for the
        // instance's user. The cast relies on that set producing CCIGuidLoaderParam rows, which
        // CCIGuidLoaderParamSet.getMboInstance does.
        if (parameterValidationMbo == null) {
            parameterValidationMbo = (CCIGuidLoaderParam) MXServer.getMXServer().getMboSet(CCIGuidLoaderConstants.VALIDATION_MBO_NAME,
                    instance.getUserInfo()).add();
        }
        // This runs on every call, so the single cached mbo validates the parameters of whichever
        // instance was passed most recently.
        parameterValidationMbo.setCrontaskInstance(instance);
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugExit(CLASS, "getParameterValidationMbo", String.valueOf(parameterValidationMbo));
        }
        return parameterValidationMbo;
    }

    @Override
    public void stop(){
        final String METHOD="stop";
        // The framework's stop runs first; the rest of the method only traces.
        super.stop();
        if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugEntry(CLASS, "stop", "");
        if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugExit(CLASS, "stop", "");
    }

    public static final String IBM_COPYRIGHT = "\n" +
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "5725-E24\n" +
    "(C)Copyright IBM Corporation 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
    "\n";
}
