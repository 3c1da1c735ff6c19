/*
 * Dialog bean that asks a running correlation request to stop by moving its status to the stopping
 * state, or tells the user why it cannot. getMboSetRemote narrows the dialog to the one
 * correlation record that is current in the parent bean, and execute reads that same parent row,
 * so both act on one record as long as the parent's current row does not move between the calls.
 * Statuses are compared in their internal form, translated through the PMZHBCRQCST synonym domain,
 * and written back as that domain's default external value. A permitted change is saved through
 * the application bean; any other state only produces an informational message.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * StopWorkOrderCorrelationRequest changes the workOrderCorrelationRequest state from <i>INPROGRESS</i> or <i>
 * STARTED</i> to <i>STOPPING</i>. If the state of the correlation request current state is in another state, no
 * changes will be done.
 * 
 */
public class StopWorkOrderCorrelationRequest extends DataBean implements
  MboConstants {
  static final String IBM_COPYRIGHT = 
    "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM "
      + "Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted "
      + "Rights - Use, duplication or\n disclosure restricted by GSA ADP "
      + "Schedule Contract with IBM Corp.";
  private static final Class CLASS = StopWorkOrderCorrelationRequest.class;
  /**
   * The logger name and the CLASS constant above are passed to every LogHelper entry, note and
   * exit call of this bean.
   */
  private static final String LOGGER = "maximo.application.pmzhb";

  /**
   * Overrides the getMboSetRemote method in order to provide only the
   * appropriate correlation record.
   * 
   * @return the correlation record
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
    final String METHOD = "getMboSetRemote";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    // The parent's current row must be a RequestCorrelationMboRemote, otherwise this cast throws a
    // ClassCastException.
    RequestCorrelationMboRemote correlationRequest =
      (RequestCorrelationMboRemote) getParent().getMbo(
        getParent().getCurrentRow());

    int colid =
      correlationRequest.getInt(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());
    // The relationship name serves as both set name and object name, and the where clause is the
    // id equality built by concatenation; because colid is an int, a record with id 42 yields
    // PMZHBCRQCOLID=42 and needs no quoting.
    MboSetRemote mboSet =
      correlationRequest.getMboSet(
        WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString(),
        WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString(),
        WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString() + "=" + colid);
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "colid=" + colid);
    return mboSet;
  }

  /**
   * Executes the stop request action. The correlation request entry is set
   * into a STOPPING state (if request is in either "Started" or "InProgress"
   * state); otherwise a message with the current state is shown.
   * 
   * @return 1 all the time
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public int execute() throws MXException, RemoteException {
    final String METHOD = "execute";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    MXServer mxServer = MXServer.getMXServer();
    Translate translator = mxServer.getMaximoDD().getTranslator();

    RequestCorrelationMboRemote correlationRequest =
      (RequestCorrelationMboRemote) getParent().getMbo(
        getParent().getCurrentRow());

    String currentStateOfWorkorderCorrelationRequestAsExternalValue =
      correlationRequest.getString(WASMBO.A_PMZHBCRQCOL.STATUS.toString());

    // Comparing the internal value keeps the check independent of the external synonyms a site has
    // defined for these states.
    String currentStateOfWorkorderCorrelationRequest =
      translator.toInternalString(
        "PMZHBCRQCST",
        currentStateOfWorkorderCorrelationRequestAsExternalValue);
    int colid =
      correlationRequest.getInt(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());
    String wonum =
      correlationRequest.getString(WASMBO.A_PMZHBCRQCOL.WONUM.toString());
    String type =
      correlationRequest.getString(WASMBO.A_PMZHBCRQCOL.TYPE.toString());

    LogHelper.debugNote(
      LOGGER,
      CLASS,
      METHOD,
      WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString() + "=" + colid);
    LogHelper.debugNote(
      LOGGER,
      CLASS,
      METHOD,
      WASMBO.A_PMZHBCRQCOL.TYPE.toString() + "=" + type);
    LogHelper.debugNote(
      LOGGER,
      CLASS,
      METHOD,
      WASMBO.A_PMZHBCRQCOL.WONUM.toString() + "=" + wonum);
    LogHelper.debugNote(
      LOGGER,
      CLASS,
      METHOD,
      WASMBO.A_PMZHBCRQCOL.STATUS.toString()
        + "="
        + currentStateOfWorkorderCorrelationRequest);

    // compareTo returning 0 means an exact, case-sensitive match, so only the internal values
    // STARTED and INPROGRESS allow the stop.
    if ("STARTED".compareTo(currentStateOfWorkorderCorrelationRequest) == 0
      || "INPROGRESS".compareTo(currentStateOfWorkorderCorrelationRequest) == 0) {
      // The default external value is resolved with the record as context, so the stored status
      // follows that record's synonym setup rather than the literal STOPPING.
      String newStateOfWorkorderCorrelationRequestAsExternalValue =
        translator.toExternalDefaultValue(
          "PMZHBCRQCST",
          "STOPPING",
          correlationRequest);
      correlationRequest.setValue(
        WASMBO.A_PMZHBCRQCOL.STATUS.toString(),
        newStateOfWorkorderCorrelationRequestAsExternalValue);
      LogHelper.debugNote(
        LOGGER,
        CLASS,
        METHOD,
        "Set "
          + WASMBO.A_PMZHBCRQCOL.STATUS.toString()
          + " to="
          + newStateOfWorkorderCorrelationRequestAsExternalValue);
      // The new status is not persisted until this save through the application bean.
      app.getAppBean().save();
    } else {
      // The message needs a readable status, so the SYNONYMDOMAIN row whose domain is PMZHBCRQCST
      // and whose value is the record's current external status is fetched; DESCRIPTION is read
      // from the first match and the set is closed right after.
      MboSetRemote synSet = getMXSession().getMboSet("SYNONYMDOMAIN");
      SqlFormat sqlFormat = new SqlFormat("DOMAINID=:1 and VALUE=:2");
      sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "PMZHBCRQCST");
      sqlFormat.setObject(
        2,
        "SYNONYMDOMAIN",
        "VALUE",
        currentStateOfWorkorderCorrelationRequestAsExternalValue);
      synSet.setWhere(sqlFormat.format());
      synSet.reset();
      MboRemote syn = synSet.getMbo(0);
      String statusDescription = syn.getString("DESCRIPTION");
      synSet.close();
      // Parameters are handed to message CTJZH3009I in this order: id, type, work order number,
      // status description.
      String[] msgParms =
        { String.valueOf(colid), type, wonum, statusDescription };
      clientSession.showMessageBox("ctjzh", "CTJZH3009I", msgParms);
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    // Both branches end here with the same result, so a caller cannot tell from it whether the
    // status changed.
    return 1;
  }
}
