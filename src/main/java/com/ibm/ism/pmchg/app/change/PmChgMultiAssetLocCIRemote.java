/*
 * Declares the remote contract for an outage-aware change target row: the outage check, the
 * related CI, and the names of the relationships the implementation reads for the CI and the
 * impacted-CI records.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.util.MXException;

public interface PmChgMultiAssetLocCIRemote extends MultiAssetLocCIRemote{

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
      "5725-E24\n" + //$NON-NLS-1$
      "(C)Copyright Acme Software 2007, 2012.\n" + //$NON-NLS-1$
      "All Rights Reserved.\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
      "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$


	public boolean hasOutage() throws MXException, RemoteException;

	public CIRemote getCI() throws MXException, RemoteException;


	/**
	 * Equals the relationship name that getCI queries.
	 */
	public static final String REL_CI = "CI"; //$NON-NLS-1$

	public static final String REL_IMPACTED = "PMCHGIMPACTED"; //$NON-NLS-1$
}
