package com.ibm.ism.pmsc.webclient.beans.change;

import com.ibm.ism.pmchg.webclient.beans.change.PmChgChangeAppBean;
import com.ibm.ism.pmsc.webclient.beans.offering.PmScOfferingDialogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Change application bean that can open the offering dialog for the change's service request.
 */
public class PmScChangeAppBean extends PmChgChangeAppBean {
	public PmScChangeAppBean() {
	}

	/**
	 * Method to invoke the offering selection dialog
	 * 
	 * @return the result of showing the offering dialog
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int OFDIALOG() throws RemoteException, MXException {
		MboRemote change = getMbo();
		MboSetRemote srSet = change.getMboSet("SR");
		// Only the first SR related to the change is passed on. If there is none, the helper
		// receives null.
		MboRemote sr = srSet.getMbo(0);

		// Launch the offering dialog
		return PmScOfferingDialogHelper.showOfferingDialog(clientSession, sr);
	}
}
