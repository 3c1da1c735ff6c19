package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Change status set for service instances; each selected instance is loaded on its own and its
 * status changed.
 */
public class ServiceInstanceChangeStatusSet extends ChangeStatusSet implements
		NonPersistentMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Module variable for this class
	@SuppressWarnings("unchecked")
	private static final Class CLASS = ServiceInstanceChangeStatusSet.class;

	// Logger for this class
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2102636664994252269L;

	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ms
	 *            The mbo server interface
	 * @throws MXException
	 * @throws RemoteException
	 */
	public ServiceInstanceChangeStatusSet(MboServerInterface ms) throws MXException,
			RemoteException {

		super(ms);

	}

	/**
	 * Get Mbo instance of a Service Instance change status object
	 * 
	 * @param ms
	 *            MboSet
	 * @return New Service Instance change status object
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ServiceInstanceChangeStatus(ms);
	}

	/**
	 * Get the dataMboSet for a ServiceInstance selected on the UI.
	 * 
	 * @param mbo
	 *            ServiceInstance
	 * @return The PMZHBSSVCI mboset which is being worked on
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException {

		final String METHOD = "getMboIntoSet";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// A fresh set is opened for each selected instance, so the status change does not act on
		// the set shown in the screen.
		MboSetRemote changeServiceInstanceSet = getMboServer().getMboSet(
				SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), getUserInfo());

		String key = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString();
		// The bind variable takes the identifier value from the selected record, so the where
		// clause matches exactly that one instance.
		SqlFormat sqf = new SqlFormat(mbo, key + " = :" + key);

		changeServiceInstanceSet.setWhere(sqf.format());

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return changeServiceInstanceSet;
	}

	/**
	 * Changes the status of an existing Service Instance to the status set via the call to the
	 * method.
	 * 
	 * @param serviceInstance
	 *            MboRemote
	 * 
	 * @param changeStatusMbo
	 *            Dialog render object
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	protected void changeMboStatus(MboRemote serviceInstance, MboRemote changeStatusMbo)
			throws MXException, RemoteException {

		final String METHOD = "changeMboStatus";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		((ServiceInstanceMboRemote) serviceInstance).changeStatus(changeStatusMbo
				.getString("status"), MXServer.getMXServer().getDate(), changeStatusMbo
				.getString("memo"));

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

}
