/*
 * Set of lifecycle records; every row is created as a PmCfgLifecycle. The first call to
 * getDefaultLifecycle asks the set's zombie mbo for the default lifecycle and keeps the answer for
 * later calls.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * This collection class corresponds to Lifecycles
 * 
 */
public class PmCfgLifecycleSet extends PmCfgBaseMboSet implements PmCfgLifecycleSetRemote {
  private static final long serialVersionUID = 1L;
  private static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * Cached default lifecycle. It stays null until a lookup returns one; a null result is simply
   * looked up again on the next call.
   */
  private PmCfgLifecycleRemote defaultLifecycle = null;

  private static final Class CLASS = PmCfgLifecycleSet.class;


  public PmCfgLifecycleSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  /**
   * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PmCfgLifecycle(ms);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleSetRemote#getDefaultLifecycle()
   */
  public PmCfgLifecycleRemote getDefaultLifecycle() throws MXException, RemoteException {
    final String methodName = "getDefaultLifecycle";
    PmCfgLogHelper.debugEntry(CLASS, methodName, "");

    if (defaultLifecycle == null) {
      // The lookup goes through the zombie mbo rather than a loaded row, so it also works when the
      // set holds no rows.
      defaultLifecycle = ((PmCfgLifecycleRemote) getZombie()).getDefaultLifecycle();
    }

    PmCfgLogHelper.debugExit(CLASS, methodName, "");

    return defaultLifecycle;
  }
}
