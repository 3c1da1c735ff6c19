/*
 * Business object for an attribute uniqueness definition kept under a topology node spec. When it
 * is added under a node spec, add() copies the topology, node and spec ids down the owner chain
 * and builds the definition id from the node classification and the spec's asset attribute. The
 * framework's copying is steered by skipCopyField and the static skipCopyFieldNames set.
 * duplicate(target) copies the record through MboHelper and then takes along only the first
 * resolution rule, whose own add() sets its definition id when its owner is a definition.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class AttributeUniquenessDefinitionMbo
extends Mbo
implements AttributeUniquenessDefinitionMboRemote, DuplicableMboRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = AttributeUniquenessDefinitionMbo.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  static final long serialVersionUID = 2616524468203330782L;

  /**
   * Attributes left out of copies: the three owner-derived ids that add() sets from the new owner
   * chain, IS_VIOLATED, and the message fields. The set is filled once at class load and shared by
   * all instances.
   */
  private static Set<String> skipCopyFieldNames = null;
  static {
    skipCopyFieldNames = new HashSet<String>();
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.TOPOLOGY_ID.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_ID.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_SPEC_ID.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.IS_VIOLATED.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.MESSAGE_GROUP.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.MESSAGE_KEY.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.MESSAGE_TYPE.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUD.FULL_MSG_TEXT.toString());
  }
  
  public AttributeUniquenessDefinitionMbo(MboSet ms)
      throws RemoteException {
    super(ms);
  }
  
  @Override
  public void init() throws MXException {
    // Initialization here is only this LogEntryHelper call on the current record.
    LogEntryHelper.initFullMessageText(this);
  }
  
  /**
   * Creates a copy of this AttributeUniquenessDefinitionMbo
   * and returns it as a java.rmi.Remote.
   */
  @Override
  public MboRemote duplicate() throws MXException, RemoteException {
    // The framework's copy() puts the new record in this Mbo's own set, and skipCopyField decides
    // which attributes it leaves out.
    return this.copy();
  }

  /**
   * Creates a duplicate of this AttributeUniquenessDefinitionMbo
   * including its first resolution rule MBO in the given MBO set
   * and returns the new object as a java.rmi.Remote.
   */
  public MboRemote duplicate(MboSetRemote targetMboSet)
      throws MXException, RemoteException {
    // The definition is copied first so that a new record exists. newRuleSet is then opened from
    // newMbo, which makes the new definition the owner of any rule added to it.
    MboRemote newMbo = MboHelper.duplicateMbo(this, targetMboSet);
    MboSetRemote ruleSet = this.getMboSet(
        WASMBO.R_PMZHBWATUD.UNIQUENESS_RESOLUTION_RULE.toString());
    MboSetRemote newRuleSet = newMbo.getMboSet(
        WASMBO.R_PMZHBWATUD.UNIQUENESS_RESOLUTION_RULE.toString());
    // With zero rules nothing more is copied. With three rules, only the rule at index 0 reaches
    // the new definition.
    if (ruleSet.count() > 0) {
      // only the first rule is duplicated
      AttributeUniquenessResolutionRuleMboRemote rule =
        (AttributeUniquenessResolutionRuleMboRemote)ruleSet.getMbo(0);
      // The rule's copy skips UNIQUENESS_DEF_ID, so it does not keep the old definition's id.
      rule.duplicate(newRuleSet);
    }
    return newMbo;
  }
  
  // inits owner dependent attributes
  // add.event: owner == TopologyNodeSpec
  public void add()
      throws MXException, RemoteException {
    // Only a node-spec owner triggers initialization, and under any other owner none of these
    // fields is set. The spec's owner is cast to TopologyNodeMboRemote without a check.
    if (this.getOwner() instanceof TopologyNodeSpecMboRemote) {
      MboRemote nodeSpec = (MboRemote)this.getOwner();
      TopologyNodeMboRemote node =
        (TopologyNodeMboRemote)nodeSpec.getOwner();
      long topologyId = node.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
      this.setValue(WASMBO.A_PMZHBWATUD.TOPOLOGY_ID.toString(),
          topologyId);
      this.setValue(WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_ID.toString(),
          node.getUniqueIDValue());
      this.setValue(WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_SPEC_ID.toString(),
          nodeSpec.getUniqueIDValue());
      String nodeClassificationId = node.getClassificationID();
      String assetAttrId =
        nodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());
      // For classification id C1 and asset attribute id A1 the definition id becomes C1.A1. A null
      // on either side is appended as the text null.
      String udefId = nodeClassificationId + "." + assetAttrId;
      this.setValue(WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID.toString(),
          udefId);
      LogHelper.debugNote(LOGGER, CLASS, "added udef with id " +
          this.getUniqueIDValue(), null);
      LogHelper.debugNote(LOGGER, CLASS, "spec id " +
          this.getLong(WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_SPEC_ID.toString())
          + " attrid " +
          this.getString(WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID.toString()), null);
    }
  }

  /**
   * Identifies attributes (fields) to be skipped when copying.
   */
  @Override
  public boolean skipCopyField(MboValueInfo mvi)
      throws java.rmi.RemoteException, psdi.util.MXException {
    // The attribute name is upper-cased before lookup, so matching relies on the set entries being
    // upper case. Key attributes are skipped as well, so the copy never takes the source's key
    // values.
    if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) ||
        mvi.isKey()) {
      return true;
    }
    return false;
  }

  public Vector<MboValueInfo> getMboValuesInfoVector()
      throws RemoteException, MXException {
      // A new Vector is built on each call in the order of the set-info enumeration, so callers
      // can change it without altering the metadata.
      Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
      Enumeration<MboValueInfo> attributes =
        this.getMboSetInfo().getMboValuesInfo();
      while (attributes.hasMoreElements()) {
        MboValueInfo attribute = attributes.nextElement();
        mboValueInfo.add(attribute);
      }
      return mboValueInfo;
    }
  
}
