package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;
import java.util.Collection;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** This MBO represents the state of a configuration item.
 * 
 */
public interface PmCfgLifecycleStateRemote extends MboRemote {
  
  String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * @see psdi.mbo.MboRemote#getID()
   */
  public long getID() throws MXException, RemoteException;

  /** Gets the {@link PmCfgLifecycleStateSetRemote#STATE} value.
   * @return a string.
   * 
   * @throws MXException
   * @throws RemoteException
   */
  public String getState() throws MXException, RemoteException;
  /** Gets the {@link PmCfgLifecycleStateSetRemote#LCNAME} value.
   * 
   * @return a string.
   * @throws MXException
   * @throws RemoteException
   */
  public String getLCName() throws MXException, RemoteException;

  /** Gets the lifecycle that owns this state.
   * 
   * @return a PmCfgLifecycleRemote.
   * @throws MXException
   * @throws RemoteException
   */
  public PmCfgLifecycleRemote getLifecycle() throws MXException, RemoteException;

  /**  Gets default lifecycle state for the lifecycle that owns this lifecycle state.
   * 
   * @return a PmCfgLifecycleState.
   * @throws MXException
   * @throws RemoteException
   */
  public PmCfgLifecycleStateRemote getDefaultLifecycleState() throws MXException, RemoteException;

  /** Returns true if this state is the default state.
   * 
   * @return true/false.
   * @throws MXException
   * @throws RemoteException
   */
  public boolean isDefault() throws MXException, RemoteException;

  /** Returns true if this state is protected.
   *
   * @return true/false.
   * @throws MXException
   * @throws RemoteException
   */
  public boolean isProtected() throws MXException, RemoteException;

  /** Sets the {@link PmCfgLifecycleStateSetRemote#STATE} value.
   * @param state is the state value.
   * 
   * @throws MXException
   * @throws RemoteException
   */
  public void setState(String state) throws MXException, RemoteException;

  /** Sets the lifecycle.
   * @param lc is the lifecycle for this state.
   * 
   * @throws MXException
   * @throws RemoteException
   */
  public void setLifecycle(PmCfgLifecycleRemote lc) throws MXException, RemoteException;

  /** Sets this state to be default;
   *
   * @param isDefault is true if this state is default.
   *
   * @throws MXException
   * @throws RemoteException
   */
  public void setDefault(boolean isDefault) throws MXException, RemoteException;

  /** Sets this state to be protected.
   *
   * @param isProtected is true if this state is protected.
   *
   * @throws MXException
   * @throws RemoteException
   */
  public void setProtected(boolean isProtected) throws MXException, RemoteException;

  /** Gets the states that are reached from this state.
   * 
   * @return a Collection of strings.
   * @throws MXException
   * @throws RemoteException
   */
  Collection<String> getTargetStates() throws MXException, RemoteException;

  
}
