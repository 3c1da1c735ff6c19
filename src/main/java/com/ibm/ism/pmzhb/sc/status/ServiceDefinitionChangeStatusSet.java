/*
 * Drives the service definition status dialog by creating ServiceDefinitionChangeStatus rows,
 * loading the service definition each change targets, and passing the chosen status and memo to
 * it. The inherited ChangeStatusSet flow calls getMboInstance for dialog rows, getMboIntoSet to
 * find the target, and changeMboStatus to apply the change. These three overrides are the only
 * behaviour this class adds.
 */
package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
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

public class ServiceDefinitionChangeStatusSet extends ChangeStatusSet  implements  NonPersistentMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+"5724-W78\n"
			+"(C) Copyright ExampleSoft 2010\n"
			+"All Rights Reserved\n"
			+"US Government Users Restricted Rights - Use, duplication or\n"
			+" disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";

	// Class variables
	private static final Class CLASS = ServiceDefinitionChangeStatusSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2102636664994224269L;

	/**
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public ServiceDefinitionChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException {
		// Unlike the management plan set, no signature-option name is assigned here, so the
		// inherited value of changeStatusButtonSigOption stays in effect.
		super(ms);
	}
	
	/**
	 *
	 * @param ms
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new ServiceDefinitionChangeStatus( ms );
	}

	/**
	 *
	 * @param mbo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException {
		final String METHOD = "getMboIntoSet";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Opens a new set of service definition records under the current user's info, which the
		// next lines limit to a single record.
		MboSetRemote changeServiceDefinitionSet = getMboServer().getMboSet(SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), getUserInfo());
		String key = SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString();
		// The placeholder takes the same attribute from the given mbo. A definition with id 7
		// gives PMZHBSSVCDID = 7, so at most that one record is loaded.
		SqlFormat sqf = new SqlFormat(mbo, key + " = :" + key);
		changeServiceDefinitionSet.setWhere(sqf.format());

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return changeServiceDefinitionSet;
	}

	/**
	 *
	 * @param serviceDefinition
	 * @param param
	 * @throws MXException
	 * @throws RemoteException
	 */
    protected void changeMboStatus(MboRemote serviceDefinition, MboRemote param) throws MXException, RemoteException {
    	// The target must implement ServiceDefinitionMboRemote, or the cast fails. Status and memo
    	// come from the dialog row, and the server's current date is used as the change date.
    	final String METHOD = "changeMboStatus";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        ((ServiceDefinitionMboRemote)serviceDefinition).changeStatus(param.getString("status"), MXServer.getMXServer().getDate(), param.getString("memo"));

    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
	
}
