package psdi.tloam.app.workorder;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetListenable;
import psdi.mbo.MboSetListener;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * License lines of one work order, ordered by taskid. Registered listeners hear about adds,
 * removals and modifications.
 */
public class WPLicenseSet extends MboSet implements WPLicenseSetRemote,
		MboSetListenable {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public WPLicenseSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		// order lines by task
		setOrderBy("taskid");
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new WPLicense(ms);
	}

	// this reference to the Owner of this MboSet is "in synch"
	// with the Owner reference known by the MboSet (its superclass),
	// because we updated it during setting of the Mbo owner attribute.
	protected MboRemote woOwner = null;

	/**
	 * Any time the "Owner" attribute of a WPLicenseSet is set, we cache the
	 * Mbo reference if that Owner Mbo is a WORKORDER Mbo. By enforcing this
	 * through the setOwner() method, we ensure that each time a different WO is
	 * the Owner of this MboSet, that the reference is updated.
	 */
	@Override
	public void setOwner(MboRemote mr) throws MXException, RemoteException {
		super.setOwner(mr);

		// A non-WORKORDER owner clears the cache, so WPLicense.getWoOwner throws instead of using
		// an earlier work order.
		if (mr != null && mr.isBasedOn("WORKORDER"))
			woOwner = mr;
		else
			woOwner = null;
	}

	public void addListener(MboSetListener msl) {
		listeners.add(msl);
	}

	public void removeListener(MboSetListener msl) {
		listeners.remove(msl);
	}

	public MboRemote addAtIndex(long accessModifier, int index)
			throws MXException, RemoteException {
		canAdd();
		// This must run before super.addAtIndex, because count() is zero only before the new line
		// exists.
		clearIfFirst();
		MboRemote newChild = super.addAtIndex(accessModifier, index);
		for (Iterator e = listeners.iterator(); e.hasNext();) {
			MboSetListener msl = (MboSetListener) e.next();
			// Listeners receive the current position after the add.
			msl.addedMbo(newChild, getCurrentPosition());
		}
		return newChild;
	}

	public void remove(MboRemote toBeDeleted) throws MXException,
			RemoteException {
		super.remove(toBeDeleted);
		for (Iterator e = listeners.iterator(); e.hasNext();) {
			MboSetListener msl = (MboSetListener) e.next();
			msl.removedMbo(toBeDeleted, getCurrentPosition());
		}
	}

	public void reportModifiedMbo(MboRemote modified) throws MXException,
			RemoteException {
		for (Iterator e = listeners.iterator(); e.hasNext();) {
			MboSetListener msl = (MboSetListener) e.next();
			msl.modifiedMbo(modified);
		}
	}

	/**
	 * Being a HashSet, a listener added twice is notified once, and notification order is
	 * unspecified.
	 */
	Set<MboSetListener> listeners = new HashSet<MboSetListener>();

	public void canAdd() throws MXException {
	    try {
	        MboRemote mr = getOwner();
	        // Lines can be added only under a WORKORDER owner. Tloam work order and activity
	        // owners must also allow editing TLOAMWPLICENSE.
	        if (mr == null || !mr.isBasedOn("WORKORDER"))
	            throw new MXApplicationException("license", "ownerWoWPLicense");
	      
	        if (mr instanceof TloamWORemote) {
	      
	        ((TloamWORemote) mr).canEditRelatedSet("TLOAMWPLICENSE");
	        } else if (mr instanceof TloamWOActivityRemote) {
	            ((TloamWOActivityRemote) mr).canEditRelatedSet("TLOAMWPLICENSE");
	        } 
	    } catch (RemoteException re) {
	        // canAdd declares only MXException, so remote failures are wrapped.
	        throw new MXSystemException("system", "remote", re);
	    }
	}

	protected void clearIfFirst() throws MXException, RemoteException {
		// If count was zero then this is the first addition
		WO woObj;
		if (count() == 0) {
			MboRemote currentOwner = getOwner();

			woObj = (WO)currentOwner;
			// A duplicated work order keeps its copied estliccost. Otherwise the first line resets
			// it to 0 and sets its field flag.
			if (!woObj.getDuplicated()) {
				currentOwner.setValue("estliccost", 0, MboConstants.NOACCESSCHECK);
				currentOwner.setFieldFlag("estliccost", MboConstants.READONLY,
						true);
			}
		}
	}
}
