/*
 * Backs a multiselect dialog that lists historical impacted assets for the target row currently
 * selected in the "pmchg_task_targets" bean. getMboSetRemote reads that bean's current row, opens
 * a PMCHGIMPACTED set as the system user, and asks it, through PmChgImpactedCISetRemote, for the
 * historical impacted asset set of that row. With no current target row the method returns null.
 * doRefresh returns 1 and does nothing else.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.ia.PmChgImpactedCISetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PmChgSelectHistoricalImpactedAssetsBean extends MultiselectDataBean implements
    MboConstants {
  static final public String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
          + "All Rights Reserved.\n"
          + "US Government Users Restricted Rights - Use, duplication \n"
          + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  /**
   * Passed to every PmChgLogHelper call in this class as the logging source.
   */
  private static final Class<PmChgSelectHistoricalImpactedAssetsBean> CLASS =
      PmChgSelectHistoricalImpactedAssetsBean.class;


  /**
   * Returns 1 directly, without calling the superclass, so this method itself reloads nothing.
   */
  public int doRefresh() throws MXException, java.rmi.RemoteException {
    return 1;
  }


  @Override
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
    final String METHOD = "getMboSetRemote";
    PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering getMboSetRemote");
    // The current row of the targets bean is the record whose asset history is listed; the dialog
    // depends on that bean being present in the application.
    DataBean ciBean = this.app.getDataBean("pmchg_task_targets");
    MboRemote currentMultiassLocCiMbo = ciBean.getMbo(ciBean.getCurrentRow());
    MboSetRemote historicalImpactAssetsMboSet = null;
    if (currentMultiassLocCiMbo != null) {
      PmChgLogHelper.debugNote(CLASS, METHOD, "currentMultiassLocCiMbo.getString('ASSETNUM')= "
          + currentMultiassLocCiMbo.getString("ASSETNUM"));
      MXServer server = MXServer.getMXServer();
      // The set is opened with the system user's info rather than the session user's.
      MboSetRemote impactedSet = server.getMboSet("PMCHGIMPACTED", server.getSystemUserInfo());
      // The cast holds only if the PMCHGIMPACTED set implements PmChgImpactedCISetRemote;
      // otherwise a ClassCastException is thrown.
      historicalImpactAssetsMboSet =
          ((PmChgImpactedCISetRemote) impactedSet)
              .getHistoricalImpactedAssetMboSet(currentMultiassLocCiMbo);
      if (historicalImpactAssetsMboSet != null) {
        PmChgLogHelper.debugNote(CLASS, METHOD, "historicalImpactAssetsMboSet.count()= "
            + historicalImpactAssetsMboSet.count());
      }
    }
    PmChgLogHelper.debugExit(CLASS, METHOD, "Exiting getMboSetRemote");
    // This is null when there is no current target row or when the impacted set returns no
    // historical set.
    return historicalImpactAssetsMboSet;
  }
}
