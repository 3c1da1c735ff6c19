/*
 * Backs a button that answers by showing a fixed message box from the ctjzh message group, with
 * key CTJZH3100E and no substitution parameters.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class LaunchWFBean extends AppBean
{
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                      "5724-W78\n" +
                                      "(C) Copyright IBM Corp. 2010\n" +
                                      "All Rights Reserved\n" +
                                      "US Government Users Restricted Rights - Use, duplication or\n" +
                                      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * Returns 1 whatever the session state; no record is read or changed here.
    */
   public int launchwf() throws MXException, RemoteException {
	   clientSession.showMessageBox("ctjzh", "CTJZH3100E", null);
	   return 1;
   }
  
  
}
