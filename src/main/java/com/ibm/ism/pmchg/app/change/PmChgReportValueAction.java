/*
 * Reports any attribute of a change back to the user, with the attribute chosen by the action's
 * first parameter. The parameters are logged on entry. When the record is a PmChgWOChangeRemote
 * and a string name is given, that attribute's value and name go into the pmchg
 * WorkflowCalculatedValue message.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgReportValueAction implements ActionCustomClass, MboConstants {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

    private final static Class CLASS = PmChgReportValueAction.class;

    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {

        final String methodName = "applyCustomAction";

        StringBuffer cAction = new StringBuffer();

        // Each parameter is followed by a comma and a space, for the entry log only; for example
        // {"risk", 5} logs "risk, 5, ".
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                cAction.append(params[i] + ", ");
            }
        }
        PmChgLogHelper.debugEntry(CLASS, methodName,
                "Entering applyCustomAction: " + cAction.toString());
        // Nothing is reported when params is null or empty, or when its first element is not a
        // String, so a misconfigured action fails silently.
        if (mbo instanceof PmChgWOChangeRemote && params != null
                && params.length > 0 && params[0] instanceof String) {
            String attributeName = (String) params[0];
            PmChgLogHelper.debugNote(CLASS, methodName, "attributeName: "
                    + attributeName);
            MboValueData mboValue = mbo.getMboValueData(attributeName);
            // getDataAsObject keeps the attribute's own data type instead of forcing it to text.
            Object value = mboValue.getDataAsObject();
            PmChgWOChangeRemote change = (PmChgWOChangeRemote) mbo;
            // The value is the first message argument and the attribute name the second.
            change.reportMessage(new MXApplicationException("pmchg",
                    "WorkflowCalculatedValue", new Object[] { value,
                            attributeName }));
        }
        PmChgLogHelper.debugExit(CLASS, methodName,
                "Exiting applyCustomAction.");
    }

}
