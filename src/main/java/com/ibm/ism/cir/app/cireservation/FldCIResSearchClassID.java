/*
 * Validates and looks up a search class id against SEARCHCLASS, matching the attribute that
 * carries this domain with searchclassid. It adds no validation beyond the inherited check.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCIResSearchClassID extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public FldCIResSearchClassID(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// Set domain and relationship attributes.
		String thisAttrName = getMboValue().getAttributeName();
		// The attribute name is read at construction, so the where clause and the key map follow
		// whichever attribute uses this domain.
		setRelationship("SEARCHCLASS", "searchclassid = :" + thisAttrName);

		setLookupKeyMapInOrder(new String[] { thisAttrName }, new String[] { "searchclassid" });
	}
}
