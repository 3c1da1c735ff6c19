package com.ibm.ism.cci.common.action;

import com.ibm.ism.cci.app.actualci.CCIActualCIService;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Post-processing action for ITICs: flags customer mapping as needed and
 * removes the related actual CIs.
 */
public class CCIIticPostProcessingAction implements ActionCustomClass {
  /**
   * This class's Class.
   */ 
  private static final Class CLASS = CCIIticPostProcessingAction.class;


  /**
   * Sets the CCISP_CUSTMAP maxvar to NEEDED, retrying a few times on failure.
   * 
   * @param ivse
   */
  public void setCustomerMappingMaxvar(final MboRemote ivse) {
    // Gives up silently after the retries: with retry checked as retry++ > 5, the loop makes seven
    // attempts before stopping, and no error reaches the caller.
    boolean ok = false;
    int retry = 0;
    
    while (!ok) {
      try {
	// Runs as the system user, so the update does not depend on the caller's rights.
	MboSetRemote mvSet = MXServer.getMXServer().getMboSet("MAXVARS", MXServer.getMXServer().getSystemUserInfo());
	try {
	mvSet.setWhere("varname='CCISP_CUSTMAP'");
	
	// If the variable row is absent nothing is created; the attempt still counts as done.
	if (!mvSet.isEmpty()) {
	  MboRemote mv = mvSet.getMbo(0);
	  mv.setValue("varvalue", "NEEDED");
	  mvSet.save();
	} 

	} finally {
	// Closed on every attempt, including one whose save fails.
	mvSet.close();
	}
	ok = true;
      } catch (MXException any) {
	if (retry++ > 5) {
	  ok = true;
	}
      } catch (RemoteException any) {
	if (retry++ > 5) {
	  ok = true;
	}
      }
    }
  }
  
  /**
   * 
   * @param ivse 
   * @param parameters
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public void applyCustomAction(final MboRemote ivse, final Object[] parameters) throws MXException, RemoteException {
    String METHOD = "applyCustomAction";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    CCIActualCIService service = null;
    try {
      // Runs before the service calls, so the variable is flagged even if deleting the actual CIs
      // fails afterwards.
      setCustomerMappingMaxvar(ivse);
      service = (CCIActualCIService) MXServer.getMXServer().lookup("ACTUALCI");
      service.setITICAsNotComplete(ivse);
      service.deleteActualCIs(ivse);
        
    } catch (RuntimeException e) {
    	 PmCciLogHelper.logException(CLASS, METHOD, e);
        MXApplicationException mxe = new MXApplicationException("cciactualci", "ErrorDeletingActualCI", e);
        PmCciLogHelper.errorNote(CLASS, METHOD, mxe.getLocalizedMessage());
        throw mxe;
    }
    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }   
}
