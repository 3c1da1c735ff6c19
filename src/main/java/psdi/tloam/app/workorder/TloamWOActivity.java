/*
 * Extends the work order activity record with license cost tracking and a related set of work plan
 * licenses (TLOAMWPLICENSE). New records start with three license cost fields at zero. The
 * approved estimate and the actual cost are read-only, and the increment methods and
 * TloamWOStatusHandler write them with access checks off. Deletes, undeletes and copies carry the
 * license rows along, and edits to that set are allowed only in certain statuses. getMboSet builds
 * three virtual relations by reflection and caches them on this record, while status changes, job
 * plan copies and duplicates also hand off to a shared TAMITWOHelper.
 */
package psdi.tloam.app.workorder;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.workorder.WOActivity;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class TloamWOActivity extends WOActivity implements TloamWOActivityRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	protected TAMITWOHelper woHelper;
	{
		// Instance initializers run after the superclass constructor returns, so woHelper is still
		// null while WOActivity's constructor runs.
		woHelper = new TAMITWOHelper(this);
	}
	MXLogger log;
	
	boolean executePlan = false;
	
	public TloamWOActivity(MboSet ms) throws MXException, RemoteException {
		super(ms);
		log = MXLoggerFactory.getLogger("tloam.app.workorder");
		
		if (log.isDebugEnabled())
			log.debug("TloamWOActivity.TloamWOActivity: Initializing.");
	}
	
	public void add() throws MXException, RemoteException
    {
        super.add();
        
		// All three license cost fields are set to zero after the base defaults, so later
		// increments start from 0.0.
		setValue("actliccost", 0.0, 11L);
		setValue("estatapprliccost", 0.0, 11L);
		setValue("estliccost", 0.0, 11L);
    }
	
	public void canDelete()
	  throws MXException, RemoteException
	{
	  super.canDelete();
	  
	  // A record not yet saved skips the license check. A saved record with any license plan rows
	  // cannot be deleted.
	  if (toBeAdded())
	      return;
	  if (getMboSet("TLOAMWPLICENSE").count(16) != 0)
	      throw new MXApplicationException("license", "WoNoDeleteLicense");
	}
	
	public void delete(long accessModifier)
	  throws MXException, RemoteException
	{
		super.delete(accessModifier);
		// The license rows are deleted with access checks off after the base delete, so they go
		// with the activity.
		getMboSet("TLOAMWPLICENSE").deleteAll(MboConstants.NOACCESSCHECK);
	}
	
	public void undelete() throws MXException, RemoteException {
	  	super.undelete();
	  	
	  	// Mirrors delete: the license rows come back, and the helper restores the reservations.
	  	getMboSet("TLOAMWPLICENSE").undeleteAll();
	  	woHelper.undeleteReservations();
	}

	public void editHistory()
	  throws MXException, RemoteException
	{
	  super.editHistory();
	  // After the base history-edit setup, the estimated license cost is reopened for editing only
	  // when no license plan rows exist.
	  if (getMboSet("TLOAMWPLICENSE").isEmpty())
	      setFieldFlag("estliccost", MboConstants.READONLY, false);
	}
	
	protected void setRelatedSetEditibilityFlags() throws MXException, RemoteException {
		super.setRelatedSetEditibilityFlags();
		
		// Only saved records re-evaluate editability of the license set; new records keep the base
		// settings.
		if (!isNew())
			setRelatedMboEditibility("TLOAMWPLICENSE");
	}
	
	/**
	 * Relation names are matched with indexOf, so any name found inside this string counts as
	 * recognized; for example, TLOAMWPLICENSE is found at index 0, while an unrelated name returns
	 * -1 and skips the checks below.
	 */
	private static final String RECOGNIZED_RELATIONSHIP = "TLOAMWPLICENSE ";
	
	public void canEditRelatedSet(String relationName) throws MXException, RemoteException {
		super.canEditRelatedSet(relationName);

		if (RECOGNIZED_RELATIONSHIP.indexOf(relationName) == -1)
			return;
		
		// The license set is refused when the status forbids license edits. Otherwise any
		// recognized relation on a history record is refused unless history edit is open. The
		// first message names wonum, status and the set.
		if (relationName.equals("TLOAMWPLICENSE") && !canEditWpLicense()) {
			Object param[] = new Object[] { getString("wonum"), getString("status"), "Work Order Plan License" };
			throw new MXApplicationException("license", "WPLicenseEdit", param);
		} else if (getBoolean("HistoryFlag") && !isWOInEditHist()) {
			Object param[] = new Object[] { getString("wonum"), "work order" };
			throw new MXApplicationException("workorder", "WOHistory", param);
		}
	}
	
	protected boolean canEditWpLicense() throws RemoteException, MXException {
		// The displayed status is translated to its internal value first, so synonyms act like
		// their base status. Only WAPPR, WSCH and APPR allow license edits; for example, a synonym
		// of APPR returns true.
		String internalStatus = getStatus(getString("status"));
		
		if (!internalStatus.equals("WAPPR") && !internalStatus.equals("WSCH") && !internalStatus.equals("APPR"))
			return false;
		
		return true;
	}
	
	public MboRemote copy(MboSetRemote mboset, long mboAddFlags) throws MXException, RemoteException {
		MboRemote newMbo = super.copy(mboset, mboAddFlags);
		// Only when the copy is a work order, each license row whose wonum matches this record's
		// wonum is copied into the new record's license set with the same add flags. The loop ends
		// at the first null from getMbo.
		if (newMbo.isBasedOn("WORKORDER")) {
		    MboSetRemote newMbosLicenseSet = newMbo.getMboSet("TLOAMWPLICENSE");
		    MboSetRemote myWPLicenseSetRemote = getMboSet("TLOAMWPLICENSE");
		    MboRemote wpLicense;
		    for (int i = 0; (wpLicense = myWPLicenseSetRemote.getMbo(i++)) != null; ) {
		    	if (wpLicense.getString("wonum").equals(getString("wonum")))
		    		wpLicense.copy(newMbosLicenseSet, mboAddFlags);
		    }
		}
		return newMbo;
	}
	
	public void incrActLicCost(double incrAmount, boolean isOutsideCost) throws MXException, RemoteException {

		// A canceled record refuses actuals. Otherwise the increment goes in with access checks
		// off, which is needed because init makes the field read-only; for example, 100.0 plus
		// 25.5 gives 125.5.
		if (this.isCanceled()) {
	         Object p[] = { "actliccost" };
	         throw new MXApplicationException("workorder", "CanceledNoActuals", p);
		}
		
		double currAMC = getDouble("actliccost");
		setValue("actliccost", currAMC + incrAmount, MboConstants.NOACCESSCHECK);
	}

	public void incrEstLicCost(double incrAmount) throws MXException, RemoteException {
		
		double currTotal = getDouble("estliccost");
		// Unlike the actual cost, there is no canceled check here; a negative increment lowers the
		// estimate.
		setValue("estliccost", currTotal + incrAmount, MboConstants.NOACCESSCHECK);
	}
	
	private static final String fields[] = new String[] { "estatapprliccost", "actliccost" };

	public void init() throws MXException {
		super.init();

		// The approved estimate and the actual license cost are made read-only, so they change
		// only through code paths with access overrides.
		setFieldFlag(fields, MboConstants.READONLY, true);
	}
	
	protected StatusHandler getStatusHandler() {
		// Status changes also keep the approved license estimate up to date and apply planned
		// asset statuses.
		return new TloamWOStatusHandler(this);
	}
	
	/**
	 * Maps an uppercased relation name to its set class name until first use, then to the built
	 * set, so each virtual set is built once per record.
	 */
	private HashMap<String, Object> licFauxMboSetLookup = null;
	
	private void initLicFauxMboSetLookup() {
		if (licFauxMboSetLookup == null) {
			licFauxMboSetLookup = new HashMap<String, Object>();
			licFauxMboSetLookup.put("TLOAMSHOWACTUALLICENSE", "psdi.tloam.app.workorder.virtual.TloamShowActualLicenseSet");
			licFauxMboSetLookup.put("TLOAMSHOWALLPLANLICENSE", "psdi.tloam.app.workorder.virtual.TloamShowAllPlanLicenseSet");
			licFauxMboSetLookup.put("TLOAMSHOWPLANLICENSE", "psdi.tloam.app.workorder.virtual.TloamShowPlanLicenseSet");
		}
	}
	
	public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
		
		initLicFauxMboSetLookup();
		
		MboSetRemote mboSet;
		// Uppercasing makes lookup case-insensitive, and the base call also receives the
		// uppercased name.
		name = name.toUpperCase();
		Object faux = licFauxMboSetLookup.get(name);
		
		if (faux == null)
			return super.getMboSet(name);
		
		if (faux instanceof MboSetRemote)
			return (MboSetRemote)faux;
		
		RelationInfo ri = getMboSetInfo().getRelationInfo(name);
		
		// A virtual name with no relation definition falls back to the base relation.
		if (ri == null)
			return super.getMboSet(name);
		
		String fauxClassName = (String)faux;
		
		try {
			Class fauxClass = Class.forName(fauxClassName);
			Constructor fauxConstructor = fauxClass.getConstructor(MboRemote.class);
			// The class needs a public constructor taking MboRemote; any reflection failure
			// becomes an MXSystemException.
			mboSet = (MboSetRemote)fauxConstructor.newInstance(this);
		} catch (Exception e) {
			throw new MXSystemException("system", "FauxFailure", e);
		}
		
		mboSet.setOwner(this);
		mboSet.setRelationName(name);

		SqlFormat sf = new SqlFormat(this, ri.getSqlExpr());
		// The relation's where clause is formatted against this record's current values.
		mboSet.setRelationship(sf.format());
		
		// Replacing the class name with the built set makes later calls return this same instance.
		licFauxMboSetLookup.put(name, mboSet);
		return mboSet;
	}
	
	public void changeStatus(String status, Date date, String memo, long accessModifier, boolean comingFromReceiving) throws MXException, RemoteException {
		// The old status is read before the base change so the helper gets both the old and new
		// values plus the status list name.
		String currStatus = getString("status");
		
		super.changeStatus(status, date, memo, accessModifier, comingFromReceiving);

		woHelper.handleStatusChange(status, currStatus, getStatusListName());
	}
	
	public void copyJobPlanToWorkPlan() throws MXException, RemoteException {
		super.copyJobPlanToWorkPlan();
		
		// The helper runs after the base copy and uses the job plan number value.
		woHelper.copyJobPlanToWorkPlan(getMboValue("jpnum"));
	}

	public MboRemote createJPFromWO(Date date, String jpnum, String description, String longdescription) throws MXException, RemoteException {
		MboRemote jobPlan = super.createJPFromWO(date, jpnum, description, longdescription);
		
		woHelper.createJPFromWO(jobPlan);
		
		return jobPlan;
	}
	
	/**
	 * True only on the object returned by duplicate; false on every other instance.
	 */
	boolean isNewDuplicatedItem = false;
	
	public boolean isNewDuplicatedItem() throws MXException, RemoteException {
		return isNewDuplicatedItem;
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newDupWorkOrder = super.duplicate();
		
		MboSetRemote myChgStatusPlanSet = getMboSet("TAMITCHGSTATUSPLAN");
		// This record's TAMITCHGSTATUSPLAN rows are copied into the duplicate's set before it is
		// flagged. The cast fails with ClassCastException if the base duplicate returns another
		// type.
		myChgStatusPlanSet.copy(newDupWorkOrder.getMboSet("TAMITCHGSTATUSPLAN"));
		
		((TloamWOActivity)newDupWorkOrder).isNewDuplicatedItem = true;
		return newDupWorkOrder;
	}
	
}
