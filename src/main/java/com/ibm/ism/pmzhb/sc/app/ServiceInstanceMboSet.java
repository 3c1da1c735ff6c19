/*
 * A Maximo business-object set that builds each of its records as a ServiceInstanceMbo. All other
 * set behaviour, such as fetching, counting and saving, is inherited unchanged from MboSet.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServiceInstanceMboSet extends MboSet implements ServiceInstanceMboSetRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Inc.\n5724-W78\n(C) Copyright Example Software Inc. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.";

	private static final Class CLASS = ServiceInstanceMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2102636664988252269L;

	public ServiceInstanceMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// The framework calls this factory whenever the set needs a new record object, so each
		// record here is a ServiceInstanceMbo.
		return new ServiceInstanceMbo(ms);
	}

}
