package com.ibm.tsd.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * Field CINUM of Bulletin Board
 * 
 * 
 */
public class PmtcoFldBBCINum extends MAXTableDomain {
	/**
	 * CI field of a bulletin board, checked against the CI table by cinum alone with no status
	 * filter.
	 */
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	/**
	 * constructor, set relationship
	 * 
	 * @param mbv
	 *            MboValue
	 * 
	 * 
	 * @exception MXException
	 *                standard maximo exception
	 * @exception RemoteException
	 *                standard remote exception
	 */
	public PmtcoFldBBCINum(final MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("CI", "cinum = :cinum");
		// Only cinum is copied back from the lookup.
		setLookupKeyMapInOrder(new String[] { "cinum" }, new String[] { "cinum" });

	}
}
