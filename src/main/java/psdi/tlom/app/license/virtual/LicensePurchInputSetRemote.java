/*
 * Remote interface for the purchase input set; exposes setPurchLineType so callers pick PO or PR
 * first.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface LicensePurchInputSetRemote extends NonPersistentMboSetRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  public void setPurchLineType(String source) throws RemoteException, MXException;
}
