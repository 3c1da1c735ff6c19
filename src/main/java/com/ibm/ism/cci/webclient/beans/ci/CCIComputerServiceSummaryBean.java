/*
 * Chooses the record set behind a computer service summary table. It first checks that the
 * application's current record grants the SCI_CS signature option. It then runs a separate CI
 * query to see whether the user can see any CI classified under a business service ancestor. Only
 * when both checks pass does it return the parent's normal set. In every other case it returns a
 * set requested by a null name.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Computer service summary table, shown only when the user holds SCI_CS and at least one business
 * service CI is visible.
 */
public class CCIComputerServiceSummaryBean extends DataBean {

  public static final String  IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
                                    + "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
                                    + "All Rights Reserved.\n"
                                    + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
                                    + "Contract with IBM Corp.\n\n";
  private static final Class<CCIComputerServiceSummaryBean> CLASS = CCIComputerServiceSummaryBean.class;

  public CCIComputerServiceSummaryBean() {
  }

  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
    final String METHOD = "getMboSetRemote()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // The signature option is checked on the application's current record, so without SCI_CS the
    // CI query never runs.
    if (app.getAppBean().getMbo().sigopGranted("SCI_CS")) {
      UserInfo userInfo = clientSession.getMXSession().getUserInfo();

      SqlFormat sqlfmt =
        new SqlFormat(userInfo,
                      "classstructureid in (select classstructureid from classancestor where ancestorclassid like :1)");
      // The pattern ends in %BUSINESSSERVICE, so any ancestor class ID ending with that text
      // matches; binding it to CLASSANCESTOR.CLASSSTRUCTUREID formats it by that attribute's type.
      sqlfmt.setObject(1, "CLASSANCESTOR", "CLASSSTRUCTUREID",
                                   "%BUSINESSSERVICE");
    
      CCICISetRemote ciSet =
        (CCICISetRemote)MXServer.getMXServer().getMboSet("CI", userInfo);
      ciSet.setWhere(sqlfmt.format());

      // does the user have sigopt rights to any bs cis?
      boolean hasBsCis = !ciSet.isEmpty();
      // The query set is only used for the emptiness test, so it is closed before either return.
      ciSet.close();
      if(hasBsCis) {
        return super.getMboSetRemote();
      } else {
        // The user info comes from the current application record, not from the session user info
        // used for the query.
        MboSetRemote mboset =
          MXServer.getMXServer().getMboSet(null,
                                           app.getAppBean().getMbo().getUserInfo());
        return mboset;
      }
    } else {
      MboSetRemote mboset =
        MXServer.getMXServer().getMboSet(null,
                                         app.getAppBean().getMbo().getUserInfo());
      return mboset;
    }
  }
}
