/*
 * Business object used as the row type of PmscMaxUserSet. Its add override passes straight through
 * to the framework add, so new rows get only the base defaults.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmscMaxUser extends Mbo implements PmscMaxUserRemote {
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    
    /**
     * Constructor of PmscMaxUser
     * @param ms MboSet
     * @exception MXException
     * @exception RemoteException     
     */
    public PmscMaxUser(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
    
    @Override
    public void add() throws MXException, RemoteException
    {
        // The framework add runs unchanged; any field defaults come from the base class.
        super.add();
    }

}
