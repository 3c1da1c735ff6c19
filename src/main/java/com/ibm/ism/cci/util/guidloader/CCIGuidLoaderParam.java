/*
 * Acts as the non-persistent validation mbo that the cron task returns to the framework. It keeps
 * one cron task instance, reads that instance's parameter rows, checks each value through
 * CCIGuidLoaderParamValidator, and then runs cross-parameter checks on a CCIGuidLoaderSettings
 * built from the checked values. setCrontaskInstance must be called first; until it is,
 * validateAttributes returns an empty table and setCronTaskParam only traces. Validation errors
 * are returned as a table keyed by parameter name instead of being thrown. setCronTaskParam writes
 * a value back into a named parameter row.
 */
package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * This class defines a cron task validation NonPersistentMbo which not only
 * defines attributes that are validated in a high level sense but also performs
 * any necessary cross validation.
 * 
 */
public class CCIGuidLoaderParam extends NonPersistentMbo implements
        NonPersistentMboRemote {
    /**
     * DISPVALUE holds the parameter value as displayed, and PARAMETER holds the parameter name;
     * both are columns of the instance's parameter rows.
     */
    private static final String CRONTASKPARAM_DISPVALUE_ATTR = "DISPVALUE";
    private static final String CRONTASKPARAM_PARAMETER_ATTR = "PARAMETER";

    private static final Class CLASS = CCIGuidLoaderParam.class;
    /**
     * This is the instance whose parameter set is read and written; it is null until
     * setCrontaskInstance is called.
     */
    private CrontaskInstanceRemote instance = null;

    public void setCrontaskInstance(CrontaskInstanceRemote myInstance) {
        this.instance = myInstance;
    }

    /**
     * Store a value in the cron task parameter with the given name.
     */
    public void setCronTaskParam(String attributeName, String val)
            throws MXException, RemoteException {
        final String METHOD="setCronTaskParam";
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugEntry(CLASS, METHOD, attributeName + ":" + val);

        // notFound also ends the loop, so only the first row whose name matches is written and any
        // later duplicate is left unchanged.
        boolean notFound = true;
        if (this.instance != null) {
            CrontaskParamSetRemote paramSet = instance.getParameterSet();
            int innerCount = paramSet.count();
            for (int j = 0; j < innerCount && notFound; j++) {
                MboRemote param = paramSet.getMbo(j);
                String aParameterName = param.getString(CRONTASKPARAM_PARAMETER_ATTR);
                // Names match ignoring case, so "action" finds the ACTION row. attributeName must
                // not be null, because equalsIgnoreCase is called on it.
                if (attributeName.equalsIgnoreCase(aParameterName)) {
                    notFound = false;
                    if (PmCciLogHelper.isDebugEnabled())
                        PmCciLogHelper.debugNote(CLASS, METHOD , "Setting VALUE on:" + param);
                    // no validation, no action, no access check
                    param.setValue("VALUE", val, 11L);
                    param.setModified(true);
                }
            }
        } else {
            // With no instance, no row is written and the exit trace reports false.
            if (PmCciLogHelper.isDebugEnabled())
                PmCciLogHelper.debugNote(CLASS, METHOD,
                        "Bypassing setting of CronTaskParam because parameterValidationMbo is null");
        }
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(!notFound));
    }

    /**
     * Instances are created by CCIGuidLoaderParamSet.getMboInstance.
     */
    public CCIGuidLoaderParam(MboSet ms) throws RemoteException {
        super(ms);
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

    /**
     * Perform the validation of each of the cron task parameters and all cross
     * parameter validations.
     */
    @Override
    public Hashtable<String, Exception> validateAttributes()
            throws RemoteException {
        final String METHOD="validateAttributes";
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugEntry(CLASS, METHOD, dumpAttrs(METHOD));
        // The table maps a parameter name to the exception its check threw; an empty table means
        // every value passed.
        Hashtable<String, Exception> answer = new Hashtable<String, Exception>();
        CCIGuidLoaderActionEnum action = null;
        List<CCIGuidLoaderObjectEnum> objectList = null;
        // If no row with a given name exists, that value stays at its initial value (null, or -1
        // for the time limit) and reaches the settings unchanged.
        int timeLimit = -1;
        String whereClause = null;
        try {
            if (this.instance != null) {
                CrontaskParamSetRemote paramSet = instance.getParameterSet();
                PmCciLogHelper.debugNote(CLASS, METHOD, String.valueOf(paramSet));
                int innerCount = paramSet.count();
                PmCciLogHelper.debugNote(CLASS, METHOD, String.valueOf(innerCount));
                UserInfo userInfo = getUserInfo();
                // Rows are matched by name ignoring case, and unrecognised names are skipped. If
                // two rows share a name, the later row's value is the one kept.
                for (int j = 0; j < innerCount; j++) {
                    MboRemote param = paramSet.getMbo(j);
                    PmCciLogHelper.debugNote(CLASS, METHOD, String.valueOf(param));
                    if (PmCciLogHelper.isDebugEnabled())
                        PmCciLogHelper.debugNote(CLASS, METHOD,
                                param.getString(CRONTASKPARAM_PARAMETER_ATTR)
                                        + ":"
                                        + param.getString(CRONTASKPARAM_DISPVALUE_ATTR));
                    // Each row has its own try, so one bad value does not stop the others being
                    // checked. For example, a bad TIMELIMIT row stores the exception from
                    // validateTimeLimit under "TIMELIMIT".
                    try {
                        /*
                         * Execute a method to validate the particular value of a
                         * particular attribute. Remember that this could be
                         * executed when the cron task is being created or after
                         * it is created.
                         */
                        CCIGuidLoaderParamValidator validator = CCIGuidLoaderParamValidator.getSingleton();
                        if (CCIGuidLoaderConstants.ACTION_MBOATTR_NAME.equalsIgnoreCase(param.getString(CRONTASKPARAM_PARAMETER_ATTR))) {
                            action = validator.validateAction(userInfo,
                                    param.getString(CRONTASKPARAM_DISPVALUE_ATTR));
                        } else if (CCIGuidLoaderConstants.OBJECTLIST_MBOATTR_NAME.equalsIgnoreCase(param.getString(CRONTASKPARAM_PARAMETER_ATTR))) {
                            objectList = validator.validateObjectList(userInfo,
                                    param.getString(CRONTASKPARAM_DISPVALUE_ATTR));
                        } else if (CCIGuidLoaderConstants.WHERECLAUSE_MBOATTR_NAME.equalsIgnoreCase(param.getString(CRONTASKPARAM_PARAMETER_ATTR))) {
                            whereClause = validator.validateWhereClause(
                                    userInfo,
                                    param.getString(CRONTASKPARAM_DISPVALUE_ATTR));
                        } else if (CCIGuidLoaderConstants.TIMELIMIT_MBOATTR_NAME.equalsIgnoreCase(param.getString(CRONTASKPARAM_PARAMETER_ATTR))) {
                            timeLimit = validator.validateTimeLimit(userInfo,
                                    param.getString(CRONTASKPARAM_DISPVALUE_ATTR));
                        }
                    } catch (Exception e) {
                        // This is an error so add it to the errors hashtable
                        answer.put(param.getString(CRONTASKPARAM_PARAMETER_ATTR), e);
                    }
                }
                // Cross checks run only when every single-parameter check passed, so the settings
                // are built only from accepted values.
                if (answer.size() == 0) {
                    /*
                     * This is now where we carry out and cross parameter
                     * checking NOTE: all the individual parameters have
                     * previously been validate so these do not need to be
                     * redone.
                     */
                    CCIGuidLoaderSettings settings = new CCIGuidLoaderSettings(
                            action, objectList, timeLimit, whereClause);
                    // The result is either null or an array holding a key at index 0 and an
                    // exception at index 1, so at most one cross-parameter error is recorded.
                    Object[] crossParamChecks = settings.performCrossParamChecks(userInfo);
                    if (crossParamChecks != null) {
                        if (PmCciLogHelper.isDebugEnabled())
                            PmCciLogHelper.debugNote(CLASS, METHOD, "Storing " + crossParamChecks[0] + ":"
                                    + crossParamChecks[1]);
                        answer.put((String) crossParamChecks[0],
                                (Exception) crossParamChecks[1]);
                    }
                }
            }
        } catch (Throwable t) {
            // A RemoteException is rethrown as it is; any other failure, including runtime errors
            // from the checks, is wrapped in a RemoteException with a fixed message.
            t.printStackTrace();
            if (t instanceof RemoteException)
                throw (RemoteException) t;
            throw new RemoteException("Unable to validate cron task parameters", t);
        }
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
        return answer;
    }

    /**
     * This specifies the order in which the parameters inside the cron task
     * should be validated. This can be important if you have some parameters
     * that depend on other parameters.
     */
    @Override
    public String[] getValidateOrder() {
        final String METHOD="getValidateOrder";
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        if (PmCciLogHelper.isDebugEnabled())
            PmCciLogHelper.debugExit(CLASS, METHOD, "");
        // A new array is built on each call, giving the order Action, ObjectList, WhereClause,
        // TimeLimit.
        return new String[] { CCIGuidLoaderConstants.ACTION_MBOATTR_NAME, 
                              CCIGuidLoaderConstants.OBJECTLIST_MBOATTR_NAME,
                              CCIGuidLoaderConstants.WHERECLAUSE_MBOATTR_NAME,
                              CCIGuidLoaderConstants.TIMELIMIT_MBOATTR_NAME, };
    }

    /**
     * Builds a one-line trace of this mbo's own attributes, read first under the upper-case
     * attribute names and then under the mixed-case parameter names. If any read fails, the stack
     * trace is printed and only the text built so far is returned.
     */
    private String dumpAttrs(String method) {
        StringBuffer attrs = new StringBuffer();
        try {
            attrs.append(CCIGuidLoaderConstants.OBJECTLIST_MBOATTR_NAME
                    + ": " + getString(CCIGuidLoaderConstants.OBJECTLIST_MBOATTR_NAME));
            attrs.append(" "
                    + CCIGuidLoaderConstants.ACTION_MBOATTR_NAME + ": "
                    + getString(CCIGuidLoaderConstants.ACTION_MBOATTR_NAME));
            attrs.append(" "
                    + CCIGuidLoaderConstants.WHERECLAUSE_MBOATTR_NAME
                    + ": "
                    + getString(CCIGuidLoaderConstants.WHERECLAUSE_MBOATTR_NAME));
            attrs.append(" "
                    + CCIGuidLoaderConstants.TIMELIMIT_MBOATTR_NAME + ": "
                    + getInt(CCIGuidLoaderConstants.TIMELIMIT_MBOATTR_NAME));
            attrs.append(CCIGuidLoaderConstants.OBJECTLIST_MBOATTR_NAME
                    + ": " + getString(CCIGuidLoaderConstants.OBJECTLIST_PARAM_NAME));
            attrs.append(" "
                    + CCIGuidLoaderConstants.ACTION_MBOATTR_NAME + ": "
                    + getString(CCIGuidLoaderConstants.ACTION_PARAM_NAME));
            attrs.append(" "
                    + CCIGuidLoaderConstants.WHERECLAUSE_MBOATTR_NAME
                    + ": "
                    + getString(CCIGuidLoaderConstants.WHERECLAUSE_PARAM_NAME));
            attrs.append(" "
                    + CCIGuidLoaderConstants.TIMELIMIT_MBOATTR_NAME + ": "
                    + getInt(CCIGuidLoaderConstants.TIMELIMIT_PARAM_NAME));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return attrs.toString();
    }
}
