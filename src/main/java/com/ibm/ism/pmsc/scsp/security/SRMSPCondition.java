/*
 * A condition business object that adds nothing to its base customer-security condition. Its only
 * code passes the owning set to the base class, and SRMSPConditionRemote is its remote interface.
 */
package com.ibm.ism.pmsc.scsp.security;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusp.app.pluspsecgr.PlusPCondition;
import psdi.util.MXException;

public class SRMSPCondition extends PlusPCondition implements SRMSPConditionRemote {

	  public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" +
	                                         "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
	                                         "The source code for this program is not published or otherwise divested\n" +
	                                         "of its trade secrets, irrespective of what has been deposited with the\n" +
	                                         "U.S. Copyright Office.";

	  /**
	   * Hands the owning set straight to the base class, which does all the setup.
	   */
	  public SRMSPCondition(MboSet ms) throws MXException, RemoteException {
	    super(ms);
	  }

}
