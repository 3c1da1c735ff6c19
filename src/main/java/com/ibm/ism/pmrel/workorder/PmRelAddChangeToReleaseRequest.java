package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.PmRelCopyRight;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <p>
 * Custom action that adds a follow-up related record on the actual release
 * pointing to the target change.
 * </p>
 * 
 *
 */

@SuppressWarnings("serial")
public class PmRelAddChangeToReleaseRequest implements ActionCustomClass,
    MboConstants {


  /** The license */
  public static final String COPYRIGHT = PmRelCopyRight.CCMDB_COPYRIGHT;

  /** The Logger for this class */
  private static final Class CLASS = PmRelAddChangeToReleaseRequest.class;

  /** Create a new PmRelAddChangeToReleaseRequest object. */
  public PmRelAddChangeToReleaseRequest() {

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
    
    // Only the first row of each relationship is used; if no target change is found the action
    // does nothing.
    MboSetRemote tgtChange = mbo.getMboSet("PMRELTARGETCHANGEWO");
    MboRemote tgtChg = tgtChange.getMbo(0);
    
    if (tgtChg != null) {
    	String chgClass = tgtChg.getString("woclass");
    	String chgKey = tgtChg.getString("wonum");
    	PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "change wonum = " + chgKey);
    	MboSetRemote actRelease = mbo.getMboSet("PMRELACTUALRELEASEWO");
    	MboRemote actRel = actRelease.getMbo(0);
    	MXServer mxserver = MXServer.getMXServer();
    	// Without an actual release no related record is created and the method returns quietly.
    	if (actRel != null) {
    		String relOrg = actRel.getString("orgid");
    		String relSite = actRel.getString("siteid");
    		String relClass = actRel.getString("woclass");
    		String relKey = actRel.getString("wonum");
    		PmRelLogHelper.debugNote(CLASS, "applyCustomAction", "release wonum = " + relKey);
            MboSetRemote relatedrecs = actRel.getMboSet("RELATEDRECORD");
            MboRemote relatedrec = relatedrecs.add();
            
        	// The record is keyed on the change and points at the release, so class, org and site
        	// must be paired the same way: change values go on the plain fields, release values on
        	// the relatedrec fields.
        	relatedrec.setValue("recordkey", chgKey, 11L);           
        	relatedrec.setValue("class", chgClass, 11L);
        	relatedrec.setValue("relatedreckey", relKey, 11L); 
        	relatedrec.setValue("relatedrecclass", relClass, 11L);
            
            //Add followup relationship to the Change from the Release
            String followup = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "FOLLOWUP", relatedrec);
            // The internal FOLLOWUP value is translated to the external value defined for the
            // RELATETYPE domain before it is stored.
            relatedrec.setValue("relatetype", followup, 11L);
           
            relatedrec.setValue("orgid", tgtChg.getString("orgid"), 11L);
            relatedrec.setValue("siteid", tgtChg.getString("siteid"), 11L);
            relatedrec.setValue("relatedrecorgid", relOrg, 11L);
            relatedrec.setValue("relatedrecsiteid", relSite, 11L);
    	}
        
        
    }
    
    PmRelLogHelper.debugExit(CLASS, "applyCustomAction", ""); //$NON-NLS-1$
  }

}
