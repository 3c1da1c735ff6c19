/*
 * Plain set of license transactions whose records are LicTrans. On add, a LicTrans copies the
 * license number and organization from an owning license or allocation.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The license transactions (TLOAMLICTRANS).
 */
public class LicTransSet extends MboSet implements LicTransSetRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  public LicTransSet(MboServerInterface ms) throws RemoteException {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    // Building LicTrans here is what makes that copying happen for rows added through this set.
    return new LicTrans(ms);
  }
}
