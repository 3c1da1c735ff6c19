package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 
 * Method implementations for deleting a virtual server image. Backend calls are
 * directly performed from here
 * 
 * 
 */
public class DeleteVirtualServerImageAction extends TpmBaseInternalAction implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5724-W78\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
			"All Rights Reserved\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private static final Class CLASS = DeleteVirtualServerImageAction.class;

	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	/**
	 * Default Constructor
	 */
	public DeleteVirtualServerImageAction() {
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
	 * The returned id is the work order plus "01", so "3003" gives "300301".
	 */
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder) {
		// fake a deployment request id
		String deploymentRequestId = workorder + "01";
		return deploymentRequestId;
	}

	/**
	 * Parameters are passed to the backend unchanged.
	 */
	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map)
			throws MXException, RemoteException {
		return map;
	}
}
