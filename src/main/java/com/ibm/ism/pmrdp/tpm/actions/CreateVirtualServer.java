package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 
 * Method implementations for creating a virtual server. Backend calls are
 * directly performed from here
 * 
 * 
 */
public class CreateVirtualServer extends TpmBaseInternalAction implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5724-W78\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
			"All Rights Reserved\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private static final Class CLASS = CreateVirtualServer.class;

	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	/**
	 * Default Constructor
	 */
	public CreateVirtualServer() {
	}

	/**
	 * Do the required actions when specified event occurs
	 * 
	 * @param mbo
	 *            The Mbo on which this action operates
	 * @param params
	 *            Any parameters required to complete the action, can be null
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

			super.applyCustomAction(mbo, params);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}


	/**
	 * The returned id is the work order plus "01", so "2002" gives "200201".
	 */
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder) {
		// fake a deployment request id
		String deploymentRequestId = workorder + "01";
		return deploymentRequestId;
	}

	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map)
			throws MXException, RemoteException {
		return adaptParams(map);
	}


	/**
	 * Copies the entries through unchanged, except that SWStackName (matched ignoring case) is
	 * replaced by SoftwareModuleID with its resolved DCM id.
	 */
	protected Map<String, String> adaptParams(Map<String, String> tpmParams) throws MXException, RemoteException {

		final String METHOD_NAME = "adaptParams"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> it = tpmParams.keySet().iterator();
		for (; it.hasNext();) {
			String key = it.next();
			String value = tpmParams.get(key);
			if (key.equalsIgnoreCase("SWStackName")) {
				// resolve the DCM id of the software stack
				TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
				// A backend lookup is made for each SWStackName key; the result is stored as
				// given, even if null.
				String allocationId = invocation.getDcmIdForCI(value);
				map.put("SoftwareModuleID", allocationId); //$NON-NLS-1$
			} else {
				map.put(key, value);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		return map;
	}
}
