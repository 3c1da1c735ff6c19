/*
 * Holds a work order's fee and charge records and creates a PlusPWPGenBill for each one. canAdd
 * allows adding only under a work order owner that PlusPWorkorderUtil.canAddEditFeesCharges
 * accepts, and PlusPWPGenBill reuses that check to make fields read only and to block deletion.
 * Registered listeners are told of rows added through addAtIndex, rows removed, and changes passed
 * to reportModifiedMbo.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetListenable;
import psdi.mbo.MboSetListener;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusPWPGenBillSet extends MboSet implements
		PlusPWPGenBillSetRemote, MboSetListenable {
	public PlusPWPGenBillSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);

	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (new PlusPWPGenBill(ms));
	}

	public void canAdd() throws MXException {

		// the owner has to be a workorder
		try {
			MboRemote wo = getOwner();

			// A null owner or one not based on WORKORDER fails with ownerWoWPGenBill before any
			// fee rule is checked.
			if (wo == null || !wo.isBasedOn("WORKORDER"))
				throw new MXApplicationException("pluspwo", "ownerWoWPGenBill");

			PlusPWorkorderUtil pWoUtil = new PlusPWorkorderUtil((Mbo) wo);

			// Throws when fees and charges can't be added or edited; the catch below wraps
			// RemoteException so canAdd throws only MXException.
			pWoUtil.canAddEditFeesCharges();
		} catch (RemoteException rex) {
			throw new MXSystemException("system", "remote", rex);
		}
	}

	/**
	 * A HashSet, so a listener registered twice is notified once, and listeners run in no fixed
	 * order.
	 */
	Set listeners = new HashSet();

	public void addListener(MboSetListener listener) {
		listeners.add(listener);
	}

	public void removeListener(MboSetListener listener) {
		listeners.remove(listener);
	}

	public void reportModifiedMbo(MboRemote mbo) throws MXException,
			RemoteException {

		// need to create an iterator for this iteration
		Iterator iter = listeners.iterator();

		while (iter.hasNext()) {
			MboSetListener listener = (MboSetListener) iter.next();
			listener.modifiedMbo(mbo);
		}
		
	}

	public MboRemote addAtIndex(long accessModifier, int index)
			throws MXException, RemoteException {
		MboRemote added = super.addAtIndex(accessModifier, index);
		Iterator iter = listeners.iterator();

		while (iter.hasNext()) {
			MboSetListener listener = (MboSetListener) iter.next();
			listener.addedMbo(added, getCurrentPosition());
		}

		return added;
	}

	public void remove(MboRemote mbo) throws MXException, RemoteException {
		super.remove(mbo);

		Iterator iter = listeners.iterator();

		while (iter.hasNext()) {
			MboSetListener listener = (MboSetListener) iter.next();
			listener.removedMbo(mbo, getCurrentPosition());
		}

	}

}
