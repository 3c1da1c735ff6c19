/*
 * Swaps in the CCI status handler: each CI type object returns a fresh CCICdmCiTypeStatusHandler
 * bound to itself whenever getStatusHandler is called.
 */
package com.ibm.ism.cci.app.citype;

import java.rmi.RemoteException;

import psdi.app.citype.CdmCiType;
import psdi.mbo.MboSet;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class CCICdmCiType extends CdmCiType implements CCICdmCiTypeRemote
{
    static final long serialVersionUID = 4257088922475921882L;
	public CCICdmCiType(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	protected StatusHandler getStatusHandler() 
	{
		return new CCICdmCiTypeStatusHandler(this);
	}	
}
