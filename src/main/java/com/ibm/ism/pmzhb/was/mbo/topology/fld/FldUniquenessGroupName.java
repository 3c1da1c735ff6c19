/*
 * Table-domain binding for the uniqueness group name that configures nothing beyond what the
 * superclass constructor sets up.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field domain for the uniqueness group name; performs no validation.
 */
public class FldUniquenessGroupName extends MAXTableDomain {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Only hands the MboValue to MAXTableDomain; unlike FldTopologyRelationNodeName, it sets no
     * key map, relationship or list criteria.
     */
    public FldUniquenessGroupName(MboValue mbv) {
        super(mbv);
    }

    /**
     * Because super.validate is never invoked, this domain raises no validation error for any
     * value.
     */
    public void validate() throws MXException, RemoteException {
    }
}
