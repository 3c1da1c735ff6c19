/*
 * Base class for agreement records and their children that share the agreement status domain. A
 * child takes its status and field access from its owner. Edits, deletes and read-only checks are
 * tested against the status of the top-level agreement. Status changes go through a
 * PlusPAgreeStatusHandler that is told whether the record is a revision.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspcustagree.virtual.PlusPAgreeStatusHandler;
import psdi.util.MXAccessException;
import psdi.util.MXException;

abstract public class PlusPAgreeStatusMbo extends StatefulMbo implements
		PluspAgreeStateful {

	/**
	 * Revision flag passed to each status handler; it is set only through setRevision.
	 */
	private boolean isRevision;
	public static final String AGREEMENT_STATUS_LIST = "PLUSPAGREESTATUS";

	public PlusPAgreeStatusMbo(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			MboRemote owner = this.getOwner();
			if (owner != null && owner instanceof PlusPAgreeStatusMbo) {
				// Field access follows the owner's status only when the owner is also one of these
				// status records; other owners leave access unchanged.
				String ownerStatus = toInternalAgreeStatus(owner.getString("status"));
				if (ownerStatus != null) {
					fieldAccessForStatus(ownerStatus);
				}
			}
		} catch (RemoteException re) {
			// A RemoteException is only printed and init finishes, but an MXException is printed
			// and then rethrown.
			re.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/*
	 * PlusPAgreement extends this class; an agreement must not take key
	 * values from its parent.
	 */
	public void propagateKeyValue(String attributeName, String keyValue)
			throws MXException, RemoteException {
		if (!(this instanceof PlusPAgreement)) {
			// The key is set with fixed access flags on every subclass except the agreement
			// itself.
			setValue(attributeName, keyValue, 11L);
		}
	}

	public void delete(long type) throws MXException, RemoteException {
		MboRemote mbo = getOwner();
		// A record with no owner skips the status check and can always be deleted.
		if (mbo != null) {
			String status = toInternalAgreeStatus(mbo.getString("status"));
			if (status.equalsIgnoreCase("APPR")
					|| status.equalsIgnoreCase("EXPIRE")
					|| status.equalsIgnoreCase("SUSPND")
					|| status.equalsIgnoreCase("CANCEL") || status
					.equalsIgnoreCase("CLOSE") || status
					.equalsIgnoreCase("WSTART")) {
				// Deletion is refused under the owner's six locked statuses, and the internal
				// status is named in the message.
				throw new MXAccessException("pluspservprov", "invalidStatusToDel", new String[] { status });
			}
		}
		super.delete(type);
	}

	protected StatusHandler getStatusHandler() {
		// A new handler is built on each call, so it picks up whatever revision flag is set at
		// that moment.
		return new PlusPAgreeStatusHandler(this, this.isRevision);
	}

	public String getStatusListName() {
		return AGREEMENT_STATUS_LIST;
	}

	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		return getMboSet("PLUSPAGREEDUMMY");
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = this.getOwner();
		if (owner != null) {
			// The new child starts in its owner's status; the value is set without validation or
			// field actions, so no status-change rules run.
			setValue("status", owner.getString("status"),
					MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}

	public String toInternalAgreeStatus(String externalStatus)
			throws MXException {
		// A null external value is returned as null without a call to the translator.
		if (externalStatus == null) {
			return null;
		}

		return getTranslator().toInternalString(
				AGREEMENT_STATUS_LIST, externalStatus, this);
	}

	public String toExternalAgreeStatus(String internalStatus)
			throws MXException {
		return getTranslator().toExternalDefaultValue(
				AGREEMENT_STATUS_LIST, internalStatus, null, null);
	}

	/**
	 * Throws if the top-level owner (or this record, when it has no owner)
	 * is in a status that does not allow changes.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */

	public void validateStatus() throws MXException, RemoteException {
		MboRemote agmt = getOwner();
		// The loop walks up the owner chain to the root agreement, so a nested child is judged by
		// the top agreement's status.
		MboRemote topAgmt = agmt;
		if (topAgmt == null) {
			topAgmt = this;
		} else {
			while (agmt != null) {
				topAgmt = agmt;
				agmt = topAgmt.getOwner();
			}
		}

		// check topAgmt.getString("status")
		String tmpStatus = toInternalAgreeStatus(topAgmt.getString("status"));
		// This list has seven statuses, one more than isReadOnlyStatus: a REVISED root fails
		// validation here but is not reported as read-only.
		if (tmpStatus.equalsIgnoreCase("APPR")
				|| tmpStatus
						.equalsIgnoreCase("EXPIRE")
				|| tmpStatus
						.equalsIgnoreCase("SUSPND")
				|| tmpStatus
						.equalsIgnoreCase("CANCEL")
				|| tmpStatus.equalsIgnoreCase("CLOSE")
				|| tmpStatus.equalsIgnoreCase("WSTART")
				|| tmpStatus.equalsIgnoreCase("REVISED")) {
			throw new MXAccessException("pluspservprov", "invalidStatusTo",
					new String[] { tmpStatus });
		}
	}

	public boolean isReadOnlyStatus() throws MXException, RemoteException {
		boolean ret = false;

		MboRemote agmt = getOwner();
		MboRemote topAgmt = agmt;
		if (topAgmt == null) {
			topAgmt = this;
		} else {
			while (agmt != null) {
				topAgmt = agmt;
				agmt = topAgmt.getOwner();
			}
		}

		// check topAgmt.getString("status")
		String tmpStatus = toInternalAgreeStatus(topAgmt.getString("status"));
		if (tmpStatus.equalsIgnoreCase("APPR")
				|| tmpStatus
						.equalsIgnoreCase("EXPIRE")
				|| tmpStatus
						.equalsIgnoreCase("SUSPND")
				|| tmpStatus
						.equalsIgnoreCase("CANCEL")
				|| tmpStatus.equalsIgnoreCase("CLOSE")
				|| tmpStatus.equalsIgnoreCase("WSTART")) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Returns the flag last stored by setRevision, or false if it was never called.
	 */
	public boolean isRevision() throws RemoteException {
		return isRevision;
	}

	public void setRevision(boolean isRevision) throws RemoteException {
		this.isRevision = isRevision;
	}

}
