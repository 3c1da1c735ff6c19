/*
 * Multi-location field whose validate and action have empty bodies, so neither inherited check nor
 * inherited action runs; only the constructor passes through to FldMultiLocation.
 */
package com.ibm.ism.pmchg.app.ia;

import psdi.app.workorder.FldMultiLocation;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmChgFldMultiLocation extends FldMultiLocation
{
	public PmChgFldMultiLocation(MboValue mbv) throws MXException {
		super(mbv);		
	}
		
	public void validate() throws MXException, java.rmi.RemoteException 
	{
		
	}

	public void action() throws MXException, java.rmi.RemoteException 
    {
		
	}
}
