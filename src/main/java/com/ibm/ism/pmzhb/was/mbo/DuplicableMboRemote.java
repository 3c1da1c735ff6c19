/*
 * Declares the remote contract for business objects that can filter a copy: an implementation says
 * which field definitions to leave out and exposes the value definitions that copy logic walks
 * over.
 */
package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public interface DuplicableMboRemote extends MboRemote
{
	static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of Acme\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Acme Ltd. 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n" //$NON-NLS-1$
			+ " disclosure restricted by GSA ADP Schedule Contract with Acme Ltd." //$NON-NLS-1$
		;
		
	/**
	 * Returns true for a field definition whose value should not be carried into a copy.
	 */
	public abstract boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException;

	/**
	 * Supplies the MboValueInfo entries that copy logic iterates over.
	 */
	public abstract Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException;

}
