/*
 * Shows a change's current risk to the user once the action has run. For a PmChgWOChangeRemote, it
 * reads the risk attribute as text and passes it as the only argument of the pmchg
 * RiskCalculatedValue message through reportMessage. Any other record gets only the entry and exit
 * debug logs, and the parameters are ignored.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgReportRiskAction implements ActionCustomClass, MboConstants {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

    private final static Class<PmChgReportRiskAction> CLASS = PmChgReportRiskAction.class;

    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {

        final String methodName = "applyCustomAction";

        PmChgLogHelper.debugEntry(CLASS, methodName, "");

        if (mbo instanceof PmChgWOChangeRemote) {
            PmChgWOChangeRemote change = (PmChgWOChangeRemote) mbo;
            // Unlike the priority action, the value is read as a string and passed on without
            // conversion.
            String risk = change.getString("risk");
            change.reportMessage(new MXApplicationException("pmchg",
                    "RiskCalculatedValue", new Object[] { risk }));
        }

        PmChgLogHelper.debugExit(CLASS, methodName,
                "Exiting applyCustomAction.");

    }

}
