/*
 * Provides the shared behaviour for bill schedule line records that sit under a bill schedule,
 * which itself sits under an agreement. On init and save it marks configured fields read-only, and
 * subclasses fill the two field-name arrays before calling super.init so the flags apply. Owners
 * are found by walking getOwner links upward until a record based on the agreement or bill
 * schedule object appears. Those owners drive key copying on add, key propagation, the delete
 * checks and the past-billing-date lock. It also builds generic billing transactions and sales
 * orders with status rows, and keeps a shared set of field names that are skipped when copying.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.location.PlusPLocationRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPBSBase extends Mbo implements MboRemote {

	/**
	 * Guards the one-time fill of skipFieldCopy across all instances and threads.
	 */
	private static volatile boolean isHashSetLoaded = false;
	
	private static final String PLUSPAGREEMENT = "PLUSPAGREEMENT";
	private static final String PLUSPBILLSCHEDULE = "PLUSPBILLSCHEDULE";
	/**
	 * Field names made read-only once the record exists; null in this class, so nothing is locked
	 * unless a subclass assigns it.
	 */
	protected String[] readonlyAfterSave = null;
	/**
	 * Field names locked only while the owning schedule's last and final bill dates have both
	 * passed; subclasses assign it in init before calling super.init.
	 */
	protected String[] readonlyFinalAndLastBillDateInThePast = null;
	
	/**
	 * Static and shared by every subclass; filled lazily by loadSkipFieldCopyHashSet and read by
	 * skipCopyField.
	 */
	protected static final HashSet<String> skipFieldCopy = new HashSet<String>();

	public PlusPBSBase(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			// New records are skipped so a user can still fill these fields before the first save;
			// save sets the flag afterwards.
			if (readonlyAfterSave!=null && !isNew())
				setFieldFlag(readonlyAfterSave, MboConstants.READONLY, true);
			if (readonlyFinalAndLastBillDateInThePast!=null && !isNew()) {
				// The flag takes the result of the date check, so these fields are writable again
				// when either date is empty or not yet past.
				setFieldFlag(readonlyFinalAndLastBillDateInThePast, MboConstants.READONLY, this.isFinalAndLastBillDateInThePast());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			// Remote failures are rethrown as an application error so init keeps its
			// MXException-only signature.
			throw new MXApplicationException("system","remote",e);
		}
	}

	/*
	 * True when both the last and the final bill date of the owning bill schedule lie in the past
	 */
	public boolean isFinalAndLastBillDateInThePast() throws RemoteException, MXException {
		// The search starts from the owner rather than this record and climbs until it finds a
		// bill schedule record.
		MboRemote schedOwner = this.getBIllSchedOwner(this.getOwner());
		if (schedOwner.isNull("lastbilldate") || schedOwner.isNull("finalbilldate"))
			return false;
		Date today = MXServer.getMXServer().getDate();
		Date lastbilldate = schedOwner.getDate("lastbilldate");
		Date finalbilldate = schedOwner.getDate("finalbilldate");
		// Both dates must lie strictly before the server time, so a final bill date still in the
		// future gives false even when the last bill date has passed.
		return lastbilldate.before(today) && finalbilldate.before(today);
	}

	/**
	 * Recursively climbs the owner chain and returns the first record based on the agreement
	 * object, or null once the top of the chain has none.
	 */
	protected MboRemote getAgreementOwner(MboRemote owner) throws RemoteException {
		if (owner==null) return null;
		if (owner.isBasedOn(PLUSPAGREEMENT)) return owner;
		else return this.getAgreementOwner(owner.getOwner());
	}

	/**
	 * Uses the same walk as getAgreementOwner but only reports whether the given record or any
	 * ancestor is based on the bill schedule object.
	 */
	protected boolean isBasedOnBillSchedule(MboRemote owner) throws RemoteException {
		if (owner==null) return false;
		if (owner.isBasedOn(PLUSPBILLSCHEDULE)) return true;
		else return this.isBasedOnBillSchedule(owner.getOwner());
	}

	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
		// Re-applied after saving because init skipped the flag while the record was new.
		if (readonlyAfterSave!=null)
			setFieldFlag(readonlyAfterSave, MboConstants.READONLY, true);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = this.getOwner();
		// Keys are copied only when the owner chain reaches a bill schedule, yet they are read
		// from the direct owner, so that owner must carry these attributes itself.
		if (owner!=null && isBasedOnBillSchedule(owner)) {
			// NOACCESSCHECK lets the keys be set even when the fields are read-only for the user.
			this.setValue("agreement", owner.getString("agreement"), MboConstants.NOACCESSCHECK);
			this.setValue("orgid", owner.getString("orgid"), MboConstants.NOACCESSCHECK);
			this.setValue("revisionnum", owner.getString("revisionnum"), MboConstants.NOACCESSCHECK);
			this.setValue("schedule", owner.getString("schedule"), MboConstants.NOACCESSCHECK);
		}
	}

	@Override
	public MboRemote copy(MboSetRemote toMboSet) throws MXException, RemoteException {
		return super.copy(toMboSet);
	}
	
	@Override
	public void propagateKeyValue(String attribute, String value)
			throws MXException, RemoteException {
		
		// Ignores the attribute and value passed in and re-reads all four keys from the direct
		// owner, so the whole key is mirrored at once; a null owner is not allowed here.
		MboRemote owner = this.getOwner();
		this.setValue("revisionnum", owner.getString("revisionnum"));
		this.setValue("agreement", owner.getString("agreement"));
		this.setValue("orgid", owner.getString("orgid"));
		this.setValue("schedule", owner.getString("schedule"));
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Lazy one-time load; the flag is set after the adds under a lock, so the set is filled once.
		if (!isHashSetLoaded)
			loadSkipFieldCopyHashSet();
		// A match on AGREEMENT, REVISIONNUM or LINENUMBER keeps that field from being copied, so a
		// copy does not carry the source's agreement, revision or line number.
		if (skipFieldCopy.contains((mvi.getName())))
				return true;
		return false;
	}

	/*
	 *  Creates a GB transaction for a generic item
	 */
	public MboRemote createGBTrans(MboRemote transOwner) throws MXException, RemoteException {
		// A price of -1 means no price was given, so the three-argument version falls back to
		// AMOUNT.
		return this.createGBTrans(transOwner, null, -1);
	}

	public MboRemote createGBTrans(MboRemote transOwner, double price) throws MXException, RemoteException {
		return this.createGBTrans(transOwner, null, price);
	}
	/*
	 *  Creates a GB transaction for a generic item
	 */
	protected MboRemote createGBTrans(MboRemote transOwner, MboRemote location, double price) throws MXException, RemoteException {
		// Only the first customer row is used, and it must exist because its currency code is read
		// below.
		MboRemote cust = transOwner.getMboSet("PLUSPCUSTOMER").getMbo(0); // get customer info
		// Asset-based schedules skip both the location lookup and the AMOUNT fallback, so for them
		// the caller's location and price are used as given.
		if (location==null && !this.isBasedOn("PLUSPBSASSET"))
			location = getMboSet("LOCATIONS").getMbo(0);
		// The calculation is the external value that maps to the internal value ENTERED in the
		// PLUSPGBCALC domain.
		String calculation = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBCALC","ENTERED", transOwner);
		Date today = MXServer.getMXServer().getDate();
		// Any negative price falls back to AMOUNT. For example, createGBTrans(owner) passes -1, so
		// a record with AMOUNT 250 produces a transaction whose four price fields are all 250.
		if (price < 0 && !this.isBasedOn("PLUSPBSASSET"))
			price = getDouble("AMOUNT");
		// The row is added through the owner's relationship set, and this method does not save it.
		MboRemote gbTrans = transOwner.getMboSet("PLUSPGBTRANS").add(MboConstants.NOACCESSCHECK);
		gbTrans.setValue("AGREEMENT", transOwner.getString("AGREEMENT"), 11L);
		gbTrans.setValue("REVNUM", transOwner.getString("REVNUM"), 11L);
		gbTrans.setValue("BILLPRICE", price, 11L);
		gbTrans.setValue("CALCULATION", calculation, 11L);
		gbTrans.setValue("CURRBILLPR", price, 11L);
		gbTrans.setValue("CURRLINEPR", price, 11L);
		gbTrans.setValue("LINEPRICE", price, 11L);
		gbTrans.setValue("CUSTCURCODE", cust.getString("CURRENCYCODE"), 11L);
		gbTrans.setValue("SALESORDERNUM", transOwner.getString("SALESORDERNUM"), 11L);
		gbTrans.setValue("TRANSDATE", today, 3L);
		gbTrans.setValue("UPDATEDATE", today, 11L);
		gbTrans.setValue("UPDATEDBY", "MAXADMIN", 11L);
		// Without a location, ORGID and SITEID keep whatever defaults the new row was given.
		if (location!=null) {
			gbTrans.setValue("ORGID", location.getString("ORGID"), 11L);
			gbTrans.setValue("SITEID", location.getString("SITEID"), 11L);
		}
		return gbTrans;
	}

	/**
	 * Create a sales order
	 */
	public MboRemote createSalesOrder(MboRemote schedOwner) throws RemoteException, MXException {
		return createSalesOrder(schedOwner, null);
	}
	
	protected MboRemote createSalesOrder(MboRemote schedOwner, PlusPLocationRemote location) throws RemoteException, MXException {
		// The agreement is taken from the schedule owner's PLUSPAGREEMENT relationship and
		// supplies the customer and the context for the status lookup.
		MboRemote agree = schedOwner.getMboSet("PLUSPAGREEMENT").getMbo(0);
		if (location==null && !this.isBasedOn("PLUSPBSASSET"))
			location = (PlusPLocationRemote) getMboSet("LOCATIONS").getMbo(0);	
		// The status is the external value of COMPLETE, so the order is created already complete.
		String status = getTranslator().toExternalDefaultValue("PLUSPSOSTATUS","COMPLETE",agree);
		Date today = MXServer.getMXServer().getDate();
		// The order is added to a new standalone PLUSPSALESORDER set, not to a relationship of
		// this record.
		MboRemote salesOrder = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", this.getUserInfo()).add(MboConstants.NOACCESSCHECK);
		salesOrder.setValue("AGREEMENT", schedOwner.getString("AGREEMENT"), 11L);
		salesOrder.setValue("REVNUM", schedOwner.getString("REVISIONNUM"), 11L);
		salesOrder.setValue("CHANGEBY", "MAXADMIN", 11L);
		salesOrder.setValue("CHANGEDATE", today, 11L);
		salesOrder.setValue("CUSTOMER", agree.getString("CUSTOMER"), 11L);
		salesOrder.setValue("ENTERDATE", today, 11L);
		salesOrder.setValue("ENTEREDBY", "MAXADMIN", 11L);
		salesOrder.setValue("STATUS", status, 11L);
		salesOrder.setValue("STATUSDATE", today, 11L);
		salesOrder.setValue("ADDEDBYBILLSCHED", true, 11L);
		if (location!=null) {
			salesOrder.setValue("LOCATION", location.getString("LOCATION"), 11L);
			salesOrder.setValue("PLUSPCOSTCENTER", location.getString("PLUSPCOSTCENTER"), 11L);
			salesOrder.setValue("PLUSPCUSTCHACCT", location.getString("PLUSPCUSTCHACCT"), 11L);
			salesOrder.setValue("ORGID", location.getString("ORGID"), 11L);
			salesOrder.setValue("SITEID", location.getString("SITEID"), 11L);
		}

		// set org and site on the price total
		MboRemote so_lineprice = salesOrder.getMboSet("PLUSPSOPRICETOTALS").getMbo(0);
		if (location!=null) {
			so_lineprice.setValue("ORGID", location.getString("ORGID"), 11L);
			so_lineprice.setValue("SITEID", location.getString("SITEID"), 11L);
		}

		// Create a waiting for approval status then a completed status
		if (location!=null) {
			// No status history is written when there is no location, even though the order's
			// STATUS is already set to complete.
			createSalesOrderStatus(salesOrder,this.getTranslator().toExternalDefaultValue("PLUSPSOSTATUS","WAPPR", salesOrder));
			createSalesOrderStatus(salesOrder,this.getTranslator().toExternalDefaultValue("PLUSPSOSTATUS","COMPLETE", salesOrder));
		}
		return salesOrder;
	}

	public MboRemote createSalesOrderStatus(MboRemote salesOrder, String status) throws RemoteException, MXException {
		// Adds one row to the order's PLUSPSOSTATUS relationship with only the status filled, and
		// each call adds another row.
		MboRemote salesorderstatus = salesOrder.getMboSet("PLUSPSOSTATUS").add(MboConstants.NOACCESSCHECK);
		salesorderstatus.setValue("STATUS", status, 11L);
		return salesorderstatus;
	}
	
	/**
	 * Static and synchronized on the class, so concurrent first callers fill the set once and
	 * later calls return at once.
	 */
	static synchronized protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		// Flag is set last, so readers see it only once the set is filled.
		if (isHashSetLoaded) return;
		skipFieldCopy.add("AGREEMENT");
		skipFieldCopy.add("REVISIONNUM");
		// line items
		skipFieldCopy.add("LINENUMBER");
		isHashSetLoaded=true;
	}
	

	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		// Both owners are looked up starting from this record itself; if either is missing, the
		// remaining checks are skipped and deletion is allowed.
		MboRemote agree = getAgreementOwner(this);
		MboRemote schedOwner = getBIllSchedOwner(this);
		if (agree==null || schedOwner==null) return;
		String status = this.getTranslator().toInternalString("PLUSPAGREESTATUS", agree.getString("STATUS"));
		// Deletion is refused unless the agreement's internal status is DRAFT, WAPPR or PNDREV and
		// the schedule has no billing batches. For example, an APPR agreement, or a DRAFT one with
		// a single batch, both raise the error.
		if (!("DRAFT".equals(status) || "WAPPR".equals(status) || "PNDREV".equals(status)) || !schedOwner.getMboSet("PLUSPBILLBATCH").isEmpty()) 
			throw new MXApplicationException("pluspservprov","invalidStatusTo");
		// Even under an editable agreement, a line cannot be deleted once both schedule bill dates
		// have passed.
		if (isFinalAndLastBillDateInThePast()) throw new MXApplicationException("pluspservprov","invalidStatusTo");
	}

	/**
	 * Public counterpart of getAgreementOwner for bill schedules; it returns the given record
	 * itself when that record already is a bill schedule.
	 */
	public MboRemote getBIllSchedOwner(MboRemote owner) throws RemoteException {
		if (owner==null) return null;
		if (owner.isBasedOn(PLUSPBILLSCHEDULE)) return owner;
		else return this.getBIllSchedOwner(owner.getOwner());
	}
}
