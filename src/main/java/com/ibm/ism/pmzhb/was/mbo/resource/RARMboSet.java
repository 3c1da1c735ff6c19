/*
 * Set class for RAR records. The framework builds each member through getMboInstance, so records
 * fetched or added here get RARMbo behaviour such as cascading deletes and owner-based setup on
 * add.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class RARMboSet extends MboSet implements RARMboSetRemote, MboSetRemote {

  static final String IBM_COPYRIGHT =
  "Licensed Materials - Property of Examplesoft\n"
      + "5724-W78\n"
      + "(C) Copyright Examplesoft Ltd. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n " 
      + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  private static final Class CLASS = RARMboSet.class;

  private static final String LOGGER = "maximo.application.pmzhb";

  private static final long serialVersionUID = 2102636664988252269L;

  public RARMboSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  /**
   * Returns a new RARMbo bound to this set for each record the set creates.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new RARMbo(ms);
  }
}
