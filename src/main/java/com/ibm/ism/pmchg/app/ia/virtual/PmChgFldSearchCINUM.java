/*
 * Field class that points the lookup and validation of a CI number at CI rows whose cinum equals
 * the owning record's cinum. Unlike the asset field, it adds no site filter and keeps the base
 * validation and action.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmChgFldSearchCINUM extends MAXTableDomain {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmChgFldSearchCINUM> CLASS = PmChgFldSearchCINUM.class;
	
	public PmChgFldSearchCINUM(MboValue mbv) throws RemoteException,MXException {
		super(mbv);
		String methodName = "init()";
		PmChgLogHelper.debugEntry(CLASS, methodName, "setting relationship cinum=:cinum ");
		// The :cinum bind is filled from the owning record each time the base class builds the
		// lookup set.
		setRelationship("CI", "cinum =:cinum");
		PmChgLogHelper.debugExit(CLASS, methodName, "");
	}
}
