/*
 * A reservation record that ties itself to its service instance. When it is added under a
 * ServiceInstanceMboRemote owner, it stores that owner's unique id in SERVICEINSTANCEID.
 * duplicate() goes through copy(), and skipCopyField decides which attributes the copy keeps.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class ServiceInstanceReservationRecordMbo extends Mbo implements ServiceInstanceReservationRecordMboRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Inc.\n5724-W78\n(C) Copyright Example Software Inc. 2010\nAll Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.";

	private static final Class CLASS = ServiceInstanceReservationRecordMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203385782L;

	public ServiceInstanceReservationRecordMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	public void init() throws MXException
	{
		super.init();
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// Delegates to copy(), which consults skipCopyField for each attribute, so duplicates
		// follow the same field rules as copies.
		return copy();
	}

	@Override
	public void add() throws MXException, RemoteException
	{
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// super.add() runs first, so the framework's defaults are in place before
		// SERVICEINSTANCEID is set. If there is no owner, or the owner is of another type, the
		// field keeps its default.
		super.add();

		MboRemote owner = getOwner();
		ServiceInstanceMboRemote serviceInstance = null;
		if (owner instanceof ServiceInstanceMboRemote)
		{
			serviceInstance = (ServiceInstanceMboRemote)owner;
			setValue(SCMBO.A_PMZHBSSVCIRR.SERVICEINSTANCEID.toString(), serviceInstance.getUniqueIDValue());
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// Returns false, meaning the field is copied, for SITEID, ORGID and every non-key
		// attribute. Any other key attribute returns true, so it is not copied; a key column
		// named, say, RRID would be left for the new record to fill.
		if ((mvi.getAttributeName().equalsIgnoreCase("SITEID") || mvi.getAttributeName().equalsIgnoreCase("ORGID") || !mvi.isKey()) == true)
			return false;
		else
			return true;
	}

}
