/*
 * Extends the asset, location or CI target row of a work order change with outage handling. init
 * makes the outage field editable only when the row names a CI, asset or location. hasOutage reads
 * that field's internal domain value and, when there is none, falls back on whether getCI finds a
 * related CI. delete and undelete also delete or restore the row's related impacted-CI records.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.app.workorder.MultiAssetLocCI;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmChgMultiAssetLocCI extends MultiAssetLocCI implements PmChgMultiAssetLocCIRemote {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
      "5725-E24\n" + //$NON-NLS-1$
      "(C)Copyright Acme Software 2007, 2012.\n" + //$NON-NLS-1$
      "All Rights Reserved.\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
      "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

  private static final long serialVersionUID = 1L;
  private static final Class<PmChgMultiAssetLocCI> CLASS = PmChgMultiAssetLocCI.class;

  public PmChgMultiAssetLocCI(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }

  public void init() throws MXException {
    final String METHOD = "init"; //$NON-NLS-1$
    PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
    super.init();

    try {
      // The outage flag is locked while CINUM, ASSETNUM and LOCATION are all empty; if any one of
      // them is filled, the field is editable when the row is initialised.
      if (isNull("CINUM") && isNull("ASSETNUM") && isNull("LOCATION")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        PmChgLogHelper.debugNote(CLASS, METHOD, "Set Outage field to readonly"); //$NON-NLS-1$
        setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, true); //$NON-NLS-1$
      }
      else {
        PmChgLogHelper.debugNote(CLASS, METHOD, "Outage field set readonly false"); //$NON-NLS-1$
        setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, false); //$NON-NLS-1$
      }
    }
    catch (java.rmi.RemoteException re) {
      re.printStackTrace();
      PmChgLogHelper.debugNote(CLASS, METHOD, "RemoteException: " + re.getMessage()); //$NON-NLS-1$

    }
    PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
  }

  /**
   * Method hasOutage.
   * 
   * @return boolean whether or not this record indicates an outage
   */
  public boolean hasOutage() throws MXException, RemoteException {
    final String METHOD = "hasOutage"; //$NON-NLS-1$
    String ciNum = null;
    // The CI is fetched first because the fallback below depends on whether one exists; CINUM is
    // read only for the log line.
    CIRemote aCI = getCI();
    if (aCI != null) {
      ciNum = getString("CINUM"); //$NON-NLS-1$
    }
    String outage_external = getString("PMCHGOUTAGE"); //$NON-NLS-1$
    PmChgLogHelper.debugEntry(CLASS, METHOD, "cinum:" + String.valueOf(ciNum) //$NON-NLS-1$
        + " outage_external: " + String.valueOf(outage_external)); //$NON-NLS-1$
    // The stored value is external, so it is mapped through the PMCHGIAOUTAGESY domain before
    // comparing. An internal value of NONE_KEY (any case) gives false, and any other mapped value
    // gives true.
    String outage_internal = getTranslator().toInternalString("PMCHGIAOUTAGESY", outage_external); //$NON-NLS-1$
    PmChgLogHelper.debugNote(CLASS, METHOD, "outage_internal: " + String.valueOf(outage_internal)); //$NON-NLS-1$
    if (outage_internal != null) {
      boolean answer = !outage_internal.equalsIgnoreCase("NONE_KEY"); //$NON-NLS-1$
      PmChgLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
      return answer;
    }
    else {
      if (aCI == null) {
        PmChgLogHelper.debugExit(CLASS, METHOD, "no outage value could be found and no associated CI, assuming false");
        return false;
      }
      else {
        PmChgLogHelper.debugExit(CLASS, METHOD, "no outage value could be found but there is an associated CI, assuming true");
        return true;
      }
    }
  }

  /**
   * Method getCI.
   * 
   * @return CIRemote
   */
  public CIRemote getCI() throws MXException, RemoteException {
    CIRemote targetCI = null;
    MboSetRemote targetCis = this.getMboSet("CI"); //$NON-NLS-1$
    // Only the first record of the CI relationship is used; an empty set, or a first record that
    // is not a CIRemote, yields null.
    if (!targetCis.isEmpty()) {
      MboRemote nextMbo = targetCis.getMbo(0);
      if (nextMbo instanceof CIRemote) {
        targetCI = (CIRemote) nextMbo;
      }
    }
    return targetCI;
  }

  /**
   * Method delete. Also deletes the impacted CIs of this record.
   * 
   * @param modifierFlags
   * @throws MXException
   * @throws RemoteException
   */
  public void delete(long modifierFlags) throws MXException, RemoteException {
    final String METHOD = "delete"; //$NON-NLS-1$
    PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
    // The row itself is deleted first, so if the base delete throws, the impacted-CI records are
    // left untouched.
    super.delete(modifierFlags);
    MboSetRemote impactedCIs = this.getMboSet("PMCHGIMPACTED"); //$NON-NLS-1$
    if (impactedCIs != null && !impactedCIs.isEmpty()) {
      PmChgLogHelper.debugNote(CLASS, METHOD, "deleting impacted"); //$NON-NLS-1$
      // Impacted records are deleted without an access check, so the user's rights on those
      // records do not stop them following the row.
      impactedCIs.deleteAll(MboConstants.NOACCESSCHECK);
    }
    PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
  }

  /**
   * Method undelete. Also undeletes the impacted CIs of this record.
   * 
   * @throws MXException
   * @throws RemoteException
   */
  public void undelete() throws MXException, RemoteException {
    final String METHOD = "delete"; //$NON-NLS-1$
    PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
    // Mirrors delete: the row is restored first, then any impacted-CI records of the row are
    // undeleted.
    super.undelete();
    MboSetRemote impactedCIs = this.getMboSet("PMCHGIMPACTED"); //$NON-NLS-1$
    if (impactedCIs != null && !impactedCIs.isEmpty()) {
      PmChgLogHelper.debugNote(CLASS, METHOD, "undeleting impacted"); //$NON-NLS-1$
      impactedCIs.undeleteAll();
    }
    PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
  }
}
