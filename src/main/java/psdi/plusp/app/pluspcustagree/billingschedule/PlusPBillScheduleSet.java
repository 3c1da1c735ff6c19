/*
 * Record set for billing schedules. It builds PlusPBillSchedule records, blocks adds under an
 * approved agreement, and holds the copying flag that PlusPBillSchedule.copy() sets and
 * PlusPBillSchedule.add() reads.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPBillScheduleSet extends MboSet implements MboSetRemote{

	public static final String PLUSPBILLSCHEDULE = "PLUSPBILLSCHEDULE";
	
	/**
	 * Set true by PlusPBillSchedule.copy() on the target set while it copies;
	 * PlusPBillSchedule.add() reads it to skip creating empty children.
	 */
	private boolean isCopying;
	
	public PlusPBillScheduleSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPBillSchedule(ms);
	}
	
	/**
	 * 
	 * A Billing schedule can't be added to an approved Agreement
	 */
	@Override
	public void canAdd() throws MXException {
		Object param = null;
		try {
			MboRemote parent = (MboRemote) getOwner();
			// The status check, and super.canAdd(), run only when the owner is an agreement; with
			// no owner or another owner type, the add passes without either check.
			if (parent != null && parent.isBasedOn("PLUSPAGREEMENT")) {
				String parentStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPAGREESTATUS",
						parent.getString("status"), parent);
				if("APPR".equals(parentStatus)) {
					throw new MXApplicationException("pluspservprov", "invalidStatusTo");
				}
				
				super.canAdd();
			}
		} catch (RemoteException re) {
			// A remote failure surfaces as an application error that does not carry the original
			// exception.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	
	public void setCopying(boolean isCopying) {
		this.isCopying = isCopying;
	}
	
	public boolean isCopying() {
		return isCopying;
	}
	
	
	@Override
	public void deleteAll() throws MXException, RemoteException {
		super.deleteAll();
	}
}
