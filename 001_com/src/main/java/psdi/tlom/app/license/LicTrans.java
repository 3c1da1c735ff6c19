package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * One license transaction: a cost, receipt or transfer booked against a license.
 */
public class LicTrans extends Mbo implements LicTransRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  public LicTrans(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }
}
