package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The PmChgReportImpactACtion class is the action that launches a confirmation
 * dialog to notify the user of the changes calculated Impact value after
 * actions completion.
 */
public class PmChgReportImpactAction implements ActionCustomClass, MboConstants {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

    private final static Class<PmChgReportImpactAction> CLASS = PmChgReportImpactAction.class;

    /**
     * Invoked by the Report Impact action Action, which re-calculated its
     * value.
     * 
     * @param mbo
     *            The change that the action is being invoked against.
     * @param params
     *            The optional parameters, only logged.
     * @throws MXException
     * @throws RemoteException
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {

        final String methodName = "applyCustomAction";

        StringBuffer cAction = new StringBuffer();

        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                cAction.append(params[i] + ", ");
            }
        }
        PmChgLogHelper.debugEntry(CLASS, methodName,
                "Entering applyCustomAction: " + cAction.toString());
        // Only change records can report a message; any other MBO type just logs entry and exit.
        if (mbo instanceof PmChgWOChangeRemote) {
            // Boxed so it can be passed as a message argument.
            Integer impact = mbo.getInt("pmcomimpact");
            // The exception is handed to reportMessage instead of being thrown, so the action
            // finishes and the message shows the calculated impact.
            PmChgWOChangeRemote change = (PmChgWOChangeRemote) mbo;
            /* generate a confirmation exception */
            change.reportMessage(new MXApplicationException("pmchg",
                    "ImpactCalculatedValue", new Object[] { impact }));

        }
        PmChgLogHelper.debugExit(CLASS, methodName, "Exiting applyCustomAction.");
    }

}
