/*
 * Keeps a task's scope and executing scope equal while its executing and target nodes are the same
 * node. When one of the two attributes changes, action copies the new value into the other. The
 * copy uses flags that skip access checks, validation and action, so it does not re-enter this
 * logic. validate does nothing.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldManagementPlanTaskScope extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5724-W78\n" + "(C) Copyright Example Vendor 2010\n" + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private final static Class CLASS = FldManagementPlanTaskScope.class;

    private final static String LOGGER = "maximo.application.pmzhb";

    public FldManagementPlanTaskScope(MboValue mbv) {
        super(mbv);

    }

    @Override
    public void action() throws RemoteException, MXException {
        final String METHOD = "action";
        LogHelper.debugEntry(LOGGER, CLASS, "action", null);
        MboRemote task = getMboValue().getMbo();

        // executing and target nodes are both set and are equal
        if (!task.isNull(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString())
                && !task.isNull(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString())
                && (task.getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString()) == task.getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString())))
        {
            String attrName = getMboValue().getName();

            String attrValue = getMboValue().getString();

            String attrValueOld = getMboValue().getPreviousValue().asString();

            // The other attribute is SCOPE when this one is EXECUTING_SCOPE. For any other
            // attribute name it is EXECUTING_SCOPE, so the pairing holds only when the class is
            // attached to one of these two.
            String otherAttrName = attrName.equalsIgnoreCase(SCMBO.A_PMZHBSMPLT.EXECUTING_SCOPE.toString()) ? SCMBO.A_PMZHBSMPLT.SCOPE.toString() : SCMBO.A_PMZHBSMPLT.EXECUTING_SCOPE
                    .toString();

            String otherAttrValue = task.getString(otherAttrName);

            // The copy happens only when the value really changed and differs from the other
            // attribute. For example, changing executing scope from A to B while scope is A sets
            // scope to B, whereas a value already equal to the other attribute copies nothing.
            if (!attrValue.equals(attrValueOld) && !attrValue.equals(otherAttrValue)) {
                task.setValue(otherAttrName, attrValue, MboConstants.NOACCESSCHECK + MboConstants.NOVALIDATION_AND_NOACTION);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, "action", null);
    }

    @Override
    public void validate() throws MXException, RemoteException {
    }

}
