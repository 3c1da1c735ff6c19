/*
 * Checks a related-record row's class against the TKCLASS synonym domain, then has the owning
 * CIResRelRec reject the row when its ticket and class pair duplicates an existing related ticket.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class FldCIResRelRecClass extends SynonymDomain {
    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
	
	
	public FldCIResRelRecClass(MboValue mbv) throws MXException {
		super(mbv);
		// Ties the inherited synonym validation and lookup to the TKCLASS domain.
		setDomainId("TKCLASS");
	}
	

	public void validate () throws MXException, RemoteException {
		
    	MboRemote relRecMbo = this.getMboValue().getMbo();
    	relRecMbo.getString("class");
    	relRecMbo.getString("ticketid");
		
		// Validate this value using the parent domain class
		super.validate();
		MboValue mbv = getMboValue();
		mbv.getAttributeName();
		CIResRelRec thisMbo = (CIResRelRec)mbv.getMbo();
		
        // Runs only after the domain check passes, so an invalid class surfaces as a domain error
        // before any duplicate check.
        thisMbo.checkDuplicateRelatedTicket(thisMbo.getString("ticketid"), thisMbo.getString("class"));
		
	}
	
}
