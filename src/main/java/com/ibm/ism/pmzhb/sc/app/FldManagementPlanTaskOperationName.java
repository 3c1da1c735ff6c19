/*
 * Sets up an operation lookup for a management plan task's operation-name field. The constructor
 * points the domain at the operation table and limits the list to operations whose use is recorded
 * against the executing node's class or any of its ancestor classes. It maps the chosen
 * operation's id and name back onto the task and copies the name of an already related operation
 * into the field. validate rejects a null value after the inherited check, and action does
 * nothing.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldManagementPlanTaskOperationName extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5724-W78\n" + "(C) Copyright Example Vendor 2010\n" + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Class logger-name
     */
    private final static Class CLASS = FldManagementPlanTaskOperationName.class;
    private final static String LOGGER = "maximo.application.pmzhb";

    public FldManagementPlanTaskOperationName(MboValue mbv) {
        super(mbv);

        // set lookup filter
        final String METHOD = "FldManagementPlanTaskOperationName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        try {
            String whereClause = "PMZHBWTNOPID in (select OPERATION_ID from PMZHBWTNOPUSE where CLASSSTRUCTUREID in (select ANCESTOR from CLASSANCESTOR "
                    + "where CLASSSTRUCTUREID = :CLASSSTRUCTUREID))";

            // Rewriting the bind variable makes the class id come from the task's EXECUTINGNODE
            // relationship rather than from the task itself.
            whereClause = whereClause.replaceAll(":CLASSSTRUCTUREID", ":EXECUTINGNODE.CLASSSTRUCTUREID");

            // "1 = 1" relates every operation row, which leaves all filtering to the list criteria
            // set next.
            setRelationship(WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(), "1 = 1");
            setListCriteria(whereClause);
            setLookupKeyMapInOrder(new String[] { SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString(), mbv.getAttributeName() }, new String[] { WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID
                    .toString(), WASMBO.A_PMZHBWTNOP.NAME.toString() });

            // When the OPERATION relationship yields at least one row, only the first row's name
            // is copied into this field.
            Vector operations = mbv.getMbo().getMboDataSet(SCMBO.R_PMZHBSMPLT.OPERATION.toString());
            if (operations.size() > 0) {
                MboRemote operation = (MboRemote) operations.get(0);
                String name = operation.getString(WASMBO.A_PMZHBWTNOP.NAME.toString());
                mbv.setValue(name);
            }

        }
        catch (RemoteException re) {
            re.printStackTrace();
        }
        catch (MXException mx) {
            mx.printStackTrace();
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    @Override
    public void action() {

    }

    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        super.validate();

        MboValue mbv = getMboValue();
        // A null value raises the system "null" message, with the column title as its parameter.
        if (mbv.isNull()) {
            Object[] params = new String[] { mbv.getColumnTitle() };
            throw new MXApplicationException("system", "null", params);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

}
