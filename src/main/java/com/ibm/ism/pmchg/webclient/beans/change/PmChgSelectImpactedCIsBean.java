/*
 * Lets the user pick CIs related to the current target CI and copies them into the current task's
 * impacted CI set. getMboSetRemote fills the PMCHGSEARCHRELCI set of the application's main
 * record. It clears that set, looks up the target CI, runs PmChgImpactCis.getImpacts, and adds one
 * row per impact record. execute runs only when the main record is based on WORKORDER. It takes
 * the dialog table's selection and calls copyCIToImpacted, which uses checkDuplicate to skip CIs
 * already on the task's PMCHGSINGIMPACTED set and stamps the task and work order keys onto new
 * rows. It then redraws the impacted CI grid.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.ia.PmChgImpactCis;
import com.ibm.ism.pmchg.app.ia.PmChgRuleResultRecord;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PmChgSelectImpactedCIsBean extends MultiselectDataBean implements MboConstants {

  static final public String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
          + "All Rights Reserved.\n"
          + "US Government Users Restricted Rights - Use, duplication \n"
          + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Passed to every PmChgLogHelper call in this class as the logging source.
   */
  private static final Class<PmChgSelectImpactedCIsBean> CLASS =
      PmChgSelectImpactedCIsBean.class;

  /**
   *
   * {@inheritDoc}
   */
  public int execute(MboSetRemote mboset) throws MXException, java.rmi.RemoteException {

    PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");

    MboRemote mbo = null;
    DataBean multiDataBean = null;
    DataBean impactedDataBean = null;


    mbo = this.app.getAppBean().getMbo();

    // For any other kind of record nothing is copied, but the refresh below is still queued.
    if (mbo != null && mbo.isBasedOn("WORKORDER")) {
      // The selection comes from the dialog's table bean, not from the mboset argument.
      multiDataBean = this.app.getDataBean("pmchg_select_impactedcis_Table");
      MboSetRemote selectset = multiDataBean.getMboSet();
      copyCIToImpacted(selectset);

      impactedDataBean = this.app.getDataBean("pmchg_impacted_cis");
      if (impactedDataBean != null) {
        // These events and refreshTable make the impacted CI grid redraw with the rows just added.
        impactedDataBean.fireStructureChangedEvent();
        impactedDataBean.fireChildChangedEvent();
        impactedDataBean.refreshTable();
      }

    }


    this.sessionContext.queueRefreshEvent();
    PmChgLogHelper.debugExit(CLASS, "execute", "Exiting execute.");
    // Returns 1 on both branches.
    return 1;

  }

  /**
   * Returns true if the CI is null or already in the set; for an existing entry the
   * target CI is updated when it differs.
   */
  public static boolean checkDuplicate(MboSetRemote mboSetRemote, String cinum, String targetciFromUI)
      throws MXException, RemoteException {
    // A null CI number counts as a duplicate, so the caller adds no row for it.
    if (cinum == null) {
      return true;
    }

    int i = 0;
    MboRemote mbo;
    // The loop scans by index until getMbo returns null, so rows added earlier in the same copy
    // loop are seen too. Example: the set holds CI1 and CI2, and the call passes CI2 with target
    // T. The match is found at i=1, and if that row's targetci is X it is set to T; the method
    // returns true.
    while ((mbo = mboSetRemote.getMbo(i)) != null) {
      if (cinum.equals(mbo.getString("cinum"))) {
        // Check if targetci is different, then update the grid value
        if (targetciFromUI != null && (!targetciFromUI.equals(mbo.getString("targetci")))) {
          // NOACCESSCHECK skips field access checks so the existing row can be updated.
          mboSetRemote.getMbo(i).setValue("targetci", targetciFromUI, NOACCESSCHECK);
        }
        return true;
      }
      i++;
    }

    return false;
  }

  /**
   *
   * @param ciSetRemote MboSetRemote
   * @throws MXException
   * @throws RemoteException
   */
  public void copyCIToImpacted(MboSetRemote ciSetRemote) throws MXException, RemoteException {

    PmChgLogHelper.debugEntry(CLASS, "copyCIToImpacted", "Entering copyCIToImpacted.");

    DataBean taskDataBean = null;
    // Task keys come from the current row of the task table and are stamped onto every new
    // impacted row.
    taskDataBean = this.app.getDataBean("pmchg_plans_task_table");

    int index = taskDataBean.getCurrentRow();

    MboRemote taskMbo = taskDataBean.getMbo(index);


    String recordkey = taskMbo.getString("wonum");// get the wonum for the task

    String recordclass = taskMbo.getString("woclass");// get the woclass for the task

    String orgid = taskMbo.getString("orgid");

    String siteid = taskMbo.getString("siteid");

    DataBean multiCiDataBean = null;

    String taskTargetCi = null;

    // Stays null when the targets bean is absent or has no current row. New rows then get no
    // targetci, and checkDuplicate leaves existing rows' targetci unchanged.
    multiCiDataBean = this.app.getDataBean("pmchg_task_targets");

    if (multiCiDataBean != null) {
      int indexCI = multiCiDataBean.getCurrentRow();
      if (indexCI >= 0) {
        MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
        taskTargetCi = ciMbo.getString("cinum");
      }
    }

    // New rows take wonum from the top work order, while recordkey holds the task's own wonum.
    MboRemote woTop = this.app.getAppBean().getMbo();
    // The same set is both checked for duplicates and added to, so each added row blocks later
    // copies of the same CI.
    MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
    String wonum = woTop.getString("wonum");

    Vector selectedcis = ciSetRemote.getSelection();

    for (int i = 0; i < selectedcis.size(); i++) {
      MboRemote selectedci = (MboRemote) selectedcis.elementAt(i);

      MboRemote mbo = null;

      try {

        MboSetRemote ciSet = null;
        if (!checkDuplicate(mboSetRemote, selectedci.getString("cinum"), taskTargetCi)) {
          mbo = mboSetRemote.add();
          mbo.setValue("cinum", selectedci.getString("cinum"), NOACCESSCHECK);
          // ciname is filled from the selected row's description, which getMboSetRemote copied
          // from the CI.
          mbo.setValue("ciname", selectedci.getString("description"), NOACCESSCHECK);

          if (taskTargetCi != null) {
            mbo.setValue("targetci", taskTargetCi, NOACCESSCHECK);
          }
          mbo.setValue("wonum", wonum, NOACCESSCHECK);
          mbo.setValue("recordkey", recordkey, NOACCESSCHECK);
          mbo.setValue("recordclass", recordclass, NOACCESSCHECK);
          mbo.setValue("siteid", siteid, NOACCESSCHECK);
          mbo.setValue("orgid", orgid, NOACCESSCHECK);

        }

      } catch (MXApplicationException t) {
        // The partly filled row for this selection is dropped before rethrowing; rows added in
        // earlier iterations stay in the set.
        mboSetRemote.remove(mbo);
        throw t;
      }
    }// end for

    PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted", "Exiting copyCIToImpacted.");
  }

  /**
   * Returns 1 directly, without calling the superclass.
   */
  public int doRefresh() throws MXException ,  RemoteException
                        {
    return 1;
  }

  @Override
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
    DataBean ciBean = this.app.getDataBean("pmchg_task_targets");
    MboRemote currentMbo = ciBean.getMbo(ciBean.getCurrentRow());

    MboSetRemote resultMboSetRemote = null;

    if (currentMbo != null) {
      // The target CI is looked up before the result set is touched; getCi returns null when no CI
      // row matches.
      CIRemote mci = this.getCi(currentMbo.getString("cinum"));
      resultMboSetRemote = this.app.getAppBean().getMbo().getMboSet("PMCHGSEARCHRELCI");
      // Clearing removes rows left from an earlier target, so only the current target's impacts
      // are listed.
      if (resultMboSetRemote.count() > 0) {
        resultMboSetRemote.clear();
      }
      if (mci == null) {
        // When the target CI is not found, the now empty set is returned.
        return resultMboSetRemote;
      }


      String cinum = mci.getString("cinum");
      PmChgImpactCis impCi = new PmChgImpactCis(mci);
      ArrayList<PmChgRuleResultRecord> impacts = impCi.getImpacts(currentMbo.getString("cinum"));
      for (int i = 0; i < impacts.size(); i++) {
        PmChgRuleResultRecord current = impacts.get(i);
        MboRemote mbo = resultMboSetRemote.add();
        // By default the impacted CI is the record's source CI. When the direction is "TARGET_KEY"
        // the target CI is used instead. Example: a record with source A, target B and direction
        // TARGET_KEY yields a row for B.
        String impactedCinum = current.getSourceCI();
        if ("TARGET_KEY".equals(current.getImpactDirection())) {
          impactedCinum = current.getTargetCI();
        }
        CIRemote ci = this.getCi(impactedCinum);
        mbo.setValue("cinum", ci.getString("cinum"), NOACCESSCHECK);
        mbo.setValue("description", ci.getString("description"), NOACCESSCHECK);
        // Each looked-up CI's set is closed once its fields are copied; this is the closing that
        // getCi leaves to callers.
        ci.getThisMboSet().close();
        // Every row points back to the selected target CI, which copyCIToImpacted reads into the
        // new impacted rows.
        mbo.setValue("targetci", cinum, NOACCESSCHECK);
      }
      mci.getThisMboSet().close();
    }
    // This is null when the targets bean has no current row.
    return resultMboSetRemote;
  }

  /**
   * Looks up one CI by number as the system user; returns null when no row matches, which only the
   * target lookup checks. Callers close the owning set after use.
   */
  private CIRemote getCi(String cinum) throws MXException, RemoteException {
    MXServer server = MXServer.getMXServer();
    MboSetRemote ciSet = server.getMboSet("CI", server.getSystemUserInfo());
    // The CI number is bound as a typed parameter through SqlFormat instead of being concatenated
    // into the where clause.
    SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "cinum = :1");
    formatter.setObject(1, "CI", "cinum", cinum);
    ciSet.setWhere(formatter.format());
    ciSet.moveFirst();
    CIRemote result = (CIRemote) ciSet.getMbo(0);
    // An empty set is closed here, so callers only need to close the set of a non-null result.
    if (result == null) {
      ciSet.close();
    }
    return result;
  }

  /**
   * Returns false without calling the superclass.
   */
  @Override
  protected boolean setupNonPersistent() throws MXException, RemoteException {
    return false;
  }


}
