/*
 * Business-object set for uniqueness definitions. Its factory method gives every member
 * AttributeUniquenessDefinitionMbo behaviour, so add() initialization and copy rules apply to each
 * record the set creates.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AttributeUniquenessDefinitionMboSet
extends MboSet
implements AttributeUniquenessDefinitionMboSetRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  static final long serialVersionUID = 2102636664988252269L;

  public AttributeUniquenessDefinitionMboSet(MboServerInterface ms)
      throws RemoteException {
    super(ms);
  }

  /**
   * The framework calls this for each member the set needs, which is what ties the set to
   * AttributeUniquenessDefinitionMbo.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new AttributeUniquenessDefinitionMbo(ms);
  }
}
