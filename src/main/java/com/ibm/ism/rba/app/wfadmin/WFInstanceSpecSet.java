/*
 * Specification-attribute set whose rows are WFInstanceSpec objects; SpecificationMboSet supplies
 * the set behaviour, and getMboInstance() only chooses the row class for each record the set
 * builds.
 */
package com.ibm.ism.rba.app.wfadmin;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of a workflow instance's specification attributes (WFInstanceSpec), copied from its process.
 */
public class WFInstanceSpecSet extends SpecificationMboSet implements WFInstanceSpecSetRemote {

    public WFInstanceSpecSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WFInstanceSpec(ms);
    }
}
