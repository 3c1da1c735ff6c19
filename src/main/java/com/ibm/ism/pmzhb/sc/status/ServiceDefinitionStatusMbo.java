package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * History row recording one status change of a service definition.
 */
public class ServiceDefinitionStatusMbo extends Mbo implements ServiceDefinitionStatusMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Module variable for this class
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static final Class CLASS = ServiceDefinitionStatusMbo.class;

	// Logger for this class
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616522368203330422L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            the mbo set
	 * @throws RemoteException
	 *             A Remote exception
	 */
	public ServiceDefinitionStatusMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Duplicate
	 * 
	 * @throws RemoteException
	 *             A Remote exception
	 * @throws MXException
	 *             Basic Maximo exception
	 * @return Returns the copy of this record.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		// Delegates to copy, so skipCopyField decides which fields are carried over.
		return copy();
	}

	/**
	 * Adds the record and fills it from the owning service definition.
	 * 
	 * @throws RemoteException
	 *             A Remote exception
	 * @throws MXException
	 *             Basic Maximo exception
	 */
	@Override
	public void add() throws MXException, RemoteException {

		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The base add runs first so defaults are in place before the owner values overwrite them.
		super.add();

		MboRemote owner = getOwner();
		ServiceDefinitionMboRemote serviceDefinition = null;

		// Values are filled only when the owner is a service definition; otherwise the row is left
		// with only its defaults.
		if (owner instanceof ServiceDefinitionMboRemote) {

			serviceDefinition = (ServiceDefinitionMboRemote) owner;

			this.setValue(SCMBO.A_PMZHBSDST.SERVICEDEFINITIONID.toString(),
					serviceDefinition.getUniqueIDValue());

			// Flag 11 is passed on these writes so they are not blocked by the field's normal
			// access and validation rules.
			this.setValue(SCMBO.A_PMZHBSDST.STATUS.toString(),
					serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.STATUS.toString()),
					11L);

			this.setValue(SCMBO.A_PMZHBSDST.CHANGEDATE.toString(),
					serviceDefinition.getDate(SCMBO.A_PMZHBSSVCD.STATUSDATE.toString()),
					11L);

			this.setValue(SCMBO.A_PMZHBSDST.CHANGEBY.toString(), getUserInfo().getUserName(),
					11L);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Override the skipCopy method so that key fields are not copied, except SITEID and ORGID
	 * 
	 * @param mvi
	 *            The mbo value info bean to determine whether the field should be copied.
	 * @throws MXException
	 *             Basic Maximo exception.
	 * @throws RemoteException
	 *             A Remote exception
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

		// Key fields are skipped so a copy receives new keys, while site and organization stay the
		// same as the source.
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
				&& !mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi.isKey()) {
			return true;
		}
		else {
			return false;
		}
	}
}
