/*
 * Non-persistent set whose rows are PmScObjectSearch objects. The framework asks getMboInstance
 * for each new row, and this override supplies the search type rather than a generic row.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmScObjectSearchSet extends NonPersistentMboSet implements PmScObjectSearchSetRemote {
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	private static final long serialVersionUID = 7325204406683287324L;

	public PmScObjectSearchSet(MboServerInterface ms) throws RemoteException {        
		super(ms);
    }
	
	/**
	 * Called per row, with this set passed in as the row's owner.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException{
		return new PmScObjectSearch(ms);
	}
}
