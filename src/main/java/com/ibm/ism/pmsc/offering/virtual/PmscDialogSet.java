/*
 * Non-persistent set whose rows are PmscDialog records. setup empties the set and returns null, so
 * the dialog starts with no rows and no selected record.
 */
package com.ibm.ism.pmsc.offering.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PmscDialogSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	public PmscDialogSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PmscDialog(ms);
	}
    public MboRemote setup() throws MXException, RemoteException
    {
        // Removing index 0 shifts the remaining rows down, so the loop keeps finding the next row
        // at index 0; three rows take three removals before getMbo(0) returns null.
        while (getMbo(0)!=null)
        {
            remove( 0 );
        }
        return null;
    }

}
