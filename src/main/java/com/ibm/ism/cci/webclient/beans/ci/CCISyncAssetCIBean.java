package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.plusp.webclient.beans.plusporg.PlusPSynchronizeCustomerBean;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The Customer Admin Sync Actual Customer Dialog Bean handles the sync method.
 */
public class CCISyncAssetCIBean extends PlusPSynchronizeCustomerBean {

	/** Copyright statement */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * current class
	 */
	private static final Class<CCISyncAssetCIBean> CLASS = CCISyncAssetCIBean.class;

	/**
	 * Executes the sync customer action of the CCI
	 * 
	 * @return the result of executing the sync relation
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int copyCustomers() throws RemoteException, MXException {
		// The inherited copy customers action is routed to the asset CI sync.
		return syncAssetCI();
	}

	/**
	 * Synchronises Actual customer.
	 * 
	 * @return the result of executing the sync relation
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int syncAssetCI() throws RemoteException, MXException {
		final String METHOD = "syncAssetCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// The sync and its message run only when runLongOp returns true; the string names this
		// method.
		if (clientSession.runLongOp(this, "syncAssetCI")) {
			final int result = TAMITAssetCISyncUtil
					.synchronizeAssetCI(getMbo());
			// The count returned by the sync is the message parameter, e.g. 3 updated records
			// gives "3".
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"ccici", "syncDataRecordsUpdated", new String[] { Integer
							.toString(result) });
		}
		// The dialog is closed with dialogok only after the long operation has completed.
		if (clientSession.hasLongOpCompleted()) {
			WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app
					.getCurrentPageId(), null, clientSession));
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

}
