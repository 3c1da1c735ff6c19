package com.ibm.ism.pmsc.common.sla;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

/**
 * Per object type strategy; the factory gives each caller its own instance of the type, on which
 * setMbo is called before use.
 */
public interface PmScSLAFinder
{

	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
												"The source code for this program is not published or otherwise divested\n" +
												"of its trade secrets, irrespective of what has been deposited with the\n" +
												"U.S. Copyright Office.";

	public void setMbo(Mbo mbo);

	public void applySLAs() throws MXException, RemoteException;

}
