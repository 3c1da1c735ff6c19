/*
 * Remote interface that exposes restoreToBeBilledTransaction, so callers holding a remote
 * bill-line transaction can re-queue it.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusPBillLineTrRemote extends MboRemote {
	public void restoreToBeBilledTransaction(MboRemote billedMbo, MboSetRemote toBilledSet) throws RemoteException, MXException;
}
