/*
 * Persistent set of catalog security rows; its only addition is making each row a
 * PmscCatalogSecurity, so the add and save checks in that class apply.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmscCatalogSecuritySet extends MboSet implements PmscCatalogSecuritySetRemote {
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

    public PmscCatalogSecuritySet(MboServerInterface cc) throws MXException, RemoteException {
        super(cc);
    }
    
    /**
     * Without this override the rows would be plain Mbo objects and the owner and duplicate checks
     * would not run.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // use PmscCatalogSecurity instead of Mbo 
        return new PmscCatalogSecurity(ms);
    }    
}
