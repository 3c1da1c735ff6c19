/*
 * Listener workflow action that reuses the service-request creation of LSNRBPCreateSRAction and
 * adds one step: it fills the new request's EXTERNALSYSTEM with the external value mapped to
 * EMAIL.
 */
package com.ibm.tsd.pmsrv.emailstner.lsnworkflow;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.common.emailstner.lsnrworkflow.LSNRBPCreateSRAction;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmSRLSNRBPCreateSRAction extends LSNRBPCreateSRAction {
	static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);

	private final static Class CLASS = PmSRLSNRBPCreateSRAction.class;

	/**
	 * Asks the translator for the external value whose internal value is EMAIL in the TSDTKTSOURCE
	 * domain and writes it to EXTERNALSYSTEM. The cast is needed for getTranslator, so sr must be
	 * an Mbo instance.
	 */
	protected void setAdditionSRAttributes(MboRemote sr) throws MXException, RemoteException {
		String METHOD = "setAdditionSRAttributes"; 
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASS, METHOD, "" );	
		sr.setValue("EXTERNALSYSTEM", ((Mbo)sr).getTranslator().toExternalDefaultValue("TSDTKTSOURCE", "EMAIL", sr));
		
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASS, METHOD, "" );
	}
}
