/*
 * Business object for a uniqueness group, kept either under a uniqueness definition or directly
 * under a topology. On add() it takes its topology id from the owner. Under a definition, it also
 * derives its group type from the relation name its set was opened with, translating the enum name
 * to the external domain value. Copies skip the topology id and key attributes, and
 * duplicate(target) copies only this record through MboHelper, with no child records.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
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

public class AttributeUniquenessGroupMbo
extends Mbo
implements AttributeUniquenessGroupMboRemote, DuplicableMboRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = AttributeUniquenessGroupMbo.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  static final long serialVersionUID = 2616524468203330782L;

  /**
   * The only named attribute left out of copies is the topology id, which add() sets again from
   * whatever the new owner is. The set is filled once at class load.
   */
  private static Set<String> skipCopyFieldNames = null;
  static {
    skipCopyFieldNames = new HashSet<String>();
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATUG.TOPOLOGY_ID.toString());
  }
  
  public AttributeUniquenessGroupMbo(MboSet ms)
      throws RemoteException {
    super(ms);
  }
  
  /**
   * Creates a copy of this AttributeUniquenessGroupMbo
   * and returns it as a java.rmi.Remote.
   */
  @Override
  public MboRemote duplicate() throws MXException, RemoteException {
    // copy() places the new record in this Mbo's own set, with skipCopyField deciding the excluded
    // attributes.
    return this.copy();
  }

  /**
   * Creates a duplicate of this AttributeUniquenessGroupMbo
   * in the given MBO set and returns the new object as a java.rmi.Remote.
   */
  public MboRemote duplicate(MboSetRemote targetMboSet)
      throws MXException, RemoteException {
    // Unlike the definition's duplicate, this copies no related records, so only the group row
    // itself reaches targetMboSet.
    return MboHelper.duplicateMbo(this, targetMboSet);
  }
  
  // inits topologyId and group type based on the owner
  // add.event: owner == AttributeUniquenessDefinition or Topology
  public void add()
      throws MXException, RemoteException {
    final String method = "add";
    LogHelper.debugEntry(LOGGER, CLASS, method, "");
    
    // Under a definition, the topology id comes from the definition's TOPOLOGY_ID field. Under a
    // topology it is the topology's own unique id instead.
    if (this.getOwner() instanceof AttributeUniquenessDefinitionMboRemote) {
      MboRemote udef = (MboRemote)this.getOwner();
      long topologyId = udef.getLong(WASMBO.A_PMZHBWATUD.TOPOLOGY_ID.toString());
      this.setValue(WASMBO.A_PMZHBWATUG.TOPOLOGY_ID.toString(), topologyId);
      // The same group class serves two relations of the definition, and the relation name is the
      // only thing that tells a scope group from an alias group.
      String mySetName = this.getThisMboSet().getRelationName();
      // determine group type from the relation this set was opened with
      if (mySetName.equalsIgnoreCase(
          WASMBO.R_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP.toString())) {
        // The internal value is the enum name SCOPE_GROUP, and the translator returns the matching
        // external default value of the group-type domain, which is what gets stored.
        String extGroupType = this.getTranslator().
            toExternalDefaultValue("PMZHBWATUGTY",
                UniquenessGroupType.SCOPE_GROUP.toString(),
                this);
        LogHelper.debugNote(LOGGER, CLASS, method, 
        	"externalValue:" + extGroupType);
        this.setValue(WASMBO.A_PMZHBWATUG.TYPE.toString(), extGroupType);
        LogHelper.debugNote(LOGGER, CLASS, method, 
        	"after Set");
      }
      else if (mySetName.equalsIgnoreCase(
          WASMBO.R_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP.toString())) {
        String extGroupType = this.getTranslator().
            toExternalDefaultValue("PMZHBWATUGTY",
                UniquenessGroupType.ALIAS_GROUP.toString(),
                this);
        this.setValue(WASMBO.A_PMZHBWATUG.TYPE.toString(), extGroupType);
      }
    } else if (this.getOwner() instanceof TopologyMboRemote) {
      MboRemote topology = (MboRemote)this.getOwner();
      this.setValue(WASMBO.A_PMZHBWATUG.TOPOLOGY_ID.toString(),
          topology.getUniqueIDValue());
    }
    LogHelper.debugExit(LOGGER, CLASS, method, "");
  }

  /**
   * Identifies attributes (fields) to be skipped when copying.
   */
  @Override
  public boolean skipCopyField(MboValueInfo mvi)
      throws java.rmi.RemoteException, psdi.util.MXException {
    // Names are upper-cased before the lookup. Keys are skipped so the copy does not take the
    // source's key values.
    if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) ||
        mvi.isKey()) {
      return true;
    }
    return false;
  }

  public Vector<MboValueInfo> getMboValuesInfoVector()
      throws RemoteException, MXException {
      // The result is a fresh Vector holding the set-info attributes in enumeration order.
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
