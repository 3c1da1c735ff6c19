/*
 * Declares the remote contract for a set of change target rows that returns the CIs under outage.
 * The implementation keeps one CI per CINUM, so a CI targeted by several rows appears only once.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;
import java.util.Collection;

import psdi.app.ci.CIRemote;
import psdi.app.workorder.MultiAssetLocCISetRemote;
import psdi.util.MXException;

public interface PmChgMultiAssetLocCISetRemote extends MultiAssetLocCISetRemote {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
	"5725-E24\n" + //$NON-NLS-1$
	"(C)Copyright Acme Software 2007, 2012.\n" + //$NON-NLS-1$
	"All Rights Reserved.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	public Collection<CIRemote> getOutageCIs() throws MXException, RemoteException;
}
