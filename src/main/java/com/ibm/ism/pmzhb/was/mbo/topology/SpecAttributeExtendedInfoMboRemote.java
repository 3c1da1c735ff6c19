package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * MboRemote for the PMZHBWSAEXI object. The SpecAttributeExtendedInfo mbo class
 * stores extended info about any named specification attributes.
 */
public interface SpecAttributeExtendedInfoMboRemote extends MboRemote {

	/**
	 * Declares the targeted duplicate that topology duplication calls on each extended info
	 * record.
	 */
	String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";

	/**
	 * Duplicates this mbo into the target mbo set.
	 * 
	 * @param targetMboSet
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException;

}
