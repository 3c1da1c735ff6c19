/*
 * Field class for the CINUM attribute of a PMZHBWCIAR record. The constructor locks the field once
 * any topology node instance of the linked RAR is in the created state. validate warns the user
 * when another PMZHBWCIAR record already uses the entered CINUM. The warning takes two passes: the
 * first call throws the prompt, and the next call reads the answer under the same PMZHBDUP_CI key.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.FldCINum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldCiNum extends FldCINum {

  static final String IBM_COPYRIGHT =
  "Licensed Materials - Property of Examplesoft\n" +
  "5724-W78\n" +
  "(C) Copyright Examplesoft Ltd. 2010\n" +
  "All Rights Reserved\n" +
  "US Government Users Restricted Rights - Use, duplication or\n" + " "
      + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  static final Class CLASS = FldCiNum.class;

  protected static final String LOGGER = "maximo.application.pmzhb";

  /**
   * Message key that ties the prompt thrown in validate to the answer read back by getUserInput,
   * so both uses must name the same key.
   */
  private static final String PMZHBDUP_CI = "PMZHBDupCI";

  /**
   * Kept from the constructor so validate can read the entered value, its owning record and its
   * attribute name.
   */
  private MboValue mbValue;

  public FldCiNum(MboValue mbv) throws MXException, RemoteException {
    super(mbv);
    mbValue = mbv;

    // For the edit screen check to see if we need to disable the
    // CINUM field if any one of the topology nodes linked to the RAR has
    // been instantiated.
    MboSetRemote rars =
        mbv.getMbo().getMboSet(WASMBO.R_PMZHBWCIAR.RAR.toString());
    // With no linked RAR the read-only flag is left as the superclass set it.
    if (rars.count() != 0) {
      MboSetRemote tns =
          rars.getMbo(0).getMboSet(
              WASMBO.R_PMZHBWRAR.TOPOLOGYNODE_INSTANCES.toString());

      boolean readOnly = false;
      // Every node is checked, and one created node is enough: three nodes with one in the created
      // state give read-only true. When none is created, the field is explicitly made editable.
      for (int i = 0; i < tns.count(); i++) {
        MboRemote tn = tns.getMbo(i);
        String state =
            tn.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString());
        if (state != null
            && state.equals(TopologyNodeMboRemote.InstanceStates.CREATED.toString())) {
          // If any one of the node is "Created" then set the field to
          // be read only.
          readOnly = true;
        }
      }
      mbv.setReadOnly(readOnly);
    }
  }

  public void validate() throws MXException, RemoteException {

    final String METHOD_NAME = "applyCustomAction";

    LogHelper.debugEntry(
        LOGGER,
        CLASS,
        METHOD_NAME,
        "");

    super.validate();

    String CINUM = mbValue.getString();
    UserInfo userInfo = mbValue.getMbo().getUserInfo();
    // An empty value skips the duplicate check. So does a session that is not interactive, since
    // no one there can answer the prompt.
    if (StringUtil.isEmpty(CINUM) || !userInfo.isInteractive()) {
      return;
    }

    // Matches other records with the same CINUM and excludes the record being validated by its
    // unique ID. The value goes through the :1 bind, so SqlFormat formats it by the attribute's
    // type.
    SqlFormat fmt =
        new SqlFormat(mbValue.getMbo(),
            WASMBO.A_PMZHBWCIAR.PMZHBWCIARID + " <> "
                + mbValue.getMbo().getUniqueIDValue() + " and CINUM = :1");
    fmt.setObject(1,
        WASMBO.PMZHBWCIAR.PMZHBWCIAR.toString(),
        WASMBO.A_PMZHBWCIAR.CINUM.toString(),
        CINUM);

    String where = fmt.format();
    MboSetRemote cis =
        mbValue.getMbo().getMboSet("$__MB_CIS",
            WASMBO.PMZHBWCIAR.PMZHBWCIAR.toString());
    // reset is needed after setWhere so that count reflects the new filter.
    cis.setWhere(where);
    cis.reset();
    if (cis.count() > 0) {
      int input =
          MXApplicationYesNoCancelException.getUserInput(PMZHBDUP_CI,
              MXServer.getMXServer(),
              userInfo);
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
          "Found another CI usage " + cis.count() + " with user input "
              + input);
      switch (input) {
        case -1:
          // No answer yet: ask the user about the duplicate CI
          MboRemote ci = cis.getMbo(0);
          // A RAR with no node instance, topology or service instance yet leaves the name empty.
          MboRemote rar =
              ci.getMboSet(WASMBO.R_PMZHBWCIAR.RAR.toString()).getMbo(0);
          MboRemote tn =
              rar.getMboSet(
                  WASMBO.R_PMZHBWRAR.TOPOLOGYNODE_INSTANCES.toString())
                  .getMbo(0);
          // Each hop is guarded, so a missing node, topology or service instance yields an empty
          // name instead of a call on null.
          MboRemote topo = tn == null ? null :
              tn
                  .getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString())
                  .getMbo(0);
          MboRemote sdi = topo == null ? null :
              topo.getMboSet(
                  WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString())
                  .getMbo(0);
          String sdiName = sdi == null ? "" : sdi.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
          // The set is closed before throwing because the exception leaves the method before the
          // close further down.
          cis.close();
          throw new MXApplicationYesNoCancelException(PMZHBDUP_CI,
              "ctjzh",
              "CTJZH3603E",
              new Object[] { CINUM, sdiName });
        case 8:
          // Returning here keeps the duplicate and also skips the exit log.
          cis.close();
          return;
        case 16:
          // This answer clears the attribute, so the duplicate CINUM is not kept.
          mbValue.getMbo().setValue(mbValue.getName(), "");
          break;
        // Any other answer keeps the value and falls through to the shared close and exit log.
        default:
          break;
      }
    }

    cis.close();

    LogHelper.debugExit(
        LOGGER,
        CLASS,
        METHOD_NAME,
        "");

    return;

  }
}
