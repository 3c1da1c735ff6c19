/*
 * Non-persistent row that SDAMsadPropSet creates and fills with one group of NAME_PROPNAME,
 * NAME_PROPDESC and NAME_PROPVALUE attributes per system property.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class SDAMsadProp extends NonPersistentMbo implements
        SDAMsadPropRemote
{
	public SDAMsadProp(MboSet ms) 
		throws MXException, RemoteException
	{
		super(ms);
	}
}
