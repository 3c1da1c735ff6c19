/*
 * Base set for bill schedule line records that decides when new lines may be added. canAdd climbs
 * the owner chain by object name to find the agreement and the bill schedule. It refuses additions
 * under an approved agreement, and also when both schedule bill dates have passed, unless the
 * agreement is still to be added. Subclasses supply the concrete record class.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class PlusPBSBaseSet extends MboSet implements MboSetRemote {

	public PlusPBSBaseSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	public static String PLUSPBILLSCHEDULE = "PLUSPBILLSCHEDULE";

	@Override
	public void canAdd() throws MXException {
		try {
			MboRemote agreement = getAgreementOwner(this.getOwner());
			// With no agreement above the set, no checks run and the framework's own canAdd is
			// skipped as well.
			if (agreement==null) return;
			String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPAGREESTATUS", agreement.getString("status"),agreement);
			// Only APPR is blocked here; any other status goes on to the framework check.
			if ("APPR".equals(status)) throw new MXApplicationException("pluspservprov","invalidStatusTo");
			super.canAdd();
			// An agreement that has not yet been saved is exempt from the date lock.
			if (this.isFinalAndLastBillDateInThePast() && !agreement.toBeAdded())
				throw new MXApplicationException("pluspservprov","invalidStatusTo");
		} catch (RemoteException r) {
			throw new MXApplicationException("system","remoteexception");
		}

	}

	/*
	 * True when both the last and the final bill date of the owning bill schedule lie in the past
	 */
	public boolean isFinalAndLastBillDateInThePast() throws RemoteException, MXException {
		MboRemote schedOwner = this.getBIllSchedOwner(this.getOwner());
		// Unlike the record version, a missing schedule owner gives false here.
		if (schedOwner==null) return false;
		if (schedOwner.isNull("lastbilldate") || schedOwner.isNull("finalbilldate"))
			return false;
		Date today = MXServer.getMXServer().getDate();
		Date lastbilldate = schedOwner.getDate("lastbilldate");
		Date finalbilldate = schedOwner.getDate("finalbilldate");
		return lastbilldate.before(today) && finalbilldate.before(today);
	}
	
	private MboRemote getAgreementOwner(MboRemote owner) throws RemoteException {
		if (owner==null) return null;
		// Matches the object name exactly, ignoring case, rather than using isBasedOn as the
		// record class does.
		if ("PLUSPAGREEMENT".equalsIgnoreCase(owner.getName())) return owner;
		else return this.getAgreementOwner(owner.getOwner());
	}
	
	private MboRemote getBIllSchedOwner(MboRemote owner) throws RemoteException {
		if (owner==null) return null;
		if ("PLUSPBILLSCHEDULE".equalsIgnoreCase(owner.getName())) return owner;
		else return this.getBIllSchedOwner(owner.getOwner());
	}
	
}
