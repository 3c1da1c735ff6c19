package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.PmRelCopyRight;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <p>
 * Custom action that copies all target change Multi asset rows to the release
 * Multi asset rows and records the associations between them.
 * </p>
 * 
 */

@SuppressWarnings("serial")
public class PmRelCopyChangePlannedTargets implements ActionCustomClass,
    MboConstants {


  /** The license */
  public static final String COPYRIGHT = PmRelCopyRight.CCMDB_COPYRIGHT;

  /** The Logger for this class */
  private static final Class CLASS = PmRelCopyChangePlannedTargets.class;

  /** Create a new PmRelCopyChangePlannedTargets object. */
  public PmRelCopyChangePlannedTargets() {

    PmRelLogHelper.debugExit(CLASS, "constructor", ""); //$NON-NLS-1$
  }

  /**
   * Entry method for the custom action.
   * 
   * @param mbo The target mbo
   * @param params Any parameters passed
   * @throws MXException If any MboException is thrown from call into Maximo.
   * @throws RemoteException If any exceptions occurs in the remote call.
   * @see #applyCustomAction(MboRemote, Object[])
   */
  @SuppressWarnings("boxing")
  public void applyCustomAction(MboRemote mbo, Object[] params)
      throws MXException, RemoteException {
    final String METHOD = "applyCustomAction";
    
    PmRelLogHelper.debugEntry(CLASS, "applyCustomAction", ""); //$NON-NLS-1$
    
    MboSetRemote tgtChange = mbo.getMboSet("PMRELTARGETCHANGEWO");
    // Only the first target change is used; with none, nothing is copied.
    MboRemote tgtChg = tgtChange.getMbo(0);
    
    if (tgtChg != null) {
    	String chgNum = tgtChg.getString("wonum");
    	PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "chgNum = " + chgNum);
    	MboSetRemote actRelease = mbo.getMboSet("PMRELACTUALRELEASEWO");
    	MboRemote actRel = actRelease.getMbo(0);
    	if (actRel == null) {
    		PmRelLogHelper.debugExit(CLASS, "applyCustomAction", ""); //$NON-NLS-1$
    		return;
    	}
    	String relNum = actRel.getString("wonum");
    	PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "relNum = " + relNum);
    	MboSetRemote plannedTargets = tgtChg.getMboSet("ALLMULTIASSETLOCCI");//getting a set of all the planned targets on the target change
    	// reset re-queries the set so the count and rows reflect current data before the loop.
    	plannedTargets.reset();
    	plannedTargets.moveFirst();
    	MboSetRemote ciAssocs = actRel.getMboSet("PMRELCIASSOC");//getting a set of all of the associated CIs
    	MboSetRemote newPlannedTargets = actRel.getMboSet("ALLMULTIASSETLOCCI");//getting a set of all the existing planned targets on the release
    	
    	PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Planned Targets Number = " + plannedTargets.count());
    	
    	if (plannedTargets.count() > 0) {
    		MboSetRemote existingTargets = actRel.getMboSet("ALLMULTIASSETLOCCI");
    		existingTargets.reset();
    		existingTargets.moveFirst();
    		int plannedTargetsCount = plannedTargets.count();
    		//Loop through the planned targets on the change
    		for (int i = 0; i < plannedTargetsCount; i++){
    			MboRemote plannedTarget = plannedTargets.getMbo(i);
    			boolean skipCreate = false;
    			long multiId = 0;
    			int existingTargetsCount = existingTargets.count();
    			//check if there are any existing planned targets on the release
    			if (existingTargetsCount >0){
    				//loop through the existing targets
    				for (int j = 0; j < existingTargetsCount; j++) {
    					MboRemote existingTarget = existingTargets.getMbo(j);
    					String assetNum = plannedTarget.getString("assetnum");
    					String location = plannedTarget.getString("location");
    					String ciNum = plannedTarget.getString("cinum");
    					String adhoc = plannedTarget.getString("targetdesc");
    					
    					String eAssetNum = existingTarget.getString("assetnum");
    					String eLocation = existingTarget.getString("location");
    					String eCiNum = existingTarget.getString("cinum");
    					String eAdhoc = existingTarget.getString("targetdesc");
    					long eId = existingTarget.getLong("multiid");
    					
    					
    					boolean match = false;
    					boolean attempted = false;
    					
    					// Each field is compared only when it is filled on both sides. Later
    					// comparisons overwrite match, so the last compared field decides: same
    					// location but different asset is no match, and same asset but different
    					// CI is no match.
    					if ((!"".equals(location)) && (!"".equals(eLocation))){							
							attempted = true;
							if (location.equalsIgnoreCase(eLocation)){
								match = true;
							}		
    					}
    					
    					if ((!"".equals(assetNum)) && (!"".equals(eAssetNum))) {							
							attempted = true;
							if (assetNum.equalsIgnoreCase(eAssetNum)){
								match = true;
							}
							else {
								match = false;
							}
						}
    					
    					if ((!"".equals(ciNum)) && (!"".equals(eCiNum))) {							
							attempted = true;
							if (ciNum.equalsIgnoreCase(eCiNum)){
								match = true;
							} else {
								match = false;
							}
						}

						// The ad hoc description is compared only when no location, asset or CI
						// pair was comparable.
						if (!attempted) {
							if ((!"".equals(adhoc)) && (!"".equals(eAdhoc))){								
								attempted = true;
								if (adhoc.equalsIgnoreCase(eAdhoc)){
									match = true;
								} else {
									match = false;
								}
							}
						}
    					
    					
    					// The loop does not stop at a match; if several existing targets match,
    					// multiId holds the last one.
    					if (match) {
    						PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Found existing CI");
    						//get the existing multiid for the matching Planned target
							multiId = existingTarget.getLong("multiid");
							skipCreate= true;
							MboSetRemote existingCiAssocs = existingTarget.getMboSet("PMRELCIASSOCTARGETCI");
							existingCiAssocs.reset();
							existingCiAssocs.moveFirst();
							// Only while a target the release already had has no association is a row
							// with relnum and ptnum but no chgnum added, marking it as on the release.
							if (existingCiAssocs.count()<1 && !existingTarget.toBeAdded()) {
								PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "CI must have belonged to the release, adding blank to table");
								//if the ci wasn't part of the release add it.
								MboRemote ciAssoc = existingCiAssocs.add();
								ciAssoc.setValue("relnum", relNum, 11L);
								ciAssoc.setValue("ptnum", eId, 11L);
							}						
    					}
    				}
    			}
    			if (!skipCreate) {
    				PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Adding planned target with ci:"+ plannedTarget.getString("cinum"));
    				MboRemote newPlannedTarget = newPlannedTargets.add(); // if the planned target wasn't added already add it and then 
    				//copy the values from the target
    				 newPlannedTarget.copyValue(plannedTarget, "assetnum", "assetnum", 11L);
					 newPlannedTarget.copyValue(plannedTarget, "location", "location", 11L);
					 newPlannedTarget.copyValue(plannedTarget, "cinum", "cinum", 11L);
					 newPlannedTarget.copyValue(plannedTarget, "targetdesc", "targetdesc", 11L);
					 newPlannedTarget.copyValue(plannedTarget, "progress", "progress", 11L);
					 newPlannedTarget.copyValue(plannedTarget, "orgid", "orgid", 11L);
					 newPlannedTarget.copyValue(plannedTarget, "siteid", "siteid", 11L);
					 newPlannedTarget.copyValue(plannedTarget, "langcode", "langcode", 11L);
					 // Copied targets are never primary on the release.
					 newPlannedTarget.setValue("isprimary", "N", 11L);
					 // multiid is read from the row just added, so the association below points at
					 // the copy.
					 multiId = newPlannedTarget.getLong("multiid");
						
    			}
				// One association row is added per change target, matched or copied, linking the
				// release, the change and the release target's multiid.
				MboRemote ciAssoc = ciAssocs.add();
				PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "Adding pmrelciassoc");
				ciAssoc.setValue("relnum", relNum, 11L);
				ciAssoc.setValue("chgnum", chgNum, 11L);
				ciAssoc.setValue("ptnum", multiId, 11L);

				
    			
    			
    		}
    		
    		
    	}
    }

    PmRelLogHelper.debugExit(CLASS, "applyCustomAction", ""); //$NON-NLS-1$
  }

}
