package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a topology node spec, adding copying, flag refresh and uniqueness definition
 * setup.
 */
public interface TopologyNodeSpecMboRemote extends MboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Uses duplicate method defined in MboHelper, but updates uniqueness defn
	 * mbo also.
	 * 
	 * @param targetMboSet
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
    public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException,
            RemoteException;
    
	/**
	 * Re-inits the field flags of the attribute, based on the
	 * attributeInfo passed in.
	 * 
	 * @param attributeName
	 *            The attribute to re-init
	 * @param attrInfo
	 *            The spec attr info from topo mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
    public void reinitFieldFlags(String attributeName,
            SpecAttributeExtendedInfoMboRemote attrInfo) throws MXException,
            RemoteException;

	/**
	 * Adds a uniqueness definition, if none exists yet.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
    public void initUniquenessDefinition() throws MXException, RemoteException;
}
