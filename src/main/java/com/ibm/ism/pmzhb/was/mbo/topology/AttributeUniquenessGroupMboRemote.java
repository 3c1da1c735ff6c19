/*
 * Remote interface for uniqueness groups, holding the group-type enum, its domain name and the
 * duplicate-into-set operation.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AttributeUniquenessGroupMboRemote extends MboRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public static enum UniquenessGroupType {
    SCOPE_GROUP, ALIAS_GROUP
  };

  /**
   * This value equals the literal domain name that AttributeUniquenessGroupMbo.add() passes to the
   * translator, so the two must be changed together.
   */
  public static final String UNIQUENESS_GROUP_TYPE_DOMAIN = "PMZHBWATUGTY";
  
  public MboRemote duplicate(MboSetRemote targetMboSet)
    throws MXException, RemoteException;
}
