/*
 * Binds a related-work-order field to WORKORDER by wonum and siteid. On validation it clears any
 * ticket reference and then asks the owning CIResRelRec to reject a duplicate work order. It
 * mirrors the ticket field, so each of the two lookups clears the other's keys.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCIResRelRecWorkOrder extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public FldCIResRelRecWorkOrder(MboValue mbv) throws MXException {
		super(mbv);
		// set domain and relationship attributes
		this.setRelationship("WORKORDER", "");

		// Define the LookupKeyMapInOrder using arrays
		String[] t = {"wonum", "siteid"};
		String[] s = {"wonum", "siteid"};

		this.setLookupKeyMapInOrder(t, s);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		if (this.getMboValue().isNull()) {
			return;
		}
		MboValue mbv = this.getMboValue();
		String thisAttr = mbv.getAttributeName();
		// Only the WONUM attribute clears ticketid and class. A siteid change keeps the ticket
		// keys but still runs the duplicate check below.
		if (thisAttr.equals("WONUM")) {
			MboRemote thisMbo = mbv.getMbo();
			thisMbo.setValueNull("ticketid", 11L);
			thisMbo.setValueNull("class", 11L);
		}
		CIResRelRec thisMbo = (CIResRelRec) mbv.getMbo();
		thisMbo.checkDuplicateRelatedRecord(thisMbo.getString("wonum"), thisMbo.getString("siteid"), true);
	}

}
