package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * One temporary cost line; LicenseCostInput makes a license transaction of each.
 */
public class LicenseCost extends NonPersistentMbo implements LicenseCostRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  public LicenseCost(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }
}
