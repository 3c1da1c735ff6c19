/*
 * Remote interface exposing the activity's license cost increments, related-set and delete checks,
 * history edit hook and duplicate marker.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivityRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface TloamWOActivityRemote extends WOActivityRemote {
	String COPYRIGHT = CopyRight.COPYRIGHT;

	void incrActLicCost(double incrAmount, boolean isOutsideCost) throws MXException, RemoteException;

	void incrEstLicCost(double incrAmount) throws MXException, RemoteException;

	void canEditRelatedSet(String relationName) throws MXException, RemoteException;

	void editHistory() throws MXException, RemoteException;

	void canDelete() throws MXException, RemoteException;
	
	/**
	 * True only on a record returned by duplicate in TloamWOActivity.
	 */
	boolean isNewDuplicatedItem() throws MXException, RemoteException;
}
