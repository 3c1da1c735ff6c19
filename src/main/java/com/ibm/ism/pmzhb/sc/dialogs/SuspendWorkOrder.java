/*
 * Dialog bean that requests suspension of a running top-level work order by setting its workflow
 * status to the suspend-requested state and stamping the status date. getMboSetRemote backs the
 * dialog with the PMZHBWLSWO records sharing the main record's WONUM, while execute works on the
 * current record of the application's main data bean. WFINTSTATUS is checked in its internal form
 * via the PMZHBCWFSTATUS synonym domain and written as that domain's default external value. Only
 * a top work order in STARTED is changed and saved; other top work orders get an error naming the
 * expected state, and non-top ones are left alone silently.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**         
 * The SuspendWorkOrder class is used to request the suspension of a running work order.
 * 
 */
public class SuspendWorkOrder extends DataBean implements MboConstants {
  static final String IBM_COPYRIGHT = 
    "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM "
      + "Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted "
      + "Rights - Use, duplication or\n disclosure restricted by GSA ADP "
      + "Schedule Contract with IBM Corp.";
  private static final Class CLASS = SuspendWorkOrder.class;
  /**
   * The logger name and the CLASS constant above are passed to every LogHelper entry, note and
   * exit call of this bean.
   */
  private static final String LOGGER = "maximo.application.pmzhb";

  /**
   * Overrides the getMboSetRemote method in order to provide the
   * PMZHBWLSWO set for the same WONUM that is current.
   * 
   * @return the work order records with the current WONUM
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
    final String METHOD = "getMboSetRemote";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    
    // The set comes straight from the session rather than through a relationship, so its only
    // restriction is the WONUM where clause applied below.
    MboSetRemote woSet = getMXSession().getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString());
    // work order of the main record
    DataBean mainrecord = app.getDataBean("MAINRECORD");
    MboRemote wo = mainrecord.getMbo();
    // The main record is read with the PMZHBWLSWO WONUM attribute name, so it must expose an
    // attribute of that name.
    String wonum = wo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
    // Binding through SqlFormat formats the value for the WONUM attribute instead of pasting it
    // into the clause text.
    SqlFormat woFormat = new SqlFormat("WONUM=:1");
    woFormat.setObject(1, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.WONUM.toString(), wonum);
    woSet.setWhere(woFormat.format());

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return woSet;
  }

  /**
   * This method sets the state of the associated top work order to SUSPENDREQ
   * if the work order is currently Started; otherwise a message naming the
   * expected state is shown. Non-top work orders are left unchanged.
   * 
   * @return 1 all the time
   * @exception MXException
   * @exception RemoteException 
   */
  @Override
  public int execute() throws MXException, RemoteException {
    final String METHOD = "execute";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    MXServer mxServer = MXServer.getMXServer();
    Translate translator = mxServer.getMaximoDD().getTranslator();

    // The bean's current record must be a LandscapeWorkorderMboRemote or this cast fails; isTop
    // below comes from that interface.
    LandscapeWorkorderMboRemote workorder = 
      (LandscapeWorkorderMboRemote) app.getDataBean().getMbo();

    String currentStateOfWorkorderAsExternalValue =
      workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());

    // Translating to the internal value lets the STARTED check work whatever external synonyms are
    // configured for PMZHBCWFSTATUS.
    String currentStateOfWorkorder =
      translator.toInternalString(
        "PMZHBCWFSTATUS",
        currentStateOfWorkorderAsExternalValue);

    boolean isTopWorkorder = workorder.isTop();
    
    LogHelper.debugNote(
      LOGGER,
      CLASS,
      METHOD,
      WASMBO.A_PMZHBWLSWO.WONUM.toString()
        + "="
        + workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
    LogHelper.debugNote(
      LOGGER,
      CLASS,
      METHOD,
      WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
        + "="
        + currentStateOfWorkorder);    
    LogHelper.debugNote(
      LOGGER,
      CLASS,
      METHOD,
      WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString()
        + "="
        + workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString()));
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "isTopWorkorder=" + isTopWorkorder);
 
    // There is no else branch, so a non-top work order gets neither a change nor a message and the
    // method still returns 1.
    if (isTopWorkorder) {
      if ("STARTED".compareTo(currentStateOfWorkorder) == 0) {
        // have to be started to allow suspend
        Date date = mxServer.getDate();
        // The formatted text only feeds the debug note below; the stored date is the Date object
        // itself. The kk pattern prints hours 1 to 24, so a server time of 00:05:09 GMT appears as
        // 24:05:09 GMT.
        DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timestampGMT = df.format(date);
  
        // The default external value is resolved with the work order as context, so the written
        // status follows its synonym setup rather than the literal SUSPENDREQ.
        String newStateOfWorkorderAsExternalValue =
          translator.toExternalDefaultValue(
            "PMZHBCWFSTATUS",
            "SUSPENDREQ",
            workorder);
        workorder.setValue(
          WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(),
          newStateOfWorkorderAsExternalValue);
        // Status and status date are set from the same server time, and neither is persisted until
        // the save below.
        workorder.setValue(
          WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(),
          date);
        LogHelper.debugNote(
          LOGGER,
          CLASS,
          METHOD,
          "Set "
            + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
            + " to="
            + newStateOfWorkorderAsExternalValue);
        LogHelper.debugNote(
          LOGGER,
          CLASS,
          METHOD,
          "Set "
            + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString()
            + " to="
            + timestampGMT);
        app.getAppBean().save();
      } else {
        // description of the expected (started) state to be displayed
        String expectedStateOfWorkorderAsExternalValue =
          translator.toExternalDefaultValue(
            "PMZHBCWFSTATUS",
            "STARTED",
            workorder);
  
        // The error shows the expected state, not the current one: the default external value of
        // STARTED is looked up in SYNONYMDOMAIN under PMZHBCWFSTATUS, and the DESCRIPTION of the
        // first matching row is used before the set is closed.
        MboSetRemote synSet = getMXSession().getMboSet("SYNONYMDOMAIN");
  
        SqlFormat sqlFormat = new SqlFormat("DOMAINID=:1 and VALUE=:2");
  
        sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "PMZHBCWFSTATUS");
        sqlFormat.setObject(
          2,
          "SYNONYMDOMAIN",
          "VALUE",
          expectedStateOfWorkorderAsExternalValue);
  
        synSet.setWhere(sqlFormat.format());
        synSet.reset();
        MboRemote syn = synSet.getMbo(0);
        String statusDescription = syn.getString("DESCRIPTION");
        synSet.close();
        String[] msgParms = { statusDescription };
  
        // CTJZH3410E receives that single description as its only parameter.
        clientSession.showMessageBox("ctjzh", "CTJZH3410E", msgParms);
      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return 1;
  }

}
