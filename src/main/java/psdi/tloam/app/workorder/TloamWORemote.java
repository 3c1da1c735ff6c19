/*
 * Remote interface for the work order record, with the same license cost, related-set check,
 * history, delete check and duplicate marker methods as the activity interface.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public abstract interface TloamWORemote extends WORemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * Adds incrAmount to the current estimated license cost.
	 */
	void incrEstLicCost(double incrAmount) throws MXException, RemoteException;

	void incrActLicCost(double incrAmount, boolean isOutsideCost) throws MXException, RemoteException;

	void canEditRelatedSet(String relationName) throws MXException, RemoteException;

	void editHistory() throws MXException, RemoteException;

	void canDelete() throws MXException, RemoteException;
	
	boolean isNewDuplicatedItem() throws MXException, RemoteException;
}
