/*
 * Binds a related-ticket field to the TICKET table, so a lookup or entry resolves against ticketid
 * and class. On validation it clears the work order reference and asks the owning record to reject
 * a ticket that is already related. The owning record must be a CIResRelRec, because validate
 * casts to it before the duplicate check.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCIResRelRecTicket extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public FldCIResRelRecTicket(MboValue mbv) throws MXException {
		super(mbv);
		// set domain and relationship attributes
		String thisAttr = this.getMboValue().getAttributeName();
		// The where clause binds the current value of whichever attribute carries this domain.
		this.setRelationship("TICKET", "ticketid = :" + thisAttr);

		// Define the LookupKeyMapInOrder using arrays
		String[] t = { "ticketid", "class" };
		String[] s = { "ticketid", "class" };

		this.setLookupKeyMapInOrder(t, s);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		if (this.getMboValue().isNull()) {
			return;
		}
		MboRemote relRecMbo = this.getMboValue().getMbo();
		relRecMbo.getString("class");
		relRecMbo.getString("ticketid");
		MboValue mbv = this.getMboValue();
		String thisAttr = mbv.getAttributeName();
		if (thisAttr.equals("TICKETID")) {
			MboRemote thisMbo = mbv.getMbo();
			// Setting a ticket id clears the work order pair, so a record holds a ticket or a work
			// order but not both. The match on TICKETID is case-sensitive, so a change to class
			// skips the clearing.
			thisMbo.setValueNull("wonum", 11L);
			thisMbo.setValueNull("siteid", 11L);
		}

		CIResRelRec thisMbo = (CIResRelRec) mbv.getMbo();
		thisMbo.checkDuplicateRelatedTicket(thisMbo.getString("ticketid"), thisMbo.getString("class"));
	}

}
