/*
 * Remote view of a range row: whether it has both bounds, and whether an age lies inside them.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusPBSAssetRangeRemote extends MboRemote {
	
	public boolean hasRange() throws RemoteException, MXException;
	public boolean rangeContains(int age) throws RemoteException, MXException;
	
}
