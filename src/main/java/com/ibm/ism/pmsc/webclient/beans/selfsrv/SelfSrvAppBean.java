/*
 * Application bean that differs from AppBean only by setting hasTableData to true before the
 * parent's initialization.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class SelfSrvAppBean extends AppBean {


	@Override
	public void initializeApp() throws MXException, RemoteException
	{
		super.initializeApp();
	}	

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		// Always set to true for App Bean.
		hasTableData = true;

		// The flag is set before this call, so the parent's setup sees it as true.
		super.initialize();
	}	

}
