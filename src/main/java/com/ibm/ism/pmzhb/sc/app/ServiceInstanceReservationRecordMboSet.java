/*
 * A Maximo business-object set that builds each of its records as a
 * ServiceInstanceReservationRecordMbo. The add-time linking to the service instance and the copy
 * rules therefore apply to every record fetched or added through this set.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServiceInstanceReservationRecordMboSet extends MboSet implements ServiceInstanceReservationRecordMboSetRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Inc.\n5724-W78\n(C) Copyright Example Software Inc. 2010\nAll Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.";

	private static final Class CLASS = ServiceInstanceReservationRecordMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2102638664988252269L;

	public ServiceInstanceReservationRecordMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// The framework calls this factory whenever the set needs a new record object.
		return new ServiceInstanceReservationRecordMbo(ms);
	}

}
