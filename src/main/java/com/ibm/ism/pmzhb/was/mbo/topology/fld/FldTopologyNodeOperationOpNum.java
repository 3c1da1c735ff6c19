/*
 * Domain for the operation number of a topology node operation. The constructor makes the field
 * read-only on records already saved, and maps OPNUM and OPOWNER from a picked record of the same
 * object onto this record. validate is left empty, so a value is accepted without being matched
 * against the table.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings({ "serial" })
public class FldTopologyNodeOperationOpNum extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    public FldTopologyNodeOperationOpNum(MboValue mbv) {

        super(mbv);

        // make the field read-only if record is not new
        if (!mbv.getMbo().toBeAdded())
        {
            // Once a record exists, its operation number can no longer be changed through this
            // field.
            mbv.setReadOnly(true);
        }

        // Source and target use the same two attribute names, so a pick copies both number and
        // owner together.
        setKeyMap(mbv.getMbo().getName(),
                new String[] { WASMBO.A_PMZHBWTNOP.OPNUM.toString(), WASMBO.A_PMZHBWTNOP.OPOWNER.toString() }, new String[] {
                        WASMBO.A_PMZHBWTNOP.OPNUM.toString(), WASMBO.A_PMZHBWTNOP.OPOWNER.toString() });
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        // skips the table domain validation
    }

}
