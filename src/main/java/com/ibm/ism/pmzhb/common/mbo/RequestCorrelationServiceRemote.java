/*
 * Declares the remote operations of the request correlation service: creating a request for a
 * workflow instance and returning its ID, and three ways of ending a request by that ID. Every
 * method can fail with RemoteException as well as MXException.
 */
package com.ibm.ism.pmzhb.common.mbo;

import com.ibm.ism.pmzhb.common.Constants;

import java.rmi.RemoteException;

import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface RequestCorrelationServiceRemote extends AppServiceRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	public long createRequest(String workorder, String siteId,
			long workflowId, Constants.ReqCorType requestType,
			String correlationData) throws RemoteException, MXException;

	/**
	 * requestType is stored as given; the enum overload passes its toString() value here.
	 */
	public long createRequest(String workorder, String siteId,
			long workflowId, String requestType, String correlationData)
			throws RemoteException, MXException;

	public void closeRequest(long requestId) throws RemoteException,
			MXException;
	
	public void closeRequestAsync(long requestId) throws RemoteException,
	MXException;

	public void finishRequestAsync(long requestId) throws RemoteException,
	MXException;
}
