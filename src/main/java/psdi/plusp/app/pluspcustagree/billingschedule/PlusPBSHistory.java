/*
 * History record whose behaviour is all inherited from the bill schedule base record.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

public class PlusPBSHistory extends PlusPBSBase implements MboRemote {

	public PlusPBSHistory(MboSet ms) throws RemoteException {
		super(ms);
	}

}
