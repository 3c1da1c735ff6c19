/*
 * Remote contract exposing restoreBillLineTransaction, which takes a bill line and the transaction
 * set the restored row is added to.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusPToBeBilledTrRemote extends MboRemote {

	public void restoreBillLineTransaction( MboRemote mboRemote, MboSetRemote mboSetRemote ) 
			throws RemoteException, MXException;

}
