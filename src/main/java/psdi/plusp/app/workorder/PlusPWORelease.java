package psdi.plusp.app.workorder;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.workorder.WORelease;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Release work order that hands its PlusP pricing, billing and quote behaviour to a
 * PlusPWorkorderUtil bound to this record.
 */
public class PlusPWORelease extends WORelease implements PlusPWORemote {

	// define workorderutil
	private PlusPWorkorderUtil woUtil = new PlusPWorkorderUtil(this);

	/**
	 * These message keys are release-specific and hide the work order keys of the same names in
	 * PlusPWORemote.
	 */
	private static final String MSG_ASSOCIATE_WITH_BILL_BATCH = "releaseAssociateWithBillBatch";
	private static final String MSG_REMOVE_PS_WO_BILLING = "removePSReleaseExtractedForBilling";
	private static final String MSG_REMOVE_PS = "releaseRemovePS";

	public PlusPWORelease(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Override init.
	 */
	public void init() throws MXException {
		super.init();

		woUtil.init();
	}

	/**
	 * Save
	 */
	protected void save() throws MXException, RemoteException {

		// The bill batch check runs before the base save, so a failure there stops the record from
		// being saved.
		woUtil.save(MSG_ASSOCIATE_WITH_BILL_BATCH);

		// reset bill batch warning
		PlusPWorkorderUtil.setYesUserInputWarnAssociatedWithBillBatch(false);

		super.save();
	}

	public void add() throws MXException, RemoteException {
		super.add();

		woUtil.add();
	}

	/**
	 * Recalculate all the prices in this release
	 */
	public void recalculatePrices(MboRemote wo) throws RemoteException,
			MXException {
		woUtil.recalculatePrices(wo);
	}

	/**
	 * Propagate key value
	 */
	public void propagateKeyValue(String sDown, String sUp)
			throws MXException, RemoteException {

		// When the utility refuses, key values are not pushed down or up to related records at
		// all.
		boolean canPropagateKey = woUtil.canPropagateKey();

		// propagate key only when the workorder utility allows it
		if (canPropagateKey)
			super.propagateKeyValue(sDown, sUp);
	}

	public void setBillBatchWarned(boolean bWarned) throws RemoteException {
		woUtil.setBillBatchWarned(bWarned);
	}

	public boolean billBatchWarned() {
		return woUtil.isBillBatchWarned();
	}

	public boolean warnAssociatedWithBillBatch() throws RemoteException,
			MXException {
		return woUtil.warnAssociatedWithBillBatch(MSG_ASSOCIATE_WITH_BILL_BATCH);
	}

	public void copyPlanFeeChargeToGBTransSet(MboSetRemote selectedSet)
			throws RemoteException, MXException {
		woUtil.copyPlanFeeChargeToGBTransSet(selectedSet);
	}

	/**
	 * Delete this workorder
	 * 
	 * @param l
	 *            the access modifier
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void delete(long l) throws MXException, RemoteException {
		// The base delete runs first, and the utility's cleanup only runs if that succeeds.
		super.delete(l);

		woUtil.delete(l);
	}

	/**
	 * Undelete this workorder and all its pgenbills
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void undelete() throws MXException, RemoteException {
		super.undelete();

		// undelete all the pgenbills
		MboSetRemote pgenbill = getMboSet("pluspwpgenbill");
		// Every pgenbill in the relation is undeleted, not only those deleted together with this
		// record.
		pgenbill.undeleteAll();
	}

	/**
	 * Compute all total amounts associated with this work order
	 */
	public void calculateTotals() throws MXException, RemoteException {

		PlusPWorkorderUtil.calculateTotals(this, true);
	}

	public void initQuote() throws RemoteException, MXException {
		woUtil.initQuote();
	}

	public void copyQuoteFields() throws RemoteException, MXException {
		woUtil.copyQuoteFields();
	}

	public void undoQuoteChanges() throws RemoteException, MXException {
		woUtil.undoQuoteChanges();
	}

	public void setModifyPSFlags() throws RemoteException, MXException {
		woUtil.setModifyPSFlags();
	}

	public boolean removePS() throws RemoteException, MXException {
		return woUtil.removePS(MSG_REMOVE_PS_WO_BILLING, MSG_REMOVE_PS);
	}

	/**
	 * Get the workorder that has the given wonum
	 * 
	 * @param sWonum
	 *            The wonum of the workorder to get
	 * @return The work order with the given wonum or null if it doesn't exist
	 */
	public PlusPWORemote getPlusPWOforWonum(String sWonum)
			throws MXException, RemoteException {

		// The cast fails with ClassCastException if the base lookup returns a work order that is
		// not a PlusPWORemote. A null result passes through as null.
		return (PlusPWORemote) super.getWOforWonum(sWonum);
	}

	/**
	 * Get the workorder that has the given task id
	 * 
	 * @param sTaskId
	 *            The task id of the workorder to get
	 * @return The work order with the given task id or null if it doesn't exist
	 */
	public MboRemote getPlusPWOforTask(String sTaskId)
			throws MXException, RemoteException {

		return super.getWOforTask(sTaskId);
	}

    /**
     * skip fields that should not be copied.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        boolean skipCopyField = super.skipCopyField(mvi);
        // A field is skipped when either the base rule or the utility rule says to skip it.
        if (skipCopyField == false) {
            skipCopyField = woUtil.skipCopyField(mvi);
        }
    
    	return skipCopyField;
    }
    
    public MboRemote copy(MboSetRemote mss, long l) throws MXException,
			RemoteException {
		MboRemote mboRemote = super.copy(mss, l);
		// Extra related records are duplicated onto the new copy only after the base copy has
		// built it.
		woUtil.duplicateExtraMbos(mboRemote);
		return mboRemote;
	}

	/**
	 * Maps an upper-case relation name to either a class name string (not built yet) or the
	 * MboSetRemote already built. It is created lazily by initFauxMboSetLookup.
	 */
	private HashMap<String, Object> fauxMboSetLookup;

	public MboSetRemote getMboSet(String relationName) throws MXException,
			RemoteException {
		
		initFauxMboSetLookup();
		// Keys are stored in upper case, so the name is upper-cased before lookup. A null relation
		// name throws NullPointerException here.
		relationName = relationName.toUpperCase();

		Object relationNameObj = fauxMboSetLookup.get(relationName);
		if (relationNameObj == null) {
			return super.getMboSet(relationName);
		}
		// Is already loaded?
		if (relationNameObj instanceof MboSetRemote) {
			return (MboSetRemote) relationNameObj;
		}

		// Without relation metadata the set cannot be given its SQL, so the normal framework
		// lookup is used instead.
		RelationInfo ri = getMboSetInfo().getRelationInfo(relationName);
		if (ri == null) {
			return super.getMboSet(relationName);
		}
		String mboSetName = (String) relationNameObj;
		MboSetRemote mboSet;
		// The class is loaded by name and built reflectively through a constructor that takes the
		// owning MboRemote. Any reflection failure is wrapped as an MXSystemException.
		try {
			Class mboSetClass = Class.forName(mboSetName);
			Constructor mboSetContructor = mboSetClass
					.getConstructor(new Class[] { MboRemote.class });
			mboSet = (MboSetRemote) mboSetContructor
					.newInstance(new Object[] { this });
		} catch (Exception e) {
			throw new MXSystemException("system", "FauxFailure", e);
		}
		mboSet.setOwner(this);
		mboSet.setRelationName(relationName);
		// The relation's SQL expression is formatted against this record's values and used as the
		// set's where clause.
		mboSet.setRelationship(new SqlFormat(this, ri.getSqlExpr()).format());
		// The built set replaces the class name, so later calls get the same instance back.
		fauxMboSetLookup.put(relationName, mboSet);
		return mboSet;
	}

	private void initFauxMboSetLookup() {
		// The map is filled only once per record. The keys must match the relation names in
		// PlusPWOSetRemote.
		if (fauxMboSetLookup == null) {
			fauxMboSetLookup = new HashMap();
			fauxMboSetLookup.put("PLUSPSHOWPLANFEECHARGE",
					"psdi.plusp.app.workorder.virtual.PlusPShowPlanFeeChargeSet");
			fauxMboSetLookup
					.put("PLUSPSHOWALLPLANFEECHARGE",
							"psdi.plusp.app.workorder.virtual.PlusPShowAllPlanFeeChargeSet");
			fauxMboSetLookup
					.put("PLUSPSHOWACTUALFEECHARGE",
							"psdi.plusp.app.workorder.virtual.PlusPShowActualFeeChargeSet");
		}
	}

	public PlusPWorkorderUtil getWOUtil() {
		return woUtil;
	}

	/**
	 * Change the status of this workorder
	 * 
	 * @param s
	 *            The new status
	 * @param date
	 *            The date the status is changing
	 * @param s1
	 *            The notes associated with this new status
	 * @param l
	 *            The access modifier of this operation
	 */
	public void changeStatus(String s, Date date, String s1, long l)
			throws MXException, RemoteException {

		super.changeStatus(s, date, s1, l);

		// The status is turned into its internal value so the comparison does not depend on the
		// displayed synonym.
		String internalStatus = getTranslator().toInternalString(
				getStatusListName(), s, this);

		// If the wo is changing to cancelled, then delete all the to be billed
		// and
		// to be billed transred records
		if (internalStatus.equals("CAN")) {
			deleteToBeBilledAndTr();
		}
	}

	public void deleteToBeBilledAndTr() throws RemoteException, MXException {
		woUtil.deleteToBeBilledAndTr(this);
	}

}
