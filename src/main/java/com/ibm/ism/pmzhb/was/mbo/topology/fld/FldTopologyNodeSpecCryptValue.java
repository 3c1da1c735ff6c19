/*
 * Field domain whose validate returns immediately, so any value entered for the field passes
 * through this class without being rejected.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyNodeSpecCryptValue extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public FldTopologyNodeSpecCryptValue(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    /**
     * Does not call super.validate, so the MAXTableDomain check against its related table never
     * runs for this field.
     */
    public void validate() throws MXException, RemoteException {
        return;
    }
}
