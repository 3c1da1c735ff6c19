/*
 * Looks up and validates a CI reservation entry through CIRES. It maps both ciresnum and
 * reservationnum between the target and source records, so a pick from the list fills both keys
 * together.
 */
package com.ibm.ism.cir.app.cireservation;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldCommonCIResNum extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public FldCommonCIResNum(MboValue mbv) {
		super(mbv);
		// set domain and relationship attributes
		setRelationship("CIRES", "");

		// Define the LookupKeyMapInOrder using arrays
		// for target and source respectively
		String[] t = { "ciresnum", "reservationnum" };
		String[] s = { "ciresnum", "reservationnum" };

		this.setLookupKeyMapInOrder(t, s);
	}
}
