/*
 * Extends the work order status handler so a status change also maintains license cost fields and
 * applies planned asset status changes. changeStatus translates both statuses to internal values,
 * lets the base handler apply the change, and then acts on the new internal status. Approval
 * copies the estimated license cost into the approved estimate, and a return to waiting approval
 * clears it. Cancel is refused when the actual license cost is nonzero, and completion runs
 * changeStatusModifyPlanAsset. updateMboForStatus re-evaluates editability of the license set
 * after each base update.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.app.workorder.MultiAssetLocCISetRemote;
import psdi.app.workorder.WO;
import psdi.app.workorder.WOStatusHandler;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class TloamWOStatusHandler extends WOStatusHandler {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	MXLogger myLogger = MXLoggerFactory
			.getLogger("maximo.application.WOTRACK");

	/**
	 * Used only to label debug messages.
	 */
	private final static Class CLASS = TAMITAssetCISyncUtil.class;
	/**
	 * The record whose status changes; its fields and relations are read and written here.
	 */
	StatefulMbo parent = null;

	public TloamWOStatusHandler(StatefulMbo sm) {
		super(sm);
		parent = sm;
	}

	@Override
	public void changeStatus(String currentStatus, String desiredStatus,
			Date asOfDate, String memo) throws MXException, RemoteException {

		final String METHOD = "changeStatus";
		
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("class" + CLASS + " method:" + METHOD + " - ENTRY ");
		}

		// Internal values let synonym statuses compare equal and match the fixed codes below.
		String currentMaxStatus = parent.getTranslator().toInternalString(
				"WOSTATUS", currentStatus);

		String desiredMaxStatus = parent.getTranslator().toInternalString(
				"WOSTATUS", desiredStatus);

		if (myLogger.isDebugEnabled())
			myLogger.debug("currentMaxStatus=" + currentMaxStatus
					+ " desiredMaxStatus=" + desiredMaxStatus);

		// The base change runs first; if it throws, none of the steps below happen.
		super.changeStatus(currentStatus, desiredStatus, asOfDate, memo);

		// The same internal status, for example two synonyms of APPR, leaves the license fields
		// and assets untouched.
		if (currentMaxStatus.equals(desiredMaxStatus)) {

			if (myLogger.isDebugEnabled()) {
				myLogger.debug("class" + CLASS + " method:" + METHOD + " - Current status equals desired status, EXIT");
			}			
			return;			
		} else if (desiredMaxStatus.equals("APPR")) {
			// For example, an estimated license cost of 500.0 becomes an approved estimate of
			// 500.0.
			parent.setValue("estatapprliccost", parent.getDouble("estliccost"),
					MboConstants.NOACCESSCHECK);
		} else if (desiredMaxStatus.equals("WAPPR")) {
			// Returning to waiting approval resets the approved estimate to 0.
			parent.setValue("estatapprliccost", 0D, MboConstants.NOACCESSCHECK);
		} else if (desiredMaxStatus.equals("CAN")) {
			// Any nonzero actual license cost, positive or negative, raises an access exception
			// naming wonum.
			if (parent.getDouble("actliccost") != 0D) {
				Object param[] = { parent.getString("wonum") };
				throw new MXAccessException("workorder", "actuals", param);
			}
		}else if ("COMP".equals(desiredMaxStatus)){
			
			changeStatusModifyPlanAsset();
			
		}

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("class" + CLASS + " method:" + METHOD + " - EXIT");
		}			
	}
	
	/**
	 * Returns early when the work order has no TAMITCHGSTATUSPLAN rows. Otherwise it walks each
	 * ALLASSET row and takes the first plan row of that row's own TAMITCHGSTATUSPLAN set and the
	 * first asset of its ASSET set. The row is skipped when either is missing or the plan status
	 * is null. Otherwise the asset's status is changed and a warning is added.
	 */
	public void changeStatusModifyPlanAsset() throws MXException, RemoteException{
		
		final String METHOD = "class"+CLASS+" method: changeStatusModifyPlanAsset";
		if (myLogger.isDebugEnabled()) {
			myLogger.debug(METHOD + " - ENTRY");
		}		
		
		TamitAssetChangeStatusPlanSetRemote statusPlanSet = (TamitAssetChangeStatusPlanSetRemote)parent.getMboSet("TAMITCHGSTATUSPLAN");
		if(statusPlanSet.isEmpty()){
			if (myLogger.isDebugEnabled()) {
				myLogger.debug(METHOD + "No asset status to change. Ending.");
			}	
			return;
		}
		//wo->allassetwoset->asset
		  MultiAssetLocCISetRemote allassetwoset = (MultiAssetLocCISetRemote)parent.getMboSet("ALLASSET");
		  
		  MboRemote statusPlansMbo;
		  AssetSetRemote assetset;
		  AssetRemote assetMBO;
		  MboSetRemote statusPlansSet;
		 
		  int ii = 0;
		  MultiAssetLocCIRemote assetwo = null;
		  // getMbo returns null past the last row, which ends the loop; ii advances before each
		  // read.
		  while ((assetwo = (MultiAssetLocCIRemote)allassetwoset.getMbo(ii++)) != null)
		  {
			  statusPlansSet = assetwo.getMboSet("TAMITCHGSTATUSPLAN");
		      
			  if(statusPlansSet.isEmpty()){
				  	continue;
			  }
		      // Only the first plan row for each asset row is used.
		      statusPlansMbo = statusPlansSet.getMbo(0);
		      
		      if(statusPlansMbo.isNull("status")){
		    	  	continue;
		      }
		      
		      assetset = (AssetSetRemote)assetwo.getMboSet("ASSET");
		      if(assetset.isEmpty()){
		    	  	continue;
		      }
		      assetMBO = (AssetRemote)assetset.getMbo(0);
		      // The plan's four boolean columns pass through unchanged as the asset status change
		      // flags.
		      assetMBO.changeStatus(statusPlansMbo.getString("STATUS"), statusPlansMbo.getBoolean("ROLLTOALLCHILDREN"), statusPlansMbo.getBoolean("REMOVEFROMACTIVEROUTES"), statusPlansMbo.getBoolean("REMOVEFROMACTIVESP"), statusPlansMbo.getBoolean("CHANGEPMSTATUS"));
		      
			  Object[] params =
		         {
		          statusPlansMbo.getString("assetnum"),statusPlansMbo.getString("status")
		         };
		      // Adds one warning to the work order's set for each changed asset, naming the asset
		      // number and the planned status.
		      parent.getThisMboSet().addWarning(new MXApplicationException("movemodify", "AssetStatusChg", params));
	
		  }
		
		if (myLogger.isDebugEnabled()) {
			myLogger.debug(METHOD + " - EXIT");
		}		
   
	}
	
   /**
    * After the base update, editability of the license set is re-evaluated for the new status; the
    * cast requires the parent record to be a WO.
    */
   public void updateMboForStatus(String status) throws MXException, RemoteException
  {
    super.updateMboForStatus(status);
    ((WO)this.parent).setRelatedMboEditibility("TLOAMWPLICENSE");
  }


}
