/*
 * Holds one license line in a work order's work plan. When a line is added, it copies the owning
 * work order's wonum and siteid and fills in its dates and requester. Validation accepts a line
 * only if memo, licensenum or tloamsoftwareid is set. Deleting or undeleting a line subtracts or
 * adds its linecost to estliccost on the work order cached by WPLicenseSet, through updateTotals
 * and setEstCost. The related TAMITLICRESERV rows are deleted and undeleted along with the line,
 * and estliccost on the owner's parent is locked or unlocked.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WO;
import psdi.app.workorder.WorkPlanMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WPLicense
    extends Mbo
    implements WPLicenseRemote, WorkPlanMbo
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public WPLicense(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * This method is called when a MBO is initially created.*/
    @Override
	public void add()
        throws MXException, RemoteException
    {
        // Defaults from the superclass are set first, so the owner-derived values below override
        // them.
        super.add();

        // get the owning Work Order to access its fields
        MboRemote woOwner = getOwner();
        // With no owner the line keeps only its default values.
        if (woOwner != null)
        {
            setValue("wonum", woOwner.getString("wonum"), 11L);
            setValue("siteid", woOwner.getString("siteid"), 11L);
            setValue("linecost", 0.0, 11L);
            // The required date uses schedstart, then targstartdate, then the server date. For
            // example, with schedstart null and targstartdate set, targstartdate is used.
            Date requiredDate;
            if (!woOwner.isNull("schedstart"))
                requiredDate = woOwner.getDate("schedstart");
            else if (!woOwner.isNull("targstartdate"))
                requiredDate = woOwner.getDate("targstartdate");
            else
                requiredDate = MXServer.getMXServer().getDate();
            setValue("requireddate", requiredDate, 11L);
            setValue("requesteddate", MXServer.getMXServer().getDate(), 11L);

            // An empty or null onbehalfof falls back to the current user's person id.
            String requestedby = woOwner.getString("onbehalfof");
            if (requestedby == null || requestedby.equals(""))
                requestedby = getUserInfo().getPersonId();
            setValue("requestedby", requestedby, 11L);
        }
    }

    /**
     * Ensure necessary values.  This method should be used to check if all the required fields
     * are entered.*/
    @Override
	public void appValidate()
        throws MXException, RemoteException
    {
        // All three fields empty fails validation; any one of them being set passes.
        if (getMboValue("memo").isNull() && getMboValue("licensenum").isNull() && getMboValue("tloamsoftwareid").isNull())
            throw new MXApplicationException("license", "wplicenseProvideValues");
    }

    /**
     * Adds the given amount to the estimated license cost of the work order
     * for this line's task.*/
	public void updateEstimateTotal(double gainAmount) throws MXException, RemoteException
	{
		// Throws needWOtoModifyWP when the set has no work order owner cached.
		MboRemote woOwner = getWoOwner();
		   // Finds the work order for this line's taskid, then adds gainAmount to its estliccost.
		   // A negative amount lowers it.
		   MboRemote parent =    ((WO) woOwner).getParentMbo().getWOforTask(getString("taskid"));
		 
		        double newTotal = parent.getDouble("estliccost") + gainAmount;
		        parent.setValue("estliccost", newTotal, MboConstants.NOACCESSCHECK);
		    }
    
	public void setEstCost(MboRemote wo, double grossAmount) throws MXException,
			RemoteException {
			// Adds the signed amount to the current value. For example, 120 plus -50 stores 70,
			// written without access checks.
			double	newTotal = new Double(wo.getDouble("estliccost") + grossAmount)
					.doubleValue();
			wo.setValue("estliccost", newTotal, MboConstants.NOACCESSCHECK);
	}

	public void delete(long flags) throws MXException, RemoteException {
		// The reservation rows under TAMITLICRESERV are deleted with the same flags as the line.
		super.delete(flags);
		MboSetRemote reservedQty = (MboSetRemote) getMboSet("TAMITLICRESERV");
		reservedQty.deleteAll(flags);

	    WPLicenseSet wpMatSet = (WPLicenseSet)getThisMboSet();
	    MboRemote refWo, woParent;
	    refWo = getWoOwner();
	    woParent = ((WO)getOwner()).getParentMbo();

	     // Passing false negates linecost, so the work order's estliccost drops by this line's
	     // cost.
	     updateTotals(refWo, false);

	    // Once the set's count reaches zero, estliccost on the owner's parent becomes editable
	    // again.
	    if (wpMatSet.count(16) == 0) {
	        woParent.setFieldFlag("estliccost", MboConstants.READONLY, false);
	  }
	    	  
	}
	
	  public void undelete() throws MXException, RemoteException {
	        WPLicenseSet wpMatSet = (WPLicenseSet)getThisMboSet();
	        MboRemote refWo, woParent;
	        refWo = getWoOwner();
	        woParent = ((TloamWO)getOwner()).getParentMbo();
	        // When the count is zero before the undelete, estliccost is reset to 0 and locked, as
	        // WPLicenseSet.clearIfFirst does for a first line. This happens before the cost is
	        // added back below.
	        if (wpMatSet.count(16) == 0) 
	        {
	            woParent.setValue("estliccost", 0, MboConstants.NOACCESSCHECK);
	            woParent.setFieldFlag("estliccost", MboConstants.READONLY, true);
	        }
	        // Adds linecost back, so a delete followed by an undelete leaves estliccost unchanged.
	        updateTotals(refWo, true);
	        super.undelete();
	        MboSetRemote reservedQty = getMboSet("TAMITLICRESERV"); 
	         reservedQty.undeleteAll();
	    }
	  
    /**
     * This method is called when a MBO is initially created.*/
    public void init()
        throws MXException
    {
       super.init();
        
	        String[] alwaysReadonlies;
	        alwaysReadonlies = new String[2];
	        alwaysReadonlies[0] = "wonum";
	        alwaysReadonlies[1] = "siteid";
		      // wonum and siteid are locked on every init, including after a line is moved between
		      // work orders.
		      setFieldFlag(alwaysReadonlies, MboConstants.READONLY, true);
		      
    }

    /**
     * Returns the WORKORDER mbo that owns this license line's MboSet.*/
	protected MboRemote getWoOwner()
            throws MXException, RemoteException
        {
            // woOwner is set by WPLicenseSet.setOwner and is null unless the owner is based on
            // WORKORDER.
            WPLicenseSet wpLicSet = (WPLicenseSet)getThisMboSet();

            // confirm that the set contains a valid Work Order
            MboRemote woOwner = wpLicSet.woOwner;
            if (woOwner == null)
            {
               throw new MXApplicationException("workorder", "needWOtoModifyWP");
            }
            return woOwner;
        }
    
	
	public void updateTotals(MboRemote wo, boolean isGain)
			throws MXException, RemoteException {
		
		        double grossAmount = getDouble("linecost");
		        // A linecost of zero writes nothing. When isGain is false the amount is negated,
		        // so 30 becomes -30.
		        if (grossAmount != 0.0) {
		            if (!isGain)
		                grossAmount = -1 * grossAmount;
		            setEstCost(wo, grossAmount);
		        }
		    }

    @Override
	protected boolean skipCopyField(MboValueInfo mvi)
        throws RemoteException, MXException
    {
        // Fields that return true here are not copied when the line is duplicated. The names are
        // compared case-insensitively.
        String fieldName = mvi.getName();

        if (fieldName.equalsIgnoreCase("wonum"))
            return true;
        if (fieldName.equalsIgnoreCase("prnum"))
            return true;
        if (fieldName.equalsIgnoreCase("prlinenum"))
            return true;
        if (fieldName.equalsIgnoreCase("requesteddate"))
            return true;
        return fieldName.equalsIgnoreCase("requestedby");
    }

    /**
     * Copying a work plan brings no values over from the original line.
     */
    @Override
	public void copyPlan(MboRemote wpOriginalMbo)
    	throws MXException, RemoteException
    {
    	// intentionally empty
    	return;
    }

}
