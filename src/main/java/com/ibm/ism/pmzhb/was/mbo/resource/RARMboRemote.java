package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.app.generated.interfaces.SafeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the RAR business object.
 */
public interface RARMboRemote extends
		SafeMboRemote<WASMBO.A_PMZHBWRAR, WASMBO.R_PMZHBWRAR>, MboRemote, DuplicableMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/**
	 * Creates the associated CIAR with no data.
	 * 
	 * @throws psdi.util.MXException
	 * @throws RemoteException
	 */
	public void initRARMbo() throws RemoteException, MXException;

	/**
	 * Duplicates this RAR and its children into the target set.
	 * 
	 * @param targetNodeSet
	 * @return MboRemote to the new, duplicated object
	 * @throws RemoteException
	 * @throws MXException
	 */
	MboRemote duplicate(MboSetRemote targetNodeSet) throws RemoteException,
			MXException;

	/**
	 * Like duplicate, but it also copies each requirement's RAR line records and leaves DEFRREQID
	 * as it was copied.
	 */
	MboRemote duplicateDefinition(MboSetRemote targetNodeSet)
			throws RemoteException, MXException;

	/**
	 * Returns 0, 1, -1 or null, where null means the two RARs are not comparable. It is not a
	 * total order and does not implement Comparable.
	 */
	public Integer compareTo(RARMboRemote o) throws RemoteException,
			MXException;
	
	}
