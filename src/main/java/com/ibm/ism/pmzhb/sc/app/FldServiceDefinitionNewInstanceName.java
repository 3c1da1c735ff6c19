/*
 * Rejects a proposed service-instance name when the service definition on this field's record
 * already has an instance with that name. The check reads service-instance rows through a separate
 * set opened with the definition's user info, filtered by the definition's unique id and the name.
 * The set is closed on both the error path and the success path. action only writes debug entry
 * and exit lines.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinitionNewInstanceName's 'NAME' we
 * check that we have a unique service instance name within the given service definition
 * 
 */
public class FldServiceDefinitionNewInstanceName extends MAXTableDomain {

	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionNewInstanceName.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param mboValue
	 */
	public FldServiceDefinitionNewInstanceName(MboValue mboValue) {
		super(mboValue);

	}

	@Override
	public void validate() throws MXException, RemoteException {
		
		final String METHOD = "validate()";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		MboValue mbv = getMboValue();
		String newServiceInstanceName = mbv.getString();
		ServiceDefinitionMbo serviceDefinition = (ServiceDefinitionMbo)mbv.getMbo();

		MboSetRemote svciSet = MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), serviceDefinition.getUserInfo());
		// The QBE filters on both columns. For example, definition id 42 with the name web01
		// selects only instances of definition 42 named web01.
		svciSet.setQbe(new String [] { SCMBO.A_PMZHBSSVCI.SERVICEDEFINITIONID.toString(),
				SCMBO.A_PMZHBSSVCI.NAME.toString() }, 
				new String[] { Long.toString(serviceDefinition.getUniqueIDValue()), newServiceInstanceName });
		
		// Exact match compares the name as a whole value rather than as a pattern, and reset then
		// runs the query with these filters.
		svciSet.setQbeExactMatch(true);
		svciSet.reset();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "found " + svciSet.count() + " Mbos with same name");
		if( svciSet.count() > 0 ) {
			svciSet.close();
			// The error message receives the rejected name as its argument.
			throw new PmZhbApplicationException(
					"ctjzh", "CTJZH0068E",
					new Object[]{newServiceInstanceName} );
		}
		svciSet.close();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD="action()";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	
}
