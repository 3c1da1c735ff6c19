package com.ibm.ism.pmzhb.was.mbo.resource;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A set of all RequirementSpecification.
 */
public class RequirementsSpecMboSet extends SpecificationMboSet implements RequirementsSpecMboSetRemote {

	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "\n"
			+ "5724-W78"
			+ "\n"
			+ "(C) Copyright IBM Corp. 2010"
			+ "\n"
			+ "All Rights Reserved"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = RequirementsSpecMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	static final long serialVersionUID = 2302636664988252569L;

	/**
	 * Constructor to create a MBO set bound to a specific relationship from an
	 * MBO. Also called to create a typed MBo Set.
	 * 
	 * @param ms MboServerInterface
	 * @exception RemoteException if a remote RMI error occurs
	 */
	public RequirementsSpecMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Returns an instance of an RRequirementsSpecification MBO.
	 * 
	 * @param ms the MBO set that will contain the MBO
	 * @throws MXException any Maximo error
	 * @throws RemoteException if any RMI errors occur
	 * @return the MBO
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Called for each member the set loads or adds, so every member gets this package's add,
		// copy and search-operator rules.
		return new com.ibm.ism.pmzhb.was.mbo.resource.RequirementsSpecMbo(ms);
	}

} //class RequirementsSpecMboSet
