/*
 * Business object that adds no behaviour to Mbo; its constructor only passes the owning set to the
 * superclass.
 */
package com.ibm.ism.srmapp.app.srm.config;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SDAConfigLog extends Mbo implements SDAConfigLogRemote {

	public SDAConfigLog(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
