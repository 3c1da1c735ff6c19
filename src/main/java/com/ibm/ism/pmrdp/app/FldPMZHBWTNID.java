/*
 * Table domain for the PMZHBWTNID field, keyed to the PMZHBWTN table.
 */
package com.ibm.ism.pmrdp.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPMZHBWTNID extends MAXTableDomain {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public FldPMZHBWTNID(MboValue mbv) throws MXException {
		super(mbv);
		// Maps this field to the PMZHBWTNID column of PMZHBWTN, one key column to one.
		setKeyMap("PMZHBWTN", new String[]{"PMZHBWTNID"}, new String[]{"PMZHBWTNID"});

	}
    
    public void validate()
    throws MXException, RemoteException
{
	    

}


}
