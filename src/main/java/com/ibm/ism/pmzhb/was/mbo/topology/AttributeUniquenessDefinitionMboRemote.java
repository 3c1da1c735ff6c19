/*
 * Remote interface for uniqueness definitions. It holds the scope and attribute-name-handling
 * enums, the names of their value domains, and the duplicate-into-set operation that
 * AttributeUniquenessDefinitionMbo implements.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AttributeUniquenessDefinitionMboRemote extends MboRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public static enum UniquenessScope {
    NONE, GLOBAL, SERVICE_DEFINITION, TOPOLOGY, HOST, GROUP
  };
  
  public static enum AttrNameHandling {
    EXACT, WILDCARD, ALIAS_GROUP
  };  

  /**
   * These domain names are plain strings, and AttributeUniquenessGroupMbo shows the pattern of
   * translating an enum name through such a domain.
   */
  public static final String UNIQUENESS_SCOPE_DOMAIN = "PMZHBWATUSC";
  public static final String ATTR_NAME_HANDLING_DOMAIN = "PMZHBWATNHA";
  
  public MboRemote duplicate(MboSetRemote targetMboSet)
    throws MXException, RemoteException;
}
