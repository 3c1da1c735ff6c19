/*
 * Builds a set of CI type records on top of the standard CI type set; getMboInstance makes each
 * record a CCICdmCiType bound to this set.
 */
package com.ibm.ism.cci.app.citype;

import java.rmi.RemoteException;

import psdi.app.citype.CdmCiTypeSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of CI types whose records are CCICdmCiType.
 */
public class CCICdmCiTypeSet extends CdmCiTypeSet implements CCICdmCiTypeSetRemote
{
	public CCICdmCiTypeSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CCICdmCiType(ms);
	}
}
