/*
 * Adds two refresh actions to a data bean, and refreshRequests and refreshMessages run identical
 * steps and each return 1. Each prints a line to standard output, resets the bean, reloads the
 * table and fires a structure-changed event.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmZhbWasWOReuestsRecordsBean extends DataBean {

  static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
          + "US Government Users Restricted Rights - Use, duplication or\n"
          + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private final static Class PmZhbRARSearchAttributeBean = PmZhbWasWOReuestsRecordsBean.class;
  private final static String LOGGER = "maximo.application.pmzhb";

  public int refreshRequests() throws MXException, RemoteException {
    System.out.println("Refresh received");
    // The event is fired last, after reset and refreshTable, so listeners are told of the change
    // only once the table has been reloaded.
    reset();
    refreshTable();
    fireStructureChangedEvent();
    return 1;
  }

  public int refreshMessages() throws MXException, RemoteException {
    System.out.println("Refresh received");
    reset();
    refreshTable();
    fireStructureChangedEvent();
    return 1;
  }

}
