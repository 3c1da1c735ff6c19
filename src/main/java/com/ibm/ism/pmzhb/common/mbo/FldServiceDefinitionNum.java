package com.ibm.ism.pmzhb.common.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * custom field class for the service definition lookup, overrides the action
 * method to clear the selected operation
 * 
 */
public class FldServiceDefinitionNum extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public FldServiceDefinitionNum(MboValue mbv) throws RemoteException, MXException {

		super(mbv);

		setRelationship("PMZHBSSVCD", "1=1");

		// Every service definition revision is offered in the lookup.
		setListCriteria("1=1");

		// copy across the values
		setLookupKeyMapInOrder(new String[] { "SDNUM", "DEFINITIONREVISION" }, new String[] { "SDNUM", "DEFINITIONREVISION" });
	}

	public void action() throws MXException, RemoteException {

		super.action();

		MboRemote mbo = getMboValue().getMbo();

		// A new service definition invalidates the chosen operation, so both operation keys are
		// cleared after the base action.
		mbo.setValueNull("OPNUM");
		mbo.setValueNull("OPOWNER");
	}
}
