/*
 * Opens the offering dialog for the first service request linked to the current work order,
 * passing the client session and that record to the shared offering dialog helper.
 */
package com.ibm.ism.pmsc.webclient.beans.workorder;

import com.ibm.ism.pmsc.webclient.beans.offering.PmScOfferingDialogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.webclient.beans.pluspwo.PlusPWorkorderAppBean;
import psdi.util.MXException;

public class PmScWorkorderAppBean extends PlusPWorkorderAppBean {
	public int OFDIALOG() throws RemoteException, MXException {
		MboRemote wo = this.getMbo();
		MboSetRemote srSet = wo.getMboSet("SR");
		MboRemote sr = (MboRemote) srSet.getMbo(0);
		
		return PmScOfferingDialogHelper.showOfferingDialog(clientSession, sr);
	}
}
