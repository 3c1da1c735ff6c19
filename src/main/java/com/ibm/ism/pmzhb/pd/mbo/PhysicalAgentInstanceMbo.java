/*
 * Business object for a physical agent instance. initialize seeds a record from an agent type with
 * a zero use count, the agent type's name, and the configured and installed flags both false.
 * duplicate relies on the framework copy, and skipCopyField decides for each attribute what that
 * copy carries: site and organization are kept, while any other key attribute is dropped so the
 * duplicate gets keys of its own.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PhysicalAgentInstanceMbo extends Mbo implements PhysicalAgentInstanceMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = MonitoringDefinitionInstanceMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	static final long serialVersionUID = 2616524468203330782L;
	
	public PhysicalAgentInstanceMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * The framework copy consults skipCopyField below for each attribute.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		
	}
	
	public void initialize(AgentTypeMboRemote agentType) throws MXException, RemoteException {
		final String METHOD = "initialize";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// set use count
		setValue(PDMBO.A_PMZHBPPAI.USECOUNT.toString(), 0);
		//
		// and copy the name of the owned agent type to the instance's name ...
		//
		setValue(PDMBO.A_PMZHBPPAI.NAME.toString(), agentType.getString(PDMBO.A_PMZHBPMAT.NAME.toString()));
		
		//
		// and by default they are not yet configured/installed.
		//
		setValue(PDMBO.A_PMZHBPPAI.ISCONFIGURED.toString(),false);
		setValue(PDMBO.A_PMZHBPPAI.ISINSTALLED.toString(),false);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
	}
	
	/**
	 * SITEID and ORGID are copied even when marked as key, so a duplicate stays in the same site
	 * and organization; any other key attribute returns true and is skipped, and every non-key
	 * attribute is copied.
	 */
	protected boolean skipCopyField(MboValueInfo valueInfo) throws RemoteException, MXException {
		
		/* we need to take care of common fields that are part of the key */
		
		if (valueInfo.getAttributeName().equalsIgnoreCase("SITEID")
				|| valueInfo.getAttributeName().equalsIgnoreCase("ORGID"))
			return false;
		
		if (valueInfo.isKey())
			return true;
				
		return false;
	}
	
	

}
