/*
 * Remote interface of the impacted CI set: it exposes the history lookups for CIs and for assets,
 * each for a single record or a whole set, and the collection of outage CIs.
 */
package com.ibm.ism.pmchg.app.ia;

import java.rmi.RemoteException;
import java.util.Collection;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 
 * Remote class for {@link PmChgImpactedCISet}
 * 
 */
public interface PmChgImpactedCISetRemote extends MboSetRemote {
	/**
	 * The single-record CI lookup ends in CIMboSet and the set form below ends in CiMboSet, so the
	 * two are separate names, not overloads.
	 */
	public MboSetRemote getHistoricalImpactedCIMboSet(
			MboRemote multiassLocCiMbo) throws MXException, RemoteException;

	public MboSetRemote getHistoricalImpactedCiMboSet(
			MboSetRemote multiassLocCiMboSet) throws MXException,
			RemoteException;

	public MboSetRemote getHistoricalImpactedAssetMboSet(
			MboRemote multiassLocCiMbo) throws MXException, RemoteException;

	public MboSetRemote getHistoricalImpactedAssetMboSet(
			MboSetRemote multiassLocCiMboSet) throws MXException,
			RemoteException;

	public Collection<CIRemote> getOutageCIs() throws MXException,
			RemoteException;
}
