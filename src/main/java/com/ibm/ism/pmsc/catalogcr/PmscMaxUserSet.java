/*
 * Persistent set whose rows are PmscMaxUser objects. The framework calls getMboInstance for each
 * new row, and this override supplies that type rather than a generic Mbo.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmscMaxUserSet extends MboSet implements PmscMaxUserSetRemote {
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    
    /**
     * Constructor of PmscMaxUserSet
     * @param cc MboServerInterface
     * @exception MXException
     * @exception RemoteException     
     */
    public PmscMaxUserSet(MboServerInterface cc) throws MXException, RemoteException {
        super(cc);
    }
    
    /**
     * Called per row, with this set passed in as the row's owner.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PmscMaxUser(ms);
    }
}
