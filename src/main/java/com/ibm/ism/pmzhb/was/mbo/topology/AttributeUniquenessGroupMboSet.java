/*
 * Business-object set for uniqueness groups. Its factory method gives every member
 * AttributeUniquenessGroupMbo behaviour, including the owner-driven topology id and type setup.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AttributeUniquenessGroupMboSet
extends MboSet
implements AttributeUniquenessGroupMboSetRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  static final long serialVersionUID = 2102636664988252269L;

  public AttributeUniquenessGroupMboSet(MboServerInterface ms)
      throws RemoteException {
    super(ms);
  }

  /**
   * The framework calls this whenever the set needs a member object.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new AttributeUniquenessGroupMbo(ms);
  }
}
