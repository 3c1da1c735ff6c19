/*
 * Plugs into a table-backed field but overrides validate, initValue and action with empty bodies,
 * so calling any of them on this field does nothing.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldBaseDomain extends MAXTableDomain
{
    /**
     * Passes the bound field value to MAXTableDomain; this class adds no setup of its own.
     */
    public FldBaseDomain(MboValue mbv)
		throws MXException, RemoteException
    {
        super(mbv);
    }

	public void validate() throws MXException, RemoteException
	{
		return;
	}

	public void initValue() throws MXException, RemoteException
	{
		return;
	}

	public void action() throws MXException, RemoteException
	{
		return;
	}


}
