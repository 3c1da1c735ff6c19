/*
 * Table bean for business service summary rows, whose data depends on a signature option. If the
 * app's current record grants SCI_BS, the normal set is used. Otherwise the set is whatever the
 * server returns for a null object name with the current user's info.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CCIBusinessServiceSummaryBean extends DataBean {

  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
                                    + "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
                                    + "All Rights Reserved.\n"
                                    + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
                                    + "Contract with IBM Corp.\n\n";
  private static final Class<CCIBusinessServiceSummaryBean> CLASS = CCIBusinessServiceSummaryBean.class;

  public CCIBusinessServiceSummaryBean() {
  }

  protected psdi.mbo.MboSetRemote getMboSetRemote() throws MXException,
                                                      RemoteException {
    final String METHOD = "getMboSetRemote()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // The option is checked against the app bean's current record on each call, so the result can
    // change as the user's rights change.
    if (app.getAppBean().getMbo().sigopGranted("SCI_BS")) {
      MboSetRemote mboset = super.getMboSetRemote();

      return mboset;
    } else {
      MboSetRemote mboset =
          MXServer.getMXServer().getMboSet(null,
                                           app.getAppBean().getMbo().getUserInfo());

      return mboset;
    }
  }
}
