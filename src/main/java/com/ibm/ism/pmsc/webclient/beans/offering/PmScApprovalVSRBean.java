/*
 * Adds an OFDIALOG action that opens the offering dialog for this bean's current record through
 * the shared helper.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmScApprovalVSRBean extends ApprovalVSRBean {

	public int OFDIALOG() throws RemoteException, MXException {
		return PmScOfferingDialogHelper.showOfferingDialog(clientSession,
				getMbo());
	}
	
}
