/*
 * Non-persistent business object used as the row type of PmScObjectSearchSet; it adds no behaviour
 * of its own beyond NonPersistentMbo.
 */
package com.ibm.ism.pmsc.catalogcr;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PmScObjectSearch extends NonPersistentMbo implements PmScObjectSearchRemote {
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	private static final long serialVersionUID = 346741714872040700L;

	/**
	 * Built by PmScObjectSearchSet.getMboInstance, which passes the owning set in.
	 */
	public PmScObjectSearch(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }    
}
