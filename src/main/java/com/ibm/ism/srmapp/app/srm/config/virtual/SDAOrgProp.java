/*
 * Non-persistent row that SDAOrgPropSet fills with the NAME_PROPNAME, NAME_PROPDESC and
 * NAME_PROPVALUE attributes of organization-level properties.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class SDAOrgProp extends NonPersistentMbo implements
	SDAOrgPropRemote
{
	public SDAOrgProp(MboSet ms)
		throws MXException, RemoteException
	{
		super(ms);
	}
}
