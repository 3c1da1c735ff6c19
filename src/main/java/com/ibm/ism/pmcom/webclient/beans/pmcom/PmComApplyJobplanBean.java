/*
 * Dialog data bean whose applyjopbplan handler only writes debug entry and exit log lines and
 * returns 1; it reads and changes no record.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmComApplyJobplanBean extends DataBean {
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final Class CLASS = PmComApplyJobplanBean.class;
	
	public PmComApplyJobplanBean() {
		super();
	}
	
	  public int applyjopbplan()
	    throws MXException, RemoteException
	  {
	    

	    LogHelper.debugEntry(CLASS, "applyjopbplan()", "");

	    LogHelper.debugExit(CLASS, "applyjopbplan()", "");
	    // Like startbpel and selectrecord in this package, the handler returns 1 as its event
	    // result.
	    return 1;
	  }
}
