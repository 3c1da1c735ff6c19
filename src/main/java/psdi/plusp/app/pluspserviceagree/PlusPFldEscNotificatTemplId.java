/*
 * Notification template field for escalations. When the record three owners up is a response plan,
 * the list is limited to active, non-freeform templates usable with all or with escalations and
 * matching its objectname. The zombie criteria keep the same rules without the objectname filter.
 * On init, a service agreement two owners up makes the field read-only while that agreement is
 * active.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.app.escalation.FldEscNotificatTemplId;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class PlusPFldEscNotificatTemplId extends FldEscNotificatTemplId {
	/**
	 * Set only by isServiceAgreementOwned and read by setReadOnlyIfServiceAgreementActive, so the
	 * check must run first.
	 */
	private MboRemote owner;

	public PlusPFldEscNotificatTemplId(MboValue mboValue) throws RemoteException, MXException {
		super(mboValue);
	}

	private void resetListCriteria() throws RemoteException, MXException {
		MboRemote mboRemote = getMboValue().getMbo().getOwner();
		if (mboRemote != null) {
			mboRemote = mboRemote.getOwner();
			if (mboRemote != null) {
				mboRemote = mboRemote.getOwner();
				// Records not under a response plan keep the inherited criteria.
				if (mboRemote != null && mboRemote.isBasedOn("PLUSPRESPPLAN")) { // respplan
					Translate translate = getMboValue().getMbo().getTranslator();
					String objectname = mboRemote.getString("objectname");
					String status = translate.toExternalList("COMMTMPLTSTATUS", "ACTIVE");
					String useWithAll = translate.toExternalList("TEMPLATEUSEWITH", "ALL");
					String useWithEscalation = translate.toExternalList("TEMPLATEUSEWITH", "ESCALATION");
					// Each toExternalList result is an SQL list placed inside IN (...).
					setListCriteria("status  in (" + status + ") and objectname = '" + SqlFormat.getSQLString(objectname)
							+ "' "
							+ "and freeform = 0 and (usewith in(" + useWithAll + ") or usewith in (" + useWithEscalation
							+ "))");
					setZombieListCriteria("status  in (" + status + ") "
							+ "and freeform = 0 and (usewith in(" + useWithAll + ") or usewith in ("
							+ useWithEscalation + "))");
				}
			}
		}
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		resetListCriteria();
		return super.getList();
	}

	@Override
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		resetListCriteria();
		return super.getMboSet();
	}

	@Override
	public void init() throws MXException, RemoteException {
		super.init();
		if (isServiceAgreementOwned()) {
			setReadOnlyIfServiceAgreementActive();
		}
	}

	/**
	 * Looks two owner levels up, one fewer than resetListCriteria.
	 */
	private boolean isServiceAgreementOwned() throws RemoteException {
		MboRemote mbo = getMboValue().getMbo().getOwner();
		if (mbo == null) {
			return false;
		} else {
			// The cached owner changes even when the result is false.
			this.owner = mbo.getOwner();
			if (this.owner == null) {
				return false;
			}
			if (this.owner.isBasedOn("PLUSPSERVAGREE")) {
				return true;
			}
		}
		return false;
	}

	private void setReadOnlyIfServiceAgreementActive() throws RemoteException, MXException {
		PlusPServiceAgreementRemote serviceAgree = (PlusPServiceAgreementRemote) this.owner;
		// READONLY is set or cleared on every init to match the agreement's active state.
		getMboValue().setFlag(MboConstants.READONLY, serviceAgree.isActive());
	}
}
