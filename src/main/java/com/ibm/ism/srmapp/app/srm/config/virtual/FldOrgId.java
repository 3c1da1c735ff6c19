/*
 * Table-backed field domain that empties validate and action but inherits initValue and the rest
 * from MAXTableDomain.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldOrgId extends MAXTableDomain
{
	public FldOrgId(MboValue mbv)
		throws MXException, RemoteException
	{
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException
	{
		return;
	}

	/**
	 * Changing the value triggers nothing, because this body is empty.
	 */
	public void action() throws MXException, RemoteException
	{
		return;
	}

}
