/*
 * Dialog bean that adds a web server CI under a computer system. It passes the base class the
 * CCI_SCI_CLASS_WEBSRV classification, the middleware web server summary table, the
 * SCI_CIRELATION_CSTOWS relation and the RELATION.RUNSON relation number. Its refinement step
 * copies the dialog text into the new CI's spec attributes.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CCIAddWebServerOnCSBean extends CCIAbstractAddCIOnCSBean {

  public static final String  IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
                                    + "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
                                    + "All Rights Reserved.\n"
                                    + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
                                    + "Contract with IBM Corp.\n\n";
  private static final Class<CCIAddWebServerOnCSBean> CLASS = CCIAddWebServerOnCSBean.class;

  public CCIAddWebServerOnCSBean() {
    super();
  }

  public void initialize() throws MXException, RemoteException {

    final String METHOD = "initialize()";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // The last argument, true, is the same flag that the operating system bean passes.
    super.initialize("CCI_SCI_CLASS_WEBSRV", "sci_cs_summary_mw_ws_table",
                     "SCI_CIRELATION_CSTOWS", "RELATION.RUNSON", true);

    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }

  protected void executionRefinement(MboRemote newCI, String dialogCinum) throws RemoteException,
                                                                                 MXException {
    final String METHOD = "executionRefinement()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "dialogCinum=" + dialogCinum );

    MboSetRemote ciSpecSet = newCI.getMboSet("CISPECCLASS");
    MboRemote ciSpec = null;

    // Set the name and product name of the app server (CISPECATTR APPSERVER_NAME, APPSERVER_PRODUCTNAME)
    for (int i = 0; (ciSpec = (ciSpecSet.getMbo(i))) != null; i++) {
      // APPSERVER_NAME and APPSERVER_PRODUCTNAME both receive the same dialog text, e.g. entry WS1
      // sets both to WS1. Each row matches at most one branch, and with no break every row is
      // checked until getMbo returns null.
      if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase("APPSERVER_NAME")) {
        ciSpec.setValue("ALNVALUE", dialogCinum);
      }else if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase("APPSERVER_PRODUCTNAME")) {
        ciSpec.setValue("ALNVALUE", dialogCinum);
      }
    } 
    PmCciLogHelper.debugExit(CLASS, METHOD, "dialogCinum=" + dialogCinum );
  }
}
