/*
 * Web client data bean for an approval log. On initialization it calls getMbo with rising indexes
 * until one returns null, so every record of its set is loaded up front. execute only logs and
 * returns EVENT_CONTINUE.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom.util;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class WFApprovalLogBean extends DataBean
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
	   	 "(C)Copyright IBM Corporation 2007, 2012.\n" +
	   	 "All Rights Reserved.\n" +
	   	 "US Government Users Restricted Rights - Use, duplication \n" +
	   	 "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = WFApprovalLogBean.class;
	
	@Override
    protected void initialize() throws MXException, RemoteException
  {
     super.initialize();
     LogHelper.debugEntry(CLASS, "initialize()", "");
     
      LogHelper.debugExit(CLASS, "initialize()", "");
      
      // getMboSet is taken after super.initialize(), so the walk runs over the set the base class
      // has just set up.
      MboSetRemote mboSet = getMboSet();
      MboRemote mbo = null;      
      
      // Walk through the set so that every record gets fetched
      for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++)
      {
      }
  }
 
  /**
   * Does no work beyond entry and exit logging, and always returns EVENT_CONTINUE.
   */
  public int execute() throws MXException, RemoteException 
  {
        LogHelper.debugEntry(CLASS, "execute()", "");
        LogHelper.debugExit(CLASS, "execute() EVENT_CONTINUE", "");
        return DataBean.EVENT_CONTINUE;
  }
	

}
