/*
 * Application service that only delegates to AppService; both constructors pass straight through,
 * and the second also hands the given MXServer to the superclass.
 */
package com.ibm.ism.srmapp.app.srm;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public final class SDAService extends AppService implements SDAServiceRemote {

	public SDAService() throws RemoteException {
		super();
	}

	public SDAService(MXServer mx) throws RemoteException {
		super(mx);
	}

}
