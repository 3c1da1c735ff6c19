/*
 * Field class that ties the value to the RELATION table, matching relationnum to the owning
 * record's relationnum attribute. It adds no overrides, so values are checked by the inherited
 * MAXTableDomain validation using this relationship.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmChgFldSearchRelation extends MAXTableDomain {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmChgFldSearchRelation> CLASS = PmChgFldSearchRelation.class;
	
	public PmChgFldSearchRelation(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		String methodName = "init()";
		PmChgLogHelper.debugEntry(CLASS, methodName, "setting relationship relationnum=:relationnum");
		// The leading space in the where clause does not change the filter.
		setRelationship("RELATION", " relationnum=:relationnum");
		PmChgLogHelper.debugExit(CLASS, methodName, "");

	}

}
