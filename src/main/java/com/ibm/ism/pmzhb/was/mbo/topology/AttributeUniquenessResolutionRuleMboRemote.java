/*
 * Remote interface for resolution rules, holding the rule-type enum, its domain name and the
 * duplicate-into-set operation that AttributeUniquenessDefinitionMbo calls on the first rule.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AttributeUniquenessResolutionRuleMboRemote extends MboRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * INCREMENT is the only rule type declared.
   */
  public static enum UniquenessResolutionRuleType {
    INCREMENT
  };
  
  public static final String UNIQUENESS_RESOLUTION_RULE_TYPE_DOMAIN =
    "PMZHBWATURRTY";
  
  public MboRemote duplicate(MboSetRemote targetMboSet)
    throws MXException, RemoteException;
}
