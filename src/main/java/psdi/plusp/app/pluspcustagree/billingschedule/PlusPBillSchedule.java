/*
 * Keeps a billing schedule record tied to its owning agreement and to its child record sets. New
 * records take agreement, orgid and revisionnum from the owner. Unless the owning set's copying
 * flag is on, each new record also gets one empty item child and one empty service child. copy()
 * turns that flag on around the framework copy and then copies the child sets itself. init() locks
 * fields from save state, billing batch status and the final bill date; deletion is gated by
 * agreement status, billing batches and past billing dates.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.pluspcustagree.PlusPAgreement;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPBillSchedule extends Mbo implements MboRemote{  

	/**
	 * Fields locked once the record is no longer new, as checked in init().
	 */
	private  String readonlyAfterSave[] = {"SCHEDULE","PERIOD" };
	
	/**
	 * Fields locked while the final bill date is before the server date; SCHEDULE and PERIOD also
	 * appear in the list above.
	 */
	private  String readonlyFinalAndFirstBillDateInThePast[] = {"SCHEDULE","PERIOD","TERM","FIRSTBILLDATE","DESCRIPTION","STATUSTOCREATEBB"};
	
	/**
	 * Upper-case attribute names that skipCopyField() refuses to copy. copy() fills it just before
	 * the framework copy and replaces it with an empty set afterwards, so each copy uses only the
	 * rules of its own agreement type.
	 */
	protected HashSet<String> skipFieldCopy = new HashSet<String>();
	
	private boolean isCopying;
	
	public boolean isCopying() {
		return isCopying;
	}

	public void setCopying(boolean isCopying) {
		this.isCopying = isCopying;
	}


	private static final String PLUSPBSSERV = "PLUSPBSSERV";
	private static final String PLUSPBSITEM = "PLUSPBSITEM";
	private static final String PLUSPBSFIXED = "PLUSPBSFIXED";
	private static final String PLUSPBSHIST = "PLUSPBSHIST";
	private static final String PLUSPBSSCHEDUSE = "PLUSPBSSCHEDUSE";
	
	public PlusPBillSchedule(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	public void init() throws MXException {
		super.init();
		try {
			if (!isNew()) {
				setFieldFlag(readonlyAfterSave, MboConstants.READONLY, true);
			}
			
			if(!isNull("BILLBATCHSTATUS")) {
				setFieldFlag("firstbilldate", MboConstants.READONLY, true);
			}
			
			if (!isNull("finalbilldate")) {
				// The flag written is the comparison result, so the six fields are unlocked when
				// the final date is not before the server date. Because this runs after the
				// save-based lock, its value is the one SCHEDULE and PERIOD end with.
				Date systemDt = MXServer.getMXServer().getDate();
				Date finalBillingDate = getMboValue("finalbilldate").getDate();
				setFieldFlag(readonlyFinalAndFirstBillDateInThePast, MboConstants.READONLY,
						finalBillingDate.before(systemDt));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new MXApplicationException("system", "remote", e);
		}
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote parent = getOwner();
		setValue("agreement", parent.getString("agreement"), MboConstants.NOACCESSCHECK);
		setValue("orgid", parent.getString("orgid"), MboConstants.NOACCESSCHECK);
		setValue("revisionnum", parent.getString("revisionnum"), MboConstants.NOACCESSCHECK);
		
		//If it is not copying, then add the item and service records
		if (!((PlusPBillScheduleSet) this.getThisMboSet()).isCopying()) {
			// The flag is read from the set, not the record. copy() turns it on for the target
			// set, so records built during a copy skip these empty children, which would otherwise
			// sit beside the copied ones.
			this.getMboSet(PLUSPBSITEM).add();
			this.getMboSet(PLUSPBSSERV).add();
		}
	}

	/**
	 * Both arguments are ignored. The three keys it shares with its owner agreement are read again
	 * from the owner each time; its own schedule stays.
	 */
	@Override
	public void propagateKeyValue(String attributename, String keyvalue)
			throws MXException, RemoteException {
		MboRemote parent = getOwner();
		setValue("agreement", parent.getString("agreement"), MboConstants.NOACCESSCHECK);
		setValue("orgid", parent.getString("orgid"), MboConstants.NOACCESSCHECK);
		setValue("revisionnum", parent.getString("revisionnum"), MboConstants.NOACCESSCHECK);
	}

	@Override
	protected boolean skipCopyField(MboValueInfo info) throws RemoteException, MXException {
		if (skipFieldCopy.contains(info.getName())) {
			return true;
		}

		return false;
	}

	@Override
	public MboRemote copy(MboSetRemote parent) throws MXException, RemoteException {
		// Load the field needed to be skip during the copy
		if(((PlusPAgreement)getOwner()).isRevision()) {
			loadSkipFieldCopyRevisionHashSet();
		}else {
			loadSkipFieldCopyHashSet();
		}
		((PlusPBillScheduleSet) parent).setCopying(true);

		// The skip set must be loaded before this call, because skipCopyField() is consulted while
		// fields are copied. A revision copy skips only the keys; a plain copy also drops the
		// billing progress (last bill date, batch fields and billed amount).
		PlusPBillSchedule newBillSched = (PlusPBillSchedule) super.copy(parent);
		// Copy the child records to the new billing schedule
		PlusPBillSchedule revBs = newBillSched;  
		this.getMboSet(PLUSPBSFIXED).copy(revBs.getMboSet(PLUSPBSFIXED));
		this.getMboSet(PLUSPBSSCHEDUSE).copy(revBs.getMboSet(PLUSPBSSCHEDUSE));

		//Copy the assets and service item records, the copying flag keeps "add" from adding empty records
		this.getMboSet(PLUSPBSITEM).copy(revBs.getMboSet(PLUSPBSITEM));
		this.getMboSet(PLUSPBSSERV).copy(revBs.getMboSet(PLUSPBSSERV));
		this.getMboSet("PLUSPBSASSET").copy(revBs.getMboSet("PLUSPBSASSET"));
		this.getMboSet("PLUSPBSACTUSE").copy(revBs.getMboSet("PLUSPBSACTUSE"));
		((PlusPBillScheduleSet) parent).setCopying(false);

		// Reset the fields skipped during the copy
		skipFieldCopy = new HashSet<String>();

		return newBillSched;
	}
	
	protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		skipFieldCopy.add("AGREEMENT");
		skipFieldCopy.add("REVISIONNUM");
		skipFieldCopy.add("LASTBILLDATE");
		skipFieldCopy.add("CURRENTBILLBATCH");
		skipFieldCopy.add("TOTALBILLEDAMT");
		skipFieldCopy.add("BILLBATCHSTATUS");
	}
	
	protected void loadSkipFieldCopyRevisionHashSet() throws MXException, RemoteException {
		skipFieldCopy.add("AGREEMENT");
		skipFieldCopy.add("REVISIONNUM");
	}
	
	/**
	 * Prevent deleting a Billing schedule if the agreement status doesn't allow it
	 * or there is a BILLING BATCH RECORD
	 */
	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		// Deletion is rejected unless the agreement's internal status is DRAFT, WAPPR or PNDREV
		// and no PLUSPBILLBATCH rows exist. If no agreement is found up the owner chain, only the
		// framework checks apply.
		MboRemote customerAgreement = getAgreementOwner(this);
		if (customerAgreement != null) {
			String status = getTranslator().toInternalString("PLUSPAGREESTATUS", customerAgreement.getString("STATUS"));
			if (("DRAFT".equals(status) == false && "WAPPR".equals(status) == false
					&& "PNDREV".equals(status) == false) || !this.getMboSet("PLUSPBILLBATCH").isEmpty()) {
				throw new MXApplicationException("pluspservprov", "invalidStatusTo");
			}

			// If both the LAST BILLING DATE and the FINAL BILLING DATE are in the past,
			// the billing schedule can't be deleted.
			if (!isNull("lastbilldate") && !isNull("finalbilldate")) {
				Date systemDt = MXServer.getMXServer().getDate();
				Date lastBillingDate = getMboValue("lastbilldate").getDate();
				Date finalBillingDate = getMboValue("finalbilldate").getDate();
				// Example: with the server date in March, a last bill date in February and a final
				// bill date in January block deletion, while a final date in April allows it. If
				// either date is null, this check is skipped.
				if (lastBillingDate.before(systemDt) && finalBillingDate.before(systemDt)) {
					throw new MXApplicationException("pluspservprov", "invalidStatusTo");
				}
			}
		}
	}

	
	/**
	 * Walks the owner chain recursively and returns the first record based on PLUSPAGREEMENT, or
	 * null when the chain ends without one.
	 */
	protected MboRemote getAgreementOwner(MboRemote mbo) throws RemoteException{
		if (mbo == null) {
			return null;
		}

		if (mbo.isBasedOn("PLUSPAGREEMENT")) {
			return mbo;
		}

		return getAgreementOwner(mbo.getOwner());
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The record is marked first, then five child sets are marked with the same access
		// modifier; undelete() restores the same five.
		super.delete(accessModifier);
		this.getMboSet(PLUSPBSITEM).deleteAll(accessModifier);
		this.getMboSet(PLUSPBSSERV).deleteAll(accessModifier);
		this.getMboSet(PLUSPBSFIXED).deleteAll(accessModifier);
		this.getMboSet(PLUSPBSHIST).deleteAll(accessModifier);
		this.getMboSet(PLUSPBSSCHEDUSE).deleteAll(accessModifier);
	}

	@Override
	public void undelete() throws MXException, RemoteException {
		super.undelete();
		this.getMboSet(PLUSPBSITEM).undeleteAll();
		this.getMboSet(PLUSPBSSERV).undeleteAll();
		this.getMboSet(PLUSPBSFIXED).undeleteAll();
		this.getMboSet(PLUSPBSHIST).undeleteAll();
		this.getMboSet(PLUSPBSSCHEDUSE).undeleteAll();
	}

	/**
	 * Returns the date term - 1 months after billDate, so the bill date counts as month one: 15
	 * January with term 12 gives 15 December, and term 1 gives billDate itself. A null date or a
	 * term of 0 or below returns null.
	 */
	public Date calcFinalBillDate(Date billDate, int term) {
		Calendar c = Calendar.getInstance();
		if (billDate != null && term > 0) {
			c.setTime(billDate);
			c.add(Calendar.MONTH, term - 1); // term - 1 months after the bill date
			return c.getTime();
		}
		return null;
	}
}
