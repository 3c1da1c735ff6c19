/*
 * Remote view of a spec row: its next display sequence number, and whether it has bounds that
 * contain a given age.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusPBSAssetSpecRemote extends MboRemote {
	
	public String getSectionProgressiveNum() throws RemoteException, MXException;
	
	public boolean hasRange() throws RemoteException, MXException;
	public boolean rangeContains(double age) throws RemoteException, MXException;
}
