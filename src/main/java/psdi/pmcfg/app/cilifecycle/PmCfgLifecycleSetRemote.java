/*
 * Remote interface of the lifecycle set. It names the lifecycle table, its fields and its
 * relationship to states, and declares the default-lifecycle lookup.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This collection class corresponds to {@link PmCfgLifecycle}
 *
 */
@SuppressWarnings("rawtypes")
public interface PmCfgLifecycleSetRemote extends MboSetRemote {
  String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * Relationship from a lifecycle to its states.
   */
  String LIFECYCLE_STATES = "PMCFGLC2STAT";
  String PMCFGLCID = "PMCFGLCID";
  String LC_NAME = "LCNAME";
  String DESCRIPTION = "DESCRIPTION";
  String IS_DEFLT = "IS_DEFAULT";
  /**
   * Table opened by the lifecycle service's checkLifecycles to read all lifecycles.
   */
  String TABLE = "PMCFGLC";

  /** Gets the default lifecycle.
   * 
   * @return a lifecycle
   * @throws MXException
   * @throws RemoteException
   */
  public PmCfgLifecycleRemote getDefaultLifecycle() throws MXException, RemoteException;
}
