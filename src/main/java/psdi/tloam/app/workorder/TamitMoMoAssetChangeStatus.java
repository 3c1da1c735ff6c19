/*
 * Applies each asset's status change plan on a work order to the asset itself. The constructor
 * only stores the work order and logs if it cannot be read, and `execute` does the work. `execute`
 * stops early when the work order has no plans. Otherwise it walks the work order's multi-asset
 * rows, takes each row's first plan, changes the linked asset's status with the plan's flags,
 * saves that asset set at once and adds a warning to the work order's set.
 */
package psdi.tloam.app.workorder;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.app.workorder.MultiAssetLocCISetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The purpose of this class is to act as a wrapper for
 * the AssetChangeStatusPlans relating to a WorkOrder.
 * It changes the status of the assets of the WorkOrder
 * according to their change status plans.
 */
public class TamitMoMoAssetChangeStatus 
{
    MXLogger log;
    MboRemote workorder;
    String assetnum = "";
    
    // Constructor 
    public TamitMoMoAssetChangeStatus(MboRemote workorder) 
    {
        // 1st set up the logging
        log = MXLoggerFactory.getLogger(TamitMomoConstants.LOGGER_WO);
        
        if (log.isDebugEnabled()) 
        {
            log.debug("TamitMoMoAssetChangeStatus.TamitMoMoAssetChangeStatus: Initializing.");
        }
                
        // Have the workorder to check against
        this.workorder = workorder;
        
        try 
        {
            // The value is read only to catch an unusable work order early; a failure is logged
            // and construction still finishes.
            this.workorder.getString("WONUM");
        }
        catch(Exception e) 
        {
            log.error("TamitMoMoAssetChangeStatus.TamitMoMoAssetChangeStatus: Error initializing status change for WORKORDER");
        }
    }
    
    public void execute() throws MXApplicationException 
    {
        if (log.isDebugEnabled()) 
        {
            log.debug("TamitMoMoAssetChangeStatus.execute: Starting.");
        }
               
        // This is declared outside the try so the catch can name the asset; it stays null if the
        // failure comes before any status change starts.
        String assetNum = null;
        try 
        {
            // *** Initialise needed classes
            MultiAssetLocCISetRemote allassetwoset = (MultiAssetLocCISetRemote) workorder.getMboSet("ALLASSET");
            MultiAssetLocCIRemote assetwo = null;
            AssetRemote assetMBO = null;
            int j = 0;
            
            TamitAssetChangeStatusPlanSetRemote statusPlanSet = (TamitAssetChangeStatusPlanSetRemote)workorder.getMboSet(TamitMomoConstants.REL_TAMITCHGSTATUSPLAN);
            // The work-order-level plan set is checked first, so a work order without plans never
            // loads its assets.
            if(statusPlanSet.isEmpty())
            {
                if (log.isDebugEnabled()) 
                {
                    log.debug("TamitMoMoAssetChangeStatus.execute: No status to change. Ending.");
                }
                
                return;
            }
           
            // Loop throught all the assets of the WO
            String eSigTransId = "";
                 
            // `getMbo(j++)` returns null past the last row, which ends the loop.
            while ((assetwo = (MultiAssetLocCIRemote) allassetwoset.getMbo(j++)) != null) 
            {
                TamitAssetChangeStatusPlanSetRemote statusPlansSet = (TamitAssetChangeStatusPlanSetRemote)assetwo.getMboSet(TamitMomoConstants.REL_TAMITCHGSTATUSPLAN);
                // Only the first plan of each multi-asset row is used; rows without a plan are
                // skipped.
                TamitAssetChangeStatusPlanRemote statusPlansMbo = (TamitAssetChangeStatusPlanRemote)statusPlansSet.getMbo(0);               

                // Get the related asset to our multiasset to check if we have to change the status
                if (statusPlansMbo != null) 
                {
                    AssetSetRemote assetset = (AssetSetRemote) assetwo.getMboSet("ASSET");
                    assetMBO = (AssetRemote) assetset.getMbo(0);
                    // A plan is applied only when its status is non-blank and differs from the
                    // asset's. For example, an asset in OPERATING with a plan of DECOMMISSIONED
                    // changes, while a plan of OPERATING or "" leaves the asset alone.
                    if ( ! assetMBO.getString("status").equals(statusPlansMbo.getString("status")) && 
                            ! statusPlansMbo.getString("status").equals("")) 
                    {
                        assetNum = statusPlansMbo.getString("assetnum");
                           
						// Take the e-signature transaction id from the topmost owner
						MboRemote assetOwner = assetMBO.getOwner();
						if (assetOwner == null)
						{
							eSigTransId = assetMBO.getThisMboSet().getESigTransactionId();
						}
						else
						{
							MboRemote child = null; 
							// This walks up the owner chain until getOwner returns null, so
							// `child` ends as the topmost owner whose set holds the e-signature
							// transaction id.
							while(assetOwner != null)
							{
								child = assetOwner;
								assetOwner = assetOwner.getOwner();
							}
							if (child != null)
							{
								eSigTransId = (child.getThisMboSet()).getESigTransactionId();
							}
						}
                            
                        // Set the new status
                        assetMBO.changeStatus(statusPlansMbo.getString("STATUS"), 
                        					  statusPlansMbo.getBoolean("ROLLTOALLCHILDREN"), 
                        					  statusPlansMbo.getBoolean("REMOVEFROMACTIVEROUTES"), 
                        					  statusPlansMbo.getBoolean("REMOVEFROMACTIVESP"), 
                        					  statusPlansMbo.getBoolean("CHANGEPMSTATUS"));
						// The transaction id is set before `save` so that the save records it;
						// each changed asset is saved on its own, not with the work order.
						assetMBO.getThisMboSet().setLastESigTransId(eSigTransId);
						assetMBO.getThisMboSet().save();                        
                        
                        // Add a warning to disply the stuff
                        Object[] params = {statusPlansMbo.getString("assetnum"), statusPlansMbo.getString("status")};
                        // Each applied change adds one warning to the work order's set, giving the
                        // asset number and its new status.
                        workorder.getThisMboSet().addWarning(new MXApplicationException("movemodify", "AssetStatusChg", params));
                    }
                }
            }
        }
        catch(Exception e) 
        {
            log.error("TamitMoMoAssetChangeStatus.execute: Error changing status on Asset " + assetNum);
            Object[] param = { assetNum };

            // Every exception, including application errors from `changeStatus`, is replaced by
            // this single error naming the last asset whose change began.
            throw new MXApplicationException("MoveModify", "ChangeStatusError", param);
        }
                                
        if (log.isDebugEnabled()) 
        {
            log.debug("TamitMoMoAssetChangeStatus.execute: Ending.");
        }  
    }
}
