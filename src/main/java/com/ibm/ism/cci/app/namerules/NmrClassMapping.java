package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * One class mapping row of a naming rule: a class structure that a class of another object links to.
 */
public class NmrClassMapping extends Mbo implements NmrClassMappingRemote
{
	public NmrClassMapping(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
