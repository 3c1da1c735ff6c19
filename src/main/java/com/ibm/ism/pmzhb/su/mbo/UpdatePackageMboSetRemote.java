package com.ibm.ism.pmzhb.su.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the update package mbo set
 */
public interface UpdatePackageMboSetRemote extends MboSetRemote {

	/** Copyright Line */
	static final String IBM_COPYRIGHT  = 
		"Licensed Materials - Property of Sample Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Sample Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	
	/**
	 * Adds an update package and creates its items from the owner
	 * 
	 * @return the added update package
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	MboRemote addWithItems() throws MXException, RemoteException;
}
