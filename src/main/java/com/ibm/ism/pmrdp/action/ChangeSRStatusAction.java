package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Action to change the SR status to the given value
 *
 */
public class ChangeSRStatusAction implements ActionCustomClass
{
    /** Copyright statement for the file. */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n"
                    + "(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, "
                    + "duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

    /** Name of the class, used for logging messages. */
    public static final Class CLASS = ChangeSRStatusAction.class;

    /** Name of the logger to use, for log4j logging. */
    public static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Changes the status of the SR to the given value, which is passed in the first parameter as
     * the internal status.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
    {
        final String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        if (mbo instanceof SRRemote)
        {
            SRRemote sr = (SRRemote) mbo;
            // params is read without a length or null check, so an empty array throws before the
            // empty-status guard, and a non-String first parameter fails the cast.
            String intStatus = (String) params[0];
            if (StringUtil.isEmpty(intStatus))
            {
                LogHelper.warnNote(LOGGER, CLASS, METHOD, "empty status found, silently ignoring this action");
                LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
                return;
            }
            // The first parameter is an internal value; it is looked up under the value ID
            // "SRSTATUS|" plus that value to get the external status that changeStatus expects.
            String extstatus = WorkorderHelper.getValueFromValueID("SRSTATUS", "SRSTATUS|" + intStatus, sr);
            // No date is passed, and the memo names this action so status history shows where the
            // change came from.
            sr.changeStatus(extstatus, null, "Changed by ChangeSRStatusAction");
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        }
        else
        {
            // A non-SR mbo is logged as a warning and ignored rather than failing the calling
            // workflow or escalation.
            LogHelper.warnNote(LOGGER, CLASS, METHOD, "parameter mbo is not an SR, silently ignoring this action");
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
            return;
        }
    }

}
