/*
 * Field class for the operation lookup that limits choices to operations of one service definition
 * revision and copies the chosen pair back into the record. The constructor sets the relationship,
 * then the list filter, then the key map.
 */
package com.ibm.ism.pmzhb.common.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * custom field class that lists only the operations of the selected service definition revision
 *
 */
public class FldOperationNum extends MAXTableDomain {
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public FldOperationNum(MboValue mbv) throws RemoteException, MXException {

		super(mbv);

		// A 1=1 relationship puts no join condition on PMZHBWTNOP, so the filtering comes from the
		// list criteria set next.
		setRelationship("PMZHBWTNOP", "1=1");

		// The :sdnum and :definitionrevision binds take values from the current record, so only
		// operations in plans of owner type 'D' for that definition revision are listed.
		setListCriteria("(OPNUM,OPOWNER) in "+ "(SELECT DISTINCT OPNUM,OPOWNER FROM PMZHBSMPLT WHERE PMZHBSMPLNID IN (SELECT PMZHBSMPLNID FROM PMZHBSMPLN WHERE OWNERTYPE = 'D' AND SERVICEDEFINITIONORINSTANCEID IN (SELECT PMZHBSSVCDID FROM PMZHBSSVCD"
				+ " WHERE SDNUM =:sdnum AND DEFINITIONREVISION =:definitionrevision)))");

		// copy across the values
		setLookupKeyMapInOrder(new String[] { "OPNUM", "OPOWNER" }, new String[] { "OPNUM", "OPOWNER" });
	}
}
