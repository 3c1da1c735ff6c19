/*
 * Application bean whose PROVISION action is a placeholder: it prints a line to standard output,
 * shows a message box titled Provision New Server on the current event saying the feature is not
 * implemented yet, and returns 1 without changing any record.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PmZhbWasResourceDefinitionBean extends AppBean implements MboConstants {

  static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
          + "US Government Users Restricted Rights - Use, duplication or\n"
          + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public int PROVISION() throws MXException, RemoteException {
    System.out.println("Hello World in AppBean!");

    clientSession.showMessageBox(clientSession.getCurrentEvent(), "Provision New Server",
        "Sorry, this feature is not implemented yet.", 0);

    return 1;
  }


}
