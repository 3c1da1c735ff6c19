/*
 * Validates the site of a related-record row through the inherited synonym domain check, then has
 * the owning CIResRelRec reject the row when its work order and site pair duplicates an existing
 * related record.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class FldCIResRelRecSiteid extends SynonymDomain {
    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    	
	
	public FldCIResRelRecSiteid(MboValue mbv) throws MXException {
		super(mbv);
	}
	

	public void validate () throws MXException, RemoteException {
		
    	MboRemote relRecMbo = this.getMboValue().getMbo();
    	relRecMbo.getString("siteid");
    	relRecMbo.getString("wonum");
		
		// Validate this value using the parent domain class
		super.validate();
		MboValue mbv = getMboValue();
		mbv.getAttributeName();
		CIResRelRec thisMbo = (CIResRelRec)mbv.getMbo();
		
        // Pairs the current wonum with the site value just entered, passing true as the third
        // argument to the owning record's check.
        thisMbo.checkDuplicateRelatedRecord(thisMbo.getString("wonum"), thisMbo.getString("siteid"), true);
			
	}
	
}
