/*
 * A class structure id field class that adds nothing of its own and passes its value to
 * FldClassStructureId.
 */
package com.ibm.ism.rba.app.action;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWFCommonClassStructureid extends FldClassStructureId {

	public FldWFCommonClassStructureid(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
}
