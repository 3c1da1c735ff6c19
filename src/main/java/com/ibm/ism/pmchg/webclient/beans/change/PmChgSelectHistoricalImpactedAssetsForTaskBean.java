/*
 * Supplies a multiselect dialog with historical impacted assets for all targets of a task, not
 * just the selected one. getMboSetRemote passes the whole "pmchg_task_targets" set to
 * PMCHGIMPACTED's getHistoricalImpactedAssetMboSet and returns that result as is. doRefresh
 * returns 1 and does nothing else.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.ia.PmChgImpactedCISetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

@SuppressWarnings({ "rawtypes"
                   })
public class PmChgSelectHistoricalImpactedAssetsForTaskBean extends MultiselectDataBean implements
    MboConstants {
  static final public String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
          + "All Rights Reserved.\n"
          + "US Government Users Restricted Rights - Use, duplication \n"
          + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  // Declared as a raw Class, which is why the class suppresses rawtypes warnings.
  private static final Class CLASS = PmChgSelectHistoricalImpactedAssetsForTaskBean.class;


  // Returns 1 directly, without calling the superclass.
  public int doRefresh() throws MXException,  RemoteException
                        {
    return 1;
  }


  @SuppressWarnings("deprecation")
  @Override
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
    final String METHOD = "getMboSetRemote";
    PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering getMboSetRemote");
    DataBean ciBean = this.app.getDataBean("pmchg_task_targets");
    MXServer server = MXServer.getMXServer();
    MboSetRemote pmchgImpacteCidSet =
        server.getMboSet("PMCHGIMPACTED", server.getSystemUserInfo());
    // The call receives the entire targets set, so every target row feeds one combined historical
    // result.
    MboSetRemote impactedSet =
        ((PmChgImpactedCISetRemote) pmchgImpacteCidSet)
            .getHistoricalImpactedAssetMboSet(ciBean.getMboSet());
    PmChgLogHelper.debugExit(CLASS, METHOD, "Exiting getMboSetRemote");
    return impactedSet;
  }
}
