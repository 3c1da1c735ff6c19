/*
 * Runs one server operation on a BlueCloud server for a landscape work order. The server id and
 * the operation are read from the input container under ServerID and ServerOp, the operation is
 * converted to its internal value through the PMRDPSERVEROP value list, and both are passed to
 * performServerOperation. A null mbo or one that is not a work order gets only entry and exit
 * logging. An MXApplicationException is handled by the base class and logged, not rethrown.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ActionCustomClassPerformServerOp extends
		ActionCustomClassBlueCloudBase implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final Class CLASS = ActionCustomClassPerformServerOp.class;

	// Input data to invoke BlueCloudAPI
	public static final String SERVEROP = "ServerOp";
	public static final String SERVERID = "ServerID";
   
	
	

	/**
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote,
	 *      java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		LandscapeWorkorderMboRemote lwo = null;
		MXServer mxserver = MXServer.getMXServer();

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;
			final InputContainer inputContainer = lwo.getInputContainer();
			String serverId = null;

			try {
				// Read the input parameters from the input container.
				serverId = inputContainer.getValue(SERVERID);
				String operation = inputContainer.getValue(SERVEROP);
				Translate translator = mxserver.getMaximoDD().getTranslator();
				// Maps the value stored in the container to the internal value of the
				// PMRDPSERVEROP list, and that internal value is what performServerOperation
				// receives.
				operation = translator.toInternalString("PMRDPSERVEROP",operation);
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BC operation "+operation);
				BlueCloudAPI bcAPI = (new BlueCloudAPIFactory()).getBlueCloudAPI();				
				bcAPI.performServerOperation(lwo, serverId, operation);
				
			} 
			catch (MXApplicationException e) 
			{
				handleBlueCloudExecption(lwo, e);
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BlueCloud invocation problem");
			}
		}
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}
}
