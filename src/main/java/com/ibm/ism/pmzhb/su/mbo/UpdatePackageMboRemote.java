package com.ibm.ism.pmzhb.su.mbo;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface UpdatePackageMboRemote extends StatefulMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	/**
	 * Internal status codes of the PMZHBUPKGSTATUS list. Only APPROVED and CANCELED packages can
	 * be deleted.
	 */
	static final String STATUS_CREATED = "CREATED";
	static final String STATUS_DESIGN = "DESIGN";
	static final String STATUS_WAPPR = "WAPPR";
	static final String STATUS_APPROVED = "APPROVED";
	static final String STATUS_CANCELED = "CANCELED";
	 

	void addLogEntry(String msgGroup, String msgKey, Object[] params,
			String logType, String woNum, String siteId) throws MXException,
			RemoteException;
	
	/**
	 * Creates the Update Package Items from the topology nodes and
	 * management plans of the given owner
	 * 
	 * @param owner The object owning the Update Packages Items
	 * 
	 */
	public void createUpdatePackageItems(MboRemote owner) throws MXException, RemoteException;
	 
	/**
	 * Duplicates the plans of selected plan items, drops unselected items, remaps node items to
	 * the instantiated nodes, then sets APPROVED.
	 */
	public void approve() throws MXException, RemoteException;

	
	/**
	 * Creates vector with the object ids of the topology node items
	 */
	
	
	public Vector<Long> createNodeItemsVector() throws MXException, RemoteException;
}
