/*
 * Plain record for a to-be-billed row, adding no behaviour to the base record.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PlusPToBeBilled extends Mbo implements PlusPToBeBilledRemote {

	public PlusPToBeBilled(MboSet ms) throws RemoteException {
		super(ms);
	}

}
