/*
 * Validates the secondary DNS field of a network configuration record by passing the attribute
 * named by SOA_MBO.A_PMZHBOZMNWC.SECONDARY_DNS to the inherited validateIPAddress check, with
 * debug entry and exit logging around it.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaNetworkConfigSecondaryDNS extends FldSoaNetworkConfigBase {
	private final static Class CLASS = FldSoaNetworkConfigSecondaryDNS.class;
	private final static String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public FldSoaNetworkConfigSecondaryDNS(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Any exception from validateIPAddress propagates out of this method, so the exit log line is
	 * written only when the address passes the check.
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		String METHOD_NAME = "validate"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		// validate secondary DNS
		validateIPAddress(attributeRef(SOA_MBO.A_PMZHBOZMNWC.SECONDARY_DNS));

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

}
