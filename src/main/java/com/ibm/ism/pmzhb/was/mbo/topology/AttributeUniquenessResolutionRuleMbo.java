/*
 * Business object for a uniqueness resolution rule kept under a uniqueness definition. add() links
 * a new rule to its owning definition by copying the definition's unique id. skipCopyField keeps
 * that id and all keys out of copies, so a copied rule takes its link only from its new owner. The
 * definition's duplicate(target) uses this class's duplicate(target) to carry its first rule into
 * the new definition.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;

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

public class AttributeUniquenessResolutionRuleMbo
extends Mbo
implements AttributeUniquenessResolutionRuleMboRemote, DuplicableMboRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  static final long serialVersionUID = 2616524468203330782L;

  private static Set<String> skipCopyFieldNames = null;
  static {
    // Leaving out the definition id stops a copied rule from still pointing at the source
    // definition.
    skipCopyFieldNames = new HashSet<String>();
    skipCopyFieldNames.add(WASMBO.A_PMZHBWATURR.UNIQUENESS_DEF_ID.toString());
  }
  
  public AttributeUniquenessResolutionRuleMbo(MboSet ms)
      throws RemoteException {
    super(ms);
  }
  
  /**
   * Creates a duplicate of this AttributeUniquenessResolutionRuleMbo
   * and returns the new object as a java.rmi.Remote.
   */
  @Override
  public MboRemote duplicate() throws MXException, RemoteException {
    return this.copy();
  }

  /**
   * Creates a duplicate of this AttributeUniquenessResolutionRuleMbo
   * in the given MBO set and returns the new object as a java.rmi.Remote.
   */
  public MboRemote duplicate(MboSetRemote targetMboSet)
      throws MXException, RemoteException {
    // This copies only the rule itself into targetMboSet, and no related records.
    return MboHelper.duplicateMbo(this, targetMboSet);
  }
  
  // inits owner dependent attributes
  // add.event: owner == AttributeUniquenessDefinition
  public void add()
      throws MXException, RemoteException {
    // Under any owner other than a definition, the rule is added with UNIQUENESS_DEF_ID unset.
    if (this.getOwner() instanceof AttributeUniquenessDefinitionMboRemote) {
      MboRemote udef = (MboRemote)this.getOwner();
      this.setValue(WASMBO.A_PMZHBWATURR.UNIQUENESS_DEF_ID.toString(),
          udef.getUniqueIDValue());
    }
  }

  /**
   * Identifies attributes (fields) to be skipped when copying.
   */
  @Override
  public boolean skipCopyField(MboValueInfo mvi)
      throws java.rmi.RemoteException, psdi.util.MXException {
    // Attribute names are upper-cased before the lookup, and key attributes are always skipped.
    if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) ||
        mvi.isKey()) {
      return true;
    }
    return false;
  }

  public Vector<MboValueInfo> getMboValuesInfoVector()
      throws RemoteException, MXException {
      // A new Vector is filled on each call in set-info enumeration order.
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
