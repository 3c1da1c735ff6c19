/*
 * Set of lifecycle states; each row is created as a PmCfgLifecycleState. Relationship, field and
 * table names for these rows are declared on PmCfgLifecycleStateSetRemote.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** This collection contains the collection of Lifecycle states
 *
 */
public class PmCfgLifecycleStateSet extends PmCfgBaseMboSet implements
    PmCfgLifecycleStateSetRemote {
  private static final long serialVersionUID = 1L;
  @SuppressWarnings("unused")
  private static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  public PmCfgLifecycleStateSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  /**
   * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    // Every row is made a PmCfgLifecycleState, so that class's add defaults, its delete
    // restrictions on default states and its save-time flag validation apply to all states loaded
    // through this set.
    return new PmCfgLifecycleState(ms);
  }
  
}
