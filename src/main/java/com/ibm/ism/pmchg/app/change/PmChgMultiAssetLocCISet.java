package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import psdi.app.ci.CIRemote;
import psdi.app.workorder.MultiAssetLocCISet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.util.MXException;

/**
 * Target set that builds PmChgMultiAssetLocCI rows, so every row it yields can be cast to the
 * remote interface below.
 */
public class PmChgMultiAssetLocCISet extends MultiAssetLocCISet implements PmChgMultiAssetLocCISetRemote {

	private static final Class<PmChgMultiAssetLocCISet> CLASS = PmChgMultiAssetLocCISet.class;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
	"5725-E24\n" + //$NON-NLS-1$
	"(C)Copyright Acme Software 2007, 2012.\n" + //$NON-NLS-1$
	"All Rights Reserved.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	public PmChgMultiAssetLocCISet(MboServerInterface ms) throws MXException,
	RemoteException {
		super(ms);
	}

	/**
	 *Gets a Collection of CIs that are experiencing Outage
	 */
	public Collection<CIRemote> getOutageCIs() throws MXException,
	RemoteException {
		final String METHOD = "getOutageCIs"; //$NON-NLS-1$
		// because any CI may be targeted numerous times on this change 
		// and because we want to filter out those that aren't experiencing outage
		// we're going to use a HashMap to keep track of the outage CIs
		HashMap<String, CIRemote> outageCIs = new HashMap<String, CIRemote>();
		MboSetEnumeration targetEnum = new MboSetEnumeration(this);
		while (targetEnum.hasMoreElements()) {
			PmChgMultiAssetLocCIRemote target = (PmChgMultiAssetLocCIRemote)targetEnum.nextMbo();
			if (target.hasOutage()){
				CIRemote targetCI = target.getCI();
				// An outage target with no attached CI adds nothing to the result.
				if (targetCI != null){
					outageCIs.put(targetCI.getString("CINUM"), targetCI); //$NON-NLS-1$
				}
			}
			else {
				PmChgLogHelper.debugNote(CLASS, METHOD, "target CI isn't experiencing outage so skipping: " + target.getString("CINUM")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Values come back in no set order and are backed by the map, which is local to this call.
		return outageCIs.values();
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,
	RemoteException {
		return new PmChgMultiAssetLocCI(ms);
	}
}
