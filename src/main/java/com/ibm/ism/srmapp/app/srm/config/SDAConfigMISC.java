package com.ibm.ism.srmapp.app.srm.config;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * The record of SDAConfigMISCSet: one field a property of the configuration, filled by the set's setup().
 */
public class SDAConfigMISC extends NonPersistentMbo implements NonPersistentMboRemote
{
	public SDAConfigMISC(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
