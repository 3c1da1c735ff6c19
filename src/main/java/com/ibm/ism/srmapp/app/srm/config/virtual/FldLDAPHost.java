/*
 * Attaches MAXTableDomain behaviour to a field but stubs out validate, initValue and action, so
 * these hooks neither check, default nor react to the value.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLDAPHost extends MAXTableDomain
{
	/**
	 * Only forwards the field value to the superclass constructor.
	 */
	public FldLDAPHost(MboValue mbv)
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
