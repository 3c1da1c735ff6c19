package psdi.tamit.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.workorder.TamitAssetChangeStatusPlanRemote;
import psdi.tloam.app.workorder.TamitAssetChangeStatusPlanSetRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

/**
 *   TamitChangeStatusPlanBean
 *
 *   Plan status applied to all assets implementation
 *
 * @see      psdi.webclient.system.beans.DataBean
 * 
 */
public class TamitChangeStatusPlanBean extends DataBean
{
  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  MXLogger log;

  /**
   *   Default constructor.
   */
  public TamitChangeStatusPlanBean()
  {
		log = MXLoggerFactory.getLogger("tloam.app.workorder");
  	
    if (log.isDebugEnabled())
      log.debug("TamitChangeStatusPlanBean.TamitChangeStatusPlanBean: Initializing.");
  }

  /**
   *   Save the plan data to the database.
   *   @exception   MXException for any system-level errors.
   */
  public synchronized void save() throws MXException
  {
    if (log.isDebugEnabled()) log.debug("PlanStatusApplyToAllBean.save: Starting.");

    // The bean save runs first, then the Mbo set is saved explicitly.
    super.save();

    try 
    {
      MboSetRemote set = this.getMboSet();

      if (set != null)
      {
      	set.save();
      }
    }
    catch (Exception e)
    {
    	log.error("TamitChangeStatusPlanBean.save: Error saving plan data for Asset specs.");
      // An MXException or runtime exception is rethrown as is; any other exception type is
      // wrapped so the original error stays attached as the cause.
      if (e instanceof MXException) throw (MXException)e;
      if (e instanceof RuntimeException) throw (RuntimeException)e;
      throw new RuntimeException(e);
    }

    if (log.isDebugEnabled()) log.debug("TamitChangeStatusPlanBean.save: Ending.");
  }


  /**
   *   Apply the current status change plan entry to all other assets
   *   of the work order that have no status change planned yet
   *   @exception   MXException for any system-level errors.
   */
  public int APPLYTOALL() throws MXException, RemoteException
  {
/*
This method copies the current status change planning entry to the other assets on the 
Change Status Tab if they have no status change yet.  We scan the All Asset list for assets 
without entries and add a new entry populated from the current record.

*/
  	
    MboRemote    planEntry = this.getMbo();
    // The work order is two owner levels above the plan entry. Getting it this way relies on that
    // exact nesting.
    MboRemote    parentWo = this.getMbo().getOwner().getOwner(); // Top level object
    MboSetRemote allAssetsChanges = parentWo.getMboSet("ALLASSET");
    MboRemote    currAsset = null;
    // The loop stops at the first null Mbo, so the asset list is read until it is exhausted.
    for (int i=0; ((currAsset = allAssetsChanges.getMbo(i))!= null); i++)
    {
    	String currAssetNum = currAsset.getString("ASSETNUM"); 
    	String currWoNum = parentWo.getString("WONUM");
    	// The SITEID value is read but not used.
    	currAsset.getString("SITEID");
      TamitAssetChangeStatusPlanSetRemote statuschanges = (TamitAssetChangeStatusPlanSetRemote)currAsset.getMboSet("TAMITCHGSTATUSPLAN"); 
      if (log.isDebugEnabled()) log.debug("TamitChangeStatusPlanBean.APPLYTOALL: Count of status changes: " + statuschanges.count());
    	// An entry is copied only to assets that have no plan yet and are not the source asset.
    	// For example, with assets A (the source), B (empty) and C (has a plan), only B gets a
    	// copy.
    	if (statuschanges.isEmpty() && currAssetNum.equalsIgnoreCase(planEntry.getString("ASSETNUM")) == false)
    	{ // Add the master Asset record plan entry to the currAssetNum
    		TamitAssetChangeStatusPlanRemote newEntry = (TamitAssetChangeStatusPlanRemote)planEntry.copy(statuschanges);
    		// The copy keeps the source's values, except ASSETNUM and WONUM, which are overwritten
    		// for the target asset.
    		newEntry.setValue("ASSETNUM", currAssetNum);
    		newEntry.setValue("WONUM", currWoNum);
    		log.info("TamitChangeStatusPlanBean.APPLYTOALL: Created new plan entry for Asset '" + currAssetNum + "'.");
    	}
    	else // Entry exists so we're fine 
    	{
    		if (log.isDebugEnabled()) log.debug("TamitChangeStatusPlanBean.APPLYTOALL: There's already a status change for Asset '" + currAssetNum + "', continuing");
    	}
    } //for currAsset
    
    DataBean  planDataBean = this.app.getDataBean("grid_AssetChgStatus2"); 
    // The plan grid is refreshed, and structure and child change events are fired, so the page
    // redraws the new entries.
    planDataBean.refreshTable();
    structureChangedEvent(this);
    fireChildChangedEvent();
    this.sessionContext.queueRefreshEvent();
    
    if (log.isDebugEnabled()) log.debug("PlanStatusApplyToAllBean.APPLYTOALL: Ending.");
    return EVENT_HANDLED;
  }
}
