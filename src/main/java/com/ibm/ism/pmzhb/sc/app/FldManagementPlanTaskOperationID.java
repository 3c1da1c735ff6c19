/*
 * When the operation id on a management plan task changes, action loads the operation whose id
 * equals the new value and copies that operation's number and owner onto the task. validate is
 * overridden with an empty body, so no table-domain check runs for this field.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Copies the operation number and owner from the chosen operation onto the task.
 */
public class FldManagementPlanTaskOperationID extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5724-W78\n" + "(C) Copyright Example Vendor 2010\n" + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private final static Class CLASS = FldManagementPlanTaskOperationID.class;
    private final static String LOGGER = "maximo.application.pmzhb";

    public FldManagementPlanTaskOperationID(MboValue mbv) {
        super(mbv);
    }

    @Override
    public void action() throws RemoteException, MXException {
        final String METHOD = "action";
        LogHelper.debugEntry(LOGGER, CLASS, "action", null);
        MboRemote mbo = getMboValue().getMbo();

        // The operation is looked up by its numeric id; a value with no match leaves the task
        // unchanged.
        long opId = getMboValue().getLong();

        // The relationship name and the object name are both the operation object. The where
        // clause holds the current id, so a new value gives a new filter.
        MboSetRemote opSet = mbo.getMboSet(WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(), WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(), WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID
                .toString()
                + " = " + opId);
        // Setting the relationship again and resetting makes the set query with the current id,
        // even if the owner hands back a set it already holds under this name with an older
        // filter.
        opSet.setRelationship(WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID.toString() + " = " + opId);
        opSet.reset();

        // Only the first matching row is used.
        if (opSet.count() > 0) {
            MboRemote op = opSet.getMbo(0);

            // Both values come from the same operation row, so the task's number and owner
            // describe one operation.
            mbo.setValue(SCMBO.A_PMZHBSMPLT.OPNUM.toString(), op.getString(WASMBO.A_PMZHBWTNOP.OPNUM.toString()));

            mbo.setValue(SCMBO.A_PMZHBSMPLT.OPOWNER.toString(), op.getString(WASMBO.A_PMZHBWTNOP.OPOWNER.toString()));
        }

        LogHelper.debugExit(LOGGER, CLASS, "action", null);
    }

    @Override
    public void validate() throws MXException, RemoteException {
    }
}
