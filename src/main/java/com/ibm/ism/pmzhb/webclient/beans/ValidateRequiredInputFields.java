/*
 * Blocks workflow routing of the current record until its monitoring definition is complete.
 * ROUTEWF saves with workflow auto-initiation held off, then runs checkFields and routes through
 * the inherited ROUTEWF only on a 0 result. checkFields follows the first service instance to its
 * first monitoring definition, checks the hub and login fields, then checks the target credentials
 * of each PX, KUX or LZ agent.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.workflow.WorkflowDirector;

public class ValidateRequiredInputFields extends LaunchWFBean implements MboConstants {
  static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
          + "US Government Users Restricted Rights - Use, duplication or\n"
          + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
          
  private final static Class CLASS = ValidateRequiredInputFields.class;
  private final static String LOGGER = "maximo.application.pmzhb";

  public ValidateRequiredInputFields() {
  }

  @Override
  public int ROUTEWF() throws MXException, RemoteException {
    final String METHOD = "ROUTEWF";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    int lrc = 0;
    int evt = 0;
    WorkflowDirector director = clientSession.getWorkflowDirector();
    director.preventAutoInit(); // so we can save...

    SAVE();

    director.allowAutoInit();

    // Checking follows the save, so entered values are stored even when routing is then blocked.
    lrc = checkFields();

    if (lrc == 1) {
      evt = 1;
    } else {
      evt = super.ROUTEWF();
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

    return evt;
  }

  /**
   * Returns 0 to allow routing and 1 to block it, with message CTJZH1017E already shown on a 1.
   * lrc keeps the first failure, and each later check runs only while it is 0.
   */
  public int checkFields() throws MXException, RemoteException {
    final String METHOD = "checkFields";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    MboRemote lwo = getMbo();
    int lrc = 0;

    // return immediatley if there is not current mbo
    if (lwo == null) {
      return 0;
    }

    // A record without a service instance or without a monitoring definition shows the message
    // and returns 1; getMbo(0) on an empty set gives no record here.
    final MboRemote svci = lwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
    final MboSetRemote pmdis =
        svci == null ? null : svci.getMboSet(SCMBO.R_PMZHBSSVCI.MONITORINGDEFINITIONINSTANCE.toString());
    final MboRemote pmdi = pmdis == null ? null : pmdis.getMbo(0);
    if (pmdi == null) {
      clientSession.showMessageBox("ctjzh", "CTJZH1017E", null);
      LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
      return 1;
    }

    // Counted before the where clause below is set, so this covers every agent of the definition,
    // not just the PX, KUX and LZ ones.
    final int numAgents = pmdi.getMboSet(PDMBO.R_PMZHBPMDI.LOGICALAGENTINSTANCES.toString()).count();
    final MboSetRemote plais = pmdi.getMboSet(PDMBO.R_PMZHBPMDI.LOGICALAGENTINSTANCES.toString());
    plais.setWhere(PDMBO.A_PMZHBPLAI.PRODUCTKEY.toString() + "= 'PX' OR " + PDMBO.A_PMZHBPLAI.PRODUCTKEY.toString()
        + "= 'KUX' OR " + PDMBO.A_PMZHBPLAI.PRODUCTKEY.toString() + "= 'LZ'");
    // reset re-queries the set so that the where clause takes effect before the loop reads it.
    plais.reset();

    if (lrc == 0) {
      final String hubName = pmdi.getString(PDMBO.A_PMZHBPMDI.HUBNAME.toString());

      if (hubName == null || hubName.length() == 0) {
        lrc = 1;
      }
    }

    if (lrc == 0) {
      final String hubProt1 = pmdi.getString(PDMBO.A_PMZHBPMDI.HUBPROT1.toString());

      if (hubProt1 == null || hubProt1.length() == 0) {
        lrc = 1;
      }
    }

    if (lrc == 0) {
      final String hubPort1 = pmdi.getString(PDMBO.A_PMZHBPMDI.HUBPORT1.toString());

      if (hubPort1 == null || hubPort1.length() == 0) {
        lrc = 1;
      }
    }

    if (lrc == 0) {
      final String depotTems = pmdi.getString(PDMBO.A_PMZHBPMDI.DEPOTNAME.toString());

      if (depotTems == null || depotTems.length() == 0) {
        lrc = 1;
      }
    }

		String userName = null;
    
    if (lrc == 0) {
     userName = pmdi.getString(PDMBO.A_PMZHBPMDI.LOGINUSERNAME.toString());
      
      if (userName == null || userName.length() == 0) {
        lrc = 1;
      }
    }

    // userName is non-empty here, since this block runs only after its check passed. A password or
    // a password file is needed unless the user is SYSADMIN in any letter case: sysadmin with both
    // empty passes, and admin with both empty fails.
    if (lrc == 0) {
      final String passWord = pmdi.getString(PDMBO.A_PMZHBPMDI.LOGINPASSWORD.toString());
			final String passFile = pmdi.getString(PDMBO.A_PMZHBPMDI.LOGINPASSFILE.toString());
			
			if (userName.compareToIgnoreCase("SYSADMIN") != 0 && (passWord == null || passWord.length() == 0) && (passFile == null || passFile.length() == 0)) {
				lrc = 1;
			}
    }

    // without any agents the hub settings are not required
    if (numAgents == 0) {
      lrc = 0;
    }

    // Stops at the first failing agent, and null rows are skipped.
    for (int i = 0; i < plais.count() && lrc == 0; i++) {
      final MboRemote plai = plais.getMbo(i);

      if (plai != null) {
        final String tgtUser = plai.getString(PDMBO.A_PMZHBPLAI.TGTUSERNAME.toString());

        // equals is case-sensitive, so Root, an empty user or a null user fails.
        if (tgtUser == null || !tgtUser.equals("root")) {
          lrc = 1;
        }

        if (lrc == 0) {
          final String tgtPassWord = plai.getString(PDMBO.A_PMZHBPLAI.TGTPASSWORD.toString());
					final String tgtPassFile = plai.getString(PDMBO.A_PMZHBPLAI.TGTPASSFILE.toString());
		      final String tgtKeyFile = plai.getString(PDMBO.A_PMZHBPLAI.TGTKEYFILE.toString());

          // One of password, password file or key file suffices: root with only a key file passes,
          // and root with all three empty fails.
          if ((tgtPassWord == null || tgtPassWord.length() == 0) && (tgtPassFile == null || tgtPassFile.length() == 0) && (tgtKeyFile == null || tgtKeyFile.length() == 0)) {
            lrc = 1;
          }
        }
      }
    }




    if (lrc == 1) {
      clientSession.showMessageBox("ctjzh", "CTJZH1017E", null);
    }


    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return (lrc);
  }

}
