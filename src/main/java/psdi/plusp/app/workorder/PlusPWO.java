package psdi.plusp.app.workorder;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The PlusPWO class assures that when someone changes the status on the WO to be CAN, the associated to-be-billed
 * and TR records get deleted. It also serves selected child sets through a lookup of faux mbo sets.
 */
public class PlusPWO extends WO implements PlusPWORemote
{
	/**
	 * Status values are translated against this value list, so a site synonym of CAN is also
	 * treated as a cancellation.
	 */
	private static final String statusListName = "WOSTATUS";

	//hold a pointer to the common WO biz logic
	private PlusPWorkorderUtil woUtil=new PlusPWorkorderUtil(this);

	//used in getMboSet to reroute callers who want specific child sets;
	//holds either the set class name or the set already created
	private HashMap fauxMboSetLookup;

	public PlusPWO(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
		woUtil.init();
	}
	
	protected void save() throws MXException, RemoteException
	{
		// The bill batch check runs before the base save, so a warning can stop the save before
		// any WO data is written.
		woUtil.save("workOrderAssociateWithBillBatch");

		//ensure that we reset the user's answer to the bill batch warning
		PlusPWorkorderUtil.setYesUserInputWarnAssociatedWithBillBatch(false);

		// The user's answer is cleared on every save, so each later save asks the bill batch
		// question again.
		super.save();
	}	
	
	public void add() throws MXException, RemoteException
	{
		super.add();
		woUtil.add();
	}
	
	/**
	 * Changes the status and, when the new status is CAN, deletes the
	 * associated to-be-billed and TR records.
	 * @param newStatus - the new status.
	 * @param statusDate - the status date/time.
	 * @param memo - the memo string.
	 * @param flags - the access flags.
	 * @throws MXException
	 * @throws RemoteException
	 */
	
	public void changeStatus(String newStatus, Date statusDate, 
		 String memo, long flags) throws MXException, RemoteException
	{
		super.changeStatus(newStatus,statusDate,memo,flags);


		// Comparison uses the internal value, not the user-facing status, because sites may rename
		// statuses.
		if ( getTranslator().toInternalString(getStatusListName(),newStatus,this).equals("CAN") )
		{
			// This runs only after the base status change succeeded, so a rejected change leaves
			// billing records in place.
			deleteToBeBilledAndTr();
		} 
	}

	public void deleteToBeBilledAndTr() throws RemoteException, MXException
	{
		woUtil.deleteToBeBilledAndTr(this);
	}

	// Look up the status list name
	public String getStatusListName()
	{
		return statusListName;
	}

	/**
	 * Delegates price recalculation to the common WO logic.
	 */
	public void recalculatePrices(MboRemote originalWO) throws RemoteException,MXException
	{
		woUtil.recalculatePrices(originalWO);
	}

	//only propagate key values when the common WO logic allows it
	public void propagateKeyValue(String keyname, String keyval) throws MXException, RemoteException
	{
		if (woUtil.canPropagateKey())
		{
			super.propagateKeyValue(keyname,keyval);
		}	
	}


	// get/set of the bill batch warning state
	public void setBillBatchWarned(boolean b) throws RemoteException{
		woUtil.setBillBatchWarned(b);
	}
	public boolean billBatchWarned() throws RemoteException{
		return woUtil.isBillBatchWarned();
	}

	public boolean warnAssociatedWithBillBatch() throws RemoteException, MXException
	{
		return woUtil.warnAssociatedWithBillBatch("workOrderAssociateWithBillBatch");
	}

	/** Copy the planned fee charges to the given GB transaction set. */
	public void copyPlanFeeChargeToGBTransSet(MboSetRemote glno) throws RemoteException, MXException
	{
		woUtil.copyPlanFeeChargeToGBTransSet(glno);
	}

	public void delete(long accessModifier) throws MXException, RemoteException
	{
		// The base delete runs first so the common logic sees this WO already marked deleted.
		super.delete(accessModifier);
		woUtil.delete(accessModifier);
	}

	public void undelete() throws MXException, RemoteException
	{
		super.undelete();
		woUtil.undelete();
	}


