/*
 * Business-object set whose factory method makes every member a ResGrpRARRlnMbo. The constructor
 * only hands the server interface to MboSet, and everything else comes from the framework's set
 * behaviour.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ResGrpRARRlnMboSet
extends MboSet
implements ResGrpRARRlnMboSetRemote, MboSetRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = ResGrpRARRlnMboSet.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  private static final long serialVersionUID = 2102636664988252269L;

  public ResGrpRARRlnMboSet(MboServerInterface ms)
      throws RemoteException {
    super(ms);
  }

  /**
   * The MboSet machinery calls this whenever it needs a member object, so this one line binds the
   * set to its Mbo class.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new ResGrpRARRlnMbo(ms);
  }
}
