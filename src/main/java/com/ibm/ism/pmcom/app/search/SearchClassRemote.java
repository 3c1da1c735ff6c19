/*
 * Remote contract for a search-class record, which holds criteria for CIs or actual CIs. Field
 * validators in this package reach the parent through getParentSearchClass only when
 * parentsearchclassid is set, and then pass it to validateRelationRules. The matching methods test
 * or filter CI and actual CI records against the criteria.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.app.actualci.ActCIRemote;
import psdi.app.actualci.ActCISetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This MBO is used to define search criteria for CI's or Actual CI's
 */
public interface SearchClassRemote extends MboRemote {
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public boolean hasCriteria() throws MXException, RemoteException;

	public boolean meetsSearchCriteria(MboRemote mbo, String assetattrid) throws MXException, RemoteException;

	public boolean meetsCriteria(CIRemote CI) throws MXException, RemoteException;

	public boolean meetsCriteria(ActCIRemote actCI) throws MXException, RemoteException;
	
	public CISetRemote getMatchingSet(CISetRemote ciSet) throws MXException, RemoteException;
	
	public ActCISetRemote getMatchingSet(ActCISetRemote actCISet) throws MXException, RemoteException;
	
	/**
	 * Callers invoke this only after checking that parentsearchclassid is not null.
	 */
	public SearchClassRemote getParentSearchClass() throws MXException, RemoteException;
	
	/**
	 * The class structure and parent-target validators call this on a record with its parent, and
	 * it is also called on each child that has a non-null relation number.
	 */
	public void validateRelationRules(SearchClassRemote parent) throws MXException, RemoteException;
	
	public void validateAgainstSearchCriteria(MboRemote mbo) throws MXException, RemoteException;
	
	public void validateRelationship() throws MXException, RemoteException;

	public MboRemote duplicate(MboSetRemote mboSet) throws MXException, RemoteException;
	
	/* Clear out all of the classification information 
	 */
	public void clearClassification() throws RemoteException, MXException;
}
