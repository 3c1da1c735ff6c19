/*
 * Creates LicenseCost records for an in-memory set of cost lines; setup adds nothing and returns
 * null, and execute does nothing, so lines exist only when a caller adds them, as
 * LicenseCostInput.createCost does.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * <B> This is a non-persistent set containing temp cost lines</B>
 */
public class LicenseCostSet extends NonPersistentMboSet implements LicenseCostSetRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new LicenseCost(ms);
  }

  public LicenseCostSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  public MboRemote setup() throws MXException, RemoteException {
    return null;
  }

  public void execute() throws MXException, RemoteException {
    return;
  }

}
