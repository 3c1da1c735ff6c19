/*
 * Scheduled task that removes expired baseline comparison results. cronAction looks up the service
 * registered as CCIBASELINE and calls its cleanup with the task's run-as user, so deletion runs
 * under that user's rights.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CCICleanBaselineComparisonResultsCronTask extends SimpleCronTask
    implements CCIBaselineConstants
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Class CLASS = CCICleanBaselineComparisonResultsCronTask.class;

  public void cronAction()
  {
    final String METHOD = "cronAction";
    PmCciLogHelper.debugEntry(CLASS , METHOD ,"");
    // Every failure, including a lookup that returns another type and fails the cast, is logged
    // with an error note and not rethrown, so the run ends normally.
    try {
      final CCIBaselineService service = (CCIBaselineService)MXServer.getMXServer().lookup("CCIBASELINE");
      service.deleteExpiredActualCIComparisonResults(getRunasUserInfo());
    } catch (RemoteException e) {
      PmCciLogHelper.logException(CLASS , METHOD ,e );
      PmCciLogHelper.errorNote(CLASS , METHOD ,"Error deleting baseline comparison results." );
    } catch (MXException e) {
      PmCciLogHelper.logException(CLASS , METHOD ,e );
      PmCciLogHelper.errorNote(CLASS , METHOD ,"Error deleting baseline comparison results." );
    } catch (Throwable e) {
      PmCciLogHelper.logException(CLASS , METHOD ,e );
      PmCciLogHelper.errorNote(CLASS , METHOD ,"Error deleting baseline comparison results." );
    }

    PmCciLogHelper.debugExit(CLASS , METHOD ,"");
  }

}
