package com.ibm.tsd.pminc.emailstner.lsnrworkflow;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.common.emailstner.lsnrworkflow.LSNRBPCreateIncidentAction;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * This class implements the creation of incident record for SR
 */
public class PmIncLSNRBPCreateIncAction extends psdi.common.emailstner.lsnrworkflow.LSNRBPCreateIncidentAction {
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office."; //$NON-NLS-1$
	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private static final Class<PmIncLSNRBPCreateIncAction> CLASS = PmIncLSNRBPCreateIncAction.class;

	/**
	 * Generate the additional attributes that would be needed to be set in the
	 * newly created ticket.
	 * 
	 * @param attributes
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void setAdditionSRAttributes(HashMap<String, String> attributes)
			throws MXException, RemoteException {
		final String METHOD = "setAdditionSRAttributes";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASS, METHOD, "");

		// EXTERNALSYSTEM gets whatever external value the TSDTKTSOURCE domain maps to the internal
		// value EMAIL. Changing that domain mapping changes what is stored on every ticket created
		// from email.
		attributes.put(
				"EXTERNALSYSTEM",
				MXServer.getMXServer()
						.getMaximoDD()
						.getTranslator()
						.toExternalDefaultValue("TSDTKTSOURCE",
								"EMAIL"));

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASS, METHOD, "");
	}

}
