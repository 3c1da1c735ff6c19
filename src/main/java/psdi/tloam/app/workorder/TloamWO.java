package psdi.tloam.app.workorder;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.workorder.WO;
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

public class TloamWO extends WO implements TloamWORemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
    protected TAMITWOHelper woHelper = new TAMITWOHelper( this );
    MXLogger log;
    /**
     * Relation names found inside this string by substring match get the extra checks in
     * canEditRelatedSet.
     */
    private static final String RECOGNIZED_RELATIONSHIP = "TLOAMWPLICENSE ";
            
    public TloamWO(MboSet ms) throws MXException, RemoteException {
        super(ms);
        // 1st set up the logging
        log = MXLoggerFactory.getLogger("tloam.app.workorder");
        
        if (log.isDebugEnabled()) 
        {
            log.debug("TloamWO.TloamWO: Initializing.");
        }
        
    } // TloamWO

    
    public void add() throws MXException, java.rmi.RemoteException {
    	// The base defaults run first; the three license cost totals then start at zero.
    	super.add();
        // default values
    	setValue("actliccost", 0.0, 11L);
    	setValue("estatapprliccost", 0.0, 11L);
    	setValue("estliccost", 0.0, 11L);
	}
    
    
    /**
     * A work order that already has license transactions cannot be deleted.
     */
    public void canDelete() throws MXException, RemoteException {
    	super.canDelete();
        // A record not yet saved cannot have license transactions, so the check is skipped.
        if (toBeAdded())
            return;
        
        // Deletion is not allowed once license transactions exist
        MboSetRemote lic = getMboSet("TLOAMLICTRANS");
        if ( lic.count(16) != 0 ) throw new MXApplicationException("license", "WoNoDeleteLicense");
    }

    
    /**
     * The main delete of the record has been performed.
     * Delete the joined relationships as well.
     */
    public void delete(long accessModifier) throws MXException, java.rmi.RemoteException {
    	super.delete(accessModifier);
    	// Plan licenses and change status plans are removed with the work order; undelete restores
    	// both.
    	getMboSet("TLOAMWPLICENSE").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TAMITCHGSTATUSPLAN").deleteAll(MboConstants.NOACCESSCHECK);
    }

    
    /**
     * Undelete the joined relationship as well.
     */
    public void undelete() throws MXException, RemoteException {
        super.undelete();
        getMboSet("TLOAMWPLICENSE").undeleteAll();
        getMboSet("TAMITCHGSTATUSPLAN").undeleteAll();
        woHelper.undeleteReservations();
    }

    
    /**
     * If edit history is selected and the work order has no plan licenses,
     * the estimated license cost becomes editable.
     */
    public void editHistory() throws MXException, java.rmi.RemoteException {
    	super.editHistory();
        // The estimated license cost stays locked while plan licenses exist.
        if (getMboSet("TLOAMWPLICENSE").isEmpty())
            setFieldFlag("estliccost",  MboConstants.READONLY,  false);
    }

    
    /**
     * The related set editability flags are set per WO instance.  
     * Call the base class first, then handle our added joins.
     */
    protected void setRelatedSetEditibilityFlags() throws MXException, java.rmi.RemoteException {
    	super.setRelatedSetEditibilityFlags();
            // Only saved work orders get the plan license editability rule.
            if (!isNew()) {
                setRelatedMboEditibility("TLOAMWPLICENSE");
            }
    }

    
    /**
     * Check to make sure the user can edit the passed relationship.
     * It will throw an exception as necessary.
     */
    public void canEditRelatedSet(String relationName) throws MXException, java.rmi.RemoteException {
    	super.canEditRelatedSet(relationName);
        // Substring match against RECOGNIZED_RELATIONSHIP; any other relation returns after the
        // base check.
        if (RECOGNIZED_RELATIONSHIP.indexOf(relationName) == -1)
            return;
        if (relationName.equals("TLOAMWPLICENSE") && !canEditWpLicense()) {
            Object param[] = {getString("wonum"), getString("status"), "Work Order Plan License"};
            throw new MXApplicationException("license", "WPLicenseEdit", param);
        }
        
        // A history work order rejects edits to this relation unless it is in edit history mode.
        if (getBoolean("HistoryFlag") && !isWOInEditHist())
        {
            Object param[] = { getString("wonum") , "work order" };
            throw new psdi.util.MXApplicationException("workorder","WOHistory",param);
        }

    }

    
    /**
     * Can a WorkPlanLicense be edited is the status of the WO is WAPPR, WSCH, APPR
     */
    protected boolean canEditWpLicense() throws RemoteException,MXException {
    	String internalStatus;
    	// Status is compared by its internal value, so synonyms of WAPPR, WSCH and APPR also allow
    	// editing.
    	internalStatus = getStatus(getString("status"));
        if (internalStatus.equals("WAPPR") || internalStatus.equals("WSCH") || internalStatus.equals("APPR"))
            return true;
        return false;
    }

    
    /**
     * Set the field editibility flags for this object.
     */
    protected void setFieldEditibilityFlags() throws MXException, RemoteException {
    	super.setFieldEditibilityFlags();
        // Same status rule as plan license editing.
        setFieldFlag("estliccost",  MboConstants.READONLY,  !canEditWpLicense());
    }

    
    /**
     * The copy logic does not copy the set relationships,
     * so the work plan licenses are copied here.
     */
    public MboRemote copy(MboSetRemote mboset, long mboAddFlags) throws MXException, java.rmi.RemoteException {
    	MboRemote newMbo = super.copy(mboset, mboAddFlags);
    	// Licenses are copied only when the target is a work order, and only rows whose wonum
    	// equals this one's.
    	if (newMbo.isBasedOn("WORKORDER")) {
    		MboSetRemote newMbosLicenseSet = newMbo.getMboSet("TLOAMWPLICENSE");
    		MboSetRemote myWPLicenseSetRemote = this.getMboSet("TLOAMWPLICENSE");
    		MboRemote wpLicense;
    		int i = 0;
    		while ((wpLicense = myWPLicenseSetRemote.getMbo(i++)) != null) {
    		    if (wpLicense.getString("wonum").equals(this.getString("wonum"))) {
    		    	wpLicense.copy(newMbosLicenseSet, mboAddFlags);
    		    }
    		}
    	}
    	return newMbo;
    }

    
    /**
     * Increment the actual license cost.
     * 
     * @param incrAmount            The amount to be added to the actual license cost.
     * @param isOutsideCost     Not used.
     */
    public void incrActLicCost(double incrAmount, boolean isOutsideCost) throws MXException, RemoteException {
        // A canceled work order takes no actual license cost. Example: actliccost 100 with
        // incrAmount 25.5 becomes 125.5; a negative amount lowers it.
        if (isCanceled()) {
            Object[] p = {"actliccost"};
            throw new MXApplicationException("workorder", "CanceledNoActuals", p);
        }
        
        // incr the actliccost
        double currAMC = getDouble("actliccost");
        setValue("actliccost", (currAMC + incrAmount), MboConstants.NOACCESSCHECK);
    
    }
 

    
    /**
     * Increment an estimated license cost field
     */
    public void incrEstLicCost(double incrAmount) throws MXException, RemoteException {
      	double currTotal = getDouble("estliccost");
        setValue("estliccost", currTotal + incrAmount, MboConstants.NOACCESSCHECK);
    }



    /**
     * Locked on every instance in init, whatever the status.
     */
    private static final String[] alwaysReadOnly = 
        { 
    	   "estatapprliccost",
           "actliccost"
        };
        /**
         * Set field read-only flags
         */
    public void init() throws MXException {
    	super.init();
    	setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
    }
    
    
    /**
     * Return the status handler of this work order.
     */
    protected StatusHandler getStatusHandler()
    {
        // A new handler is built on each call.
        return(new TloamWOStatusHandler(this));
    }
    
    
    private HashMap<String,Object>  licFauxMboSetLookup = null;    
    private void initLicFauxMboSetLookup()
    {
        // Built once per work order; values start as class names and are replaced by the sets
        // built from them.
        if(licFauxMboSetLookup == null)
        {
        	licFauxMboSetLookup = new HashMap<String,Object> ();
        	licFauxMboSetLookup.put("TLOAMSHOWACTUALLICENSE","psdi.tloam.app.workorder.virtual.TloamShowActualLicenseSet");
        	licFauxMboSetLookup.put("TLOAMSHOWALLPLANLICENSE","psdi.tloam.app.workorder.virtual.TloamShowAllPlanLicenseSet");
        	licFauxMboSetLookup.put("TLOAMSHOWPLANLICENSE","psdi.tloam.app.workorder.virtual.TloamShowPlanLicenseSet");
        }//endif
    }//initLicFauxMboSetLookup
        
	  
   /**
    *  Check to see if relationName is for a faux mboset.
    *  If so, instantiate an mboset of the class associated with the mboset name in the lookup
    *  and set its owner.
    */
   public MboSetRemote getMboSet(String name) throws MXException, RemoteException 
    {
        initLicFauxMboSetLookup();
        // Upper-casing makes the lookup and the relation name case-insensitive.
        name = name.toUpperCase();
        Object faux = licFauxMboSetLookup.get(name);
        if (faux == null)
            return super.getMboSet(name);
        // A set built earlier is returned as is, without formatting its where clause again.
        if (faux instanceof MboSetRemote)
            return (MboSetRemote) faux;
        RelationInfo ri = getMboSetInfo().getRelationInfo(name);
        // A faux name with no relationship defined falls back to the base lookup.
        if (ri == null)
            return super.getMboSet(name);
        String fauxClassName = (String) faux;
        MboSetRemote mboSet;
        try {
            // The class needs a public constructor taking MboRemote; any reflection failure
            // becomes FauxFailure.
            Class fauxClass = Class.forName(fauxClassName);
            Constructor fauxConstructor = fauxClass.getConstructor(new Class[] { psdi.mbo.MboRemote.class });
            mboSet = (MboSetRemote) fauxConstructor.newInstance(new Object[] { this });
        } catch (Exception e) {
            throw new MXSystemException("system", "FauxFailure", e);
        }
        mboSet.setOwner(this);
        mboSet.setRelationName(name);
        // The relationship where clause is formatted against this work order.
        SqlFormat sf = new SqlFormat(this, ri.getSqlExpr());
        mboSet.setRelationship(sf.format());
        licFauxMboSetLookup.put(name, mboSet);
        return mboSet;
    }//getMboSet
   	
    public void changeStatus(String status, Date date, String memo, long accessModifier, boolean comingFromReceiving)
    throws MXException, RemoteException {
    	
		// The old status is read before the base change so the helper gets both old and new.
		String currStatus = this.getString("status"); 		
		super.changeStatus(status, date, memo, accessModifier, comingFromReceiving);		
		woHelper.handleStatusChange(status,currStatus,this.getStatusListName());
    }
    
    public void copyJobPlanToWorkPlan() throws MXException, RemoteException {
    	super.copyJobPlanToWorkPlan();
    	// The helper runs after the base copy and gets the jpnum value.
    	woHelper.copyJobPlanToWorkPlan(this.getMboValue("jpnum"));
    }
    
    public MboRemote createJPFromWO(Date effectiveDate,String jpnum,String description,String longdescription) 
    throws MXException, RemoteException {
    	MboRemote jobPlan = super.createJPFromWO(effectiveDate,jpnum,description,longdescription);
    	woHelper.createJPFromWO(jobPlan);
    	return jobPlan;
    }
    
    boolean isNewDuplicatedItem = false;
    public boolean  isNewDuplicatedItem() throws MXException, RemoteException {
    	return isNewDuplicatedItem;
    }
    
    public MboRemote duplicate() throws MXException, RemoteException {
    	MboRemote newDupWorkOrder = super.duplicate();
		// Copy the change status plans to the duplicate
		MboSetRemote myChgStatusPlanSet = getMboSet(TamitMomoConstants.REL_TAMITCHGSTATUSPLAN);
		// Change status plans are copied to the duplicate; the flag marks only work orders made by
		// duplicate().
		myChgStatusPlanSet.copy(newDupWorkOrder.getMboSet(TamitMomoConstants.REL_TAMITCHGSTATUSPLAN));
    	// .. flag created mbo
		((TloamWO) newDupWorkOrder).isNewDuplicatedItem = true;
    	return newDupWorkOrder;
    }	
    
}//TloamWO
