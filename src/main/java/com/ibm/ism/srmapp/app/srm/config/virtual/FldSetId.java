package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSetId extends MAXTableDomain
{
    public FldSetId(MboValue mbv)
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
