/*
 * Dialog bean that adds an operating system CI under a computer system. It hands the shared add
 * logic of its base class the classification relationship, the summary table id, the relation
 * name, the relation number and a flag. Its refinement step writes the dialog text into the new
 * CI's OPERATINGSYSTEM_NAME spec attribute.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CCIAddOSOnCSBean extends CCIAbstractAddCIOnCSBean {

  public static final String  IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
                                    + "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
                                    + "All Rights Reserved.\n"
                                    + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
                                    + "Contract with IBM Corp.\n\n";
  private static final Class<CCIAddOSOnCSBean> CLASS = CCIAddOSOnCSBean.class;

  public CCIAddOSOnCSBean() {
    super();
  }

  public void initialize() throws MXException, RemoteException {

    final String METHOD = "initialize()";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // The arguments are, in order: the CCI_SCI_CLASS_OS classification relationship, the OS
    // summary table, the relation name, the RELATION.INSTALLEDON relation number and true.
    super.initialize("CCI_SCI_CLASS_OS", "cci_sci_cs_summary_os_table",
                     "SCI_CIRELATION_CSTOOS", "RELATION.INSTALLEDON", true);

    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }

  protected void executionRefinement(MboRemote newCI, String dialogCinum) throws RemoteException,
                                                                                 MXException {
    final String METHOD = "executionRefinement()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "dialogCinum=" + dialogCinum );

    // Set the name of the operating system (CISPECATTR OPERATINGSYSTEM_NAME)
    MboSetRemote ciSpecSet = newCI.getMboSet("CISPECCLASS");

    MboRemote ciSpec = null;
    // There is no break, so every OPERATINGSYSTEM_NAME row is set, compared case-insensitively.
    // The loop ends when getMbo returns null, and without a match nothing is written.
    for (int i = 0; (ciSpec = (ciSpecSet.getMbo(i))) != null; i++) {
      if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase("OPERATINGSYSTEM_NAME")) {
        ciSpec.setValue("ALNVALUE", dialogCinum);
      }
      
    } 
    PmCciLogHelper.debugExit(CLASS, METHOD, "dialogCinum=" + dialogCinum );
  }
}
