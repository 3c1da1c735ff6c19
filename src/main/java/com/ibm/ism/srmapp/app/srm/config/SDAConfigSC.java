package com.ibm.ism.srmapp.app.srm.config;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * The record of SDAConfigSCSet: one field a property of the configuration, filled by the set's setup().
 */
public class SDAConfigSC extends NonPersistentMbo implements NonPersistentMboRemote
{
	public SDAConfigSC(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