	public void calculateTotals() throws MXException, RemoteException
	{
		PlusPWorkorderUtil.calculateTotals(this,true);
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
	
	public void setModifyPSFlags() throws RemoteException, MXException
	{
		woUtil.setModifyPSFlags();
	}

	public boolean removePS() throws RemoteException, MXException
	{
		return woUtil.removePS("removePSWOExtractedForBilling", "workOrderRemovePS");
	}


	// =================================================================================
	// typed lookups of workorders and tasks
	// =================================================================================
	public PlusPWORemote getPlusPWOforWonum(String wonum) throws MXException,RemoteException
	{
		return (PlusPWORemote)super.getWOforWonum(wonum);
	}

	public MboRemote getPlusPWOforTask(String wonum) throws MXException,RemoteException
	{
		return super.getWOforTask(wonum);
	}

	
	
	// ====================================================================
	// Copy support
	// ====================================================================	
	protected boolean skipCopyField(MboValueInfo mad) throws RemoteException, MXException
	{
		// A field is skipped if either the base rules or the common WO logic say so; the common
		// logic is asked only when the base rule keeps the field.
		boolean b=super.skipCopyField(mad);
		if (!b)
		{
			b=woUtil.skipCopyField(mad);
		}
		return b;
	}

	public MboRemote copy(MboSetRemote whereToStore, long accessModifier) throws MXException, RemoteException
	{
		MboRemote theNewOne=super.copy(whereToStore,accessModifier);
		// The extra related records are duplicated only after the base copy has produced the new
		// mbo to attach them to.
		woUtil.duplicateExtraMbos(theNewOne);
		return theNewOne;
	}
	
	// ====================================================================
	// Faux mbo sets for the fee charge relationships
	// ====================================================================	

	/**
	 * Returns the fee charge child sets from the faux lookup, creating them
	 * on first use from their class name and the relationship defined for
	 * this object. All other sets come from the base class.
	 */
	public MboSetRemote getMboSet(String setName) throws  MXException, RemoteException{

		initFauxMboSetLookup();
		// Keys in the lookup are upper case, so any casing of a set name finds the same entry.
		setName=setName.toUpperCase();

		Object setOrClassName = fauxMboSetLookup.get(setName);
		
		if (setOrClassName==null)
		{
			// Set names not in the lookup go straight to the base class.
			return super.getMboSet(setName);
		}
		else if (setOrClassName instanceof MboSetRemote)
		{
			// A set already built for this object is reused, so callers share one instance and its
			// pending changes.
			return (MboSetRemote)setOrClassName;
		}	

		MboSetInfo msi = getMboSetInfo();
		RelationInfo ri = msi.getRelationInfo(setName);
		
		if (ri==null)
		{
			// Without a relationship defined for this object, the faux class cannot be bound, so
			// the base class handles the name.
			return super.getMboSet(setName);
		}
	
		MboSetRemote msr;
		
		String className = (String) setOrClassName;
		try
		{
			Class c = Class.forName(className);
			Constructor cn = c.getConstructor(new Class[] {MboRemote.class});
			// Each faux set class needs a public constructor that takes the owning MboRemote.
			msr = (MboSetRemote) cn.newInstance(new Object[] {this});
		}
		catch (Exception ex)
		{
			// Any reflection failure, such as a missing class or constructor, is reported as a
			// single system error.
			throw new MXSystemException("system", "FauxFailure", ex);
		}

		msr.setOwner(this);
		msr.setRelationName(setName);
		// The relationship's where clause is formatted against this object's current values, so
		// the set follows the record it was built for.
		msr.setRelationship( (new SqlFormat(this, ri.getSqlExpr())).format());

		// remember for later
		fauxMboSetLookup.put(setName, msr);
		return msr;
	}

	private void initFauxMboSetLookup()
	{
		// The map is built lazily on the first getMboSet call, not in the constructor.
		if (fauxMboSetLookup==null)
		{
			fauxMboSetLookup = new HashMap();
			fauxMboSetLookup.put("PLUSPSHOWPLANFEECHARGE","psdi.plusp.app.workorder.virtual.PlusPShowPlanFeeChargeSet");
			fauxMboSetLookup.put("PLUSPSHOWALLPLANFEECHARGE","psdi.plusp.app.workorder.virtual.PlusPShowAllPlanFeeChargeSet");
			fauxMboSetLookup.put("PLUSPSHOWACTUALFEECHARGE","psdi.plusp.app.workorder.virtual.PlusPShowActualFeeChargeSet");
		}
	}	

	/**
	 * @return the woUtil
	 */
	public PlusPWorkorderUtil getWOUtil() {
		return woUtil;
	}
	
}
