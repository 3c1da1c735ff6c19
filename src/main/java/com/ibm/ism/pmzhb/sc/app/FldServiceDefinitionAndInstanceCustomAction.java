package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinitionAndInstance's Custom 'action' This
 * field defines the sub list for the extended attribute for custom action
 * 
 */
public class FldServiceDefinitionAndInstanceCustomAction extends
		MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionAndInstanceCustomAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldServiceDefinitionAndInstanceCustomAction(MboValue mboValue)
			throws MXException, RemoteException {
		super(mboValue);
		final String METHOD = "FldServiceDefinitionAndInstanceCommodityGrp";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The relationship is built from the bound attribute's name, so one class can serve any
		// field that holds an action key.
		String thisAttrName = mboValue.getAttributeName();

		setRelationship("ACTION", "action = :" + thisAttrName);
		// only list actions defined for the service instance object
		setListCriteria("OBJECTNAME = '" + SCMBO.PMZHBSSVCI.PMZHBSSVCI + "'");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

}
