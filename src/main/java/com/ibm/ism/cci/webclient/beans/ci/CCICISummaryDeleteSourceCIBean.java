/*
 * Delete bean for computer system summary rows. It reports itself as working on the source side of
 * each relation. Its data set is the normal one only when the current record grants SCI_CS;
 * otherwise it is requested from the server with a null object name.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CCICISummaryDeleteSourceCIBean extends CCIAbstractCISummaryDeleteCIBean {

  public static final String  IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
                                    + "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
                                    + "All Rights Reserved.\n"
                                    + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
                                    + "Contract with IBM Corp.\n\n";
  private static final Class<CCICISummaryDeleteSourceCIBean> CLASS = CCICISummaryDeleteSourceCIBean.class;

  public CCICISummaryDeleteSourceCIBean() {
  }

  protected psdi.mbo.MboSetRemote getMboSetRemote() throws MXException,
                                                      RemoteException {
    final String METHOD = "getMboSetRemote()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // A user without SCI_CS gets a set built from a null object name rather than the bean's own
    // rows.
    if (app.getAppBean().getMbo().sigopGranted("SCI_CS")) {
      MboSetRemote mboset = super.getMboSetRemote();

      return mboset;
    } else {
      MboSetRemote mboset =
          MXServer.getMXServer().getMboSet(null,
                                           app.getAppBean().getMbo().getUserInfo());

      return mboset;
    }
  }

  /**
   * Fixed answer true, so the source side of the relation is used; the IP delete bean answers
   * false.
   */
  public boolean isSourceCI() {
    final String METHOD = "isSourceCI()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    PmCciLogHelper.debugNote(CLASS, METHOD, "return true");
    return true;
  }
}
