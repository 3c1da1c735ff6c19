/*
 * Drives the pre-billing batch application. On start-up it limits the result list to batches in
 * the PREBILL status group. It also exposes actions for approving bill lines, viewing costs and
 * changing status. approveLines runs in two rounds through the client session's long-operation
 * mechanism. VIEWCOSTS and STATUS act as guards: they throw an application error to stop the
 * action and otherwise return 2.
 */
package psdi.plusp.webclient.beans.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusPPreBillAppBean extends StatefulAppBean {
  public PlusPPreBillAppBean() {
  }

  public void initializeApp() throws MXException, RemoteException {
    super.initializeApp();
    // The status restriction is skipped when the app is opened through an app link.
    if (!app.inAppLinkMode()) {
      DataBean rsBean = app.getResultsBean();
      // Restrict the list to batches whose status belongs to the PREBILL group.
      String extVals[] = MXServer.getMXServer().getMaximoDD().getTranslator()
          .getExternalValues("PLUSPBILLBATCHST", "PREBILL", this.getMbo());
      StringBuffer statusqbe = null;
      // Joins the external values into a comma-separated list, so values A and B become the query
      // "A,B". The first value creates the buffer and each later one is preceded by a comma.
      for (String qry : extVals) {
        if (statusqbe == null) {
          statusqbe = new StringBuffer();
        }
        else {
          statusqbe.append(",");
        }
        statusqbe.append(qry);
      }
      rsBean.setQbe("status", statusqbe.toString());

    }

  }

  public int approveLines() throws MXException, RemoteException {
    // On the first call the current event is handed to runLongOp and 1 is returned; the approval
    // below runs only once the long operation has started.
    if (!clientSession.hasLongOpStarted()) {
      clientSession.runLongOp(this, clientSession.getCurrentEvent());
      return 1;
    }
    PlusPBillUtil.approveLines(this.getMbo(), app.getAppBean().getMXSession()
        .getUserInfo(), true);

    clientSession.showMessageBox(clientSession.getCurrentEvent(), "workorder",
        "StatusChangeSuccess", (Object[]) null);
    fireDataChangedEvent();
    return super.execute();

  }

  public int VIEWCOSTS() throws MXException, RemoteException {
    MboRemote mbo = app.getAppBean().getMbo();
    if (mbo != null) {
      MboRemote set = mbo
          .getMboSet("PLUSPBILLBATCH_AGREEAPPRREV").getMbo(0);
      // Only an explicit false in showcost blocks the view; a missing related record or a null
      // flag lets it through.
      if (set != null && !set.isNull("showcost") && !set.getBoolean("showcost")) {
        throw new MXApplicationException("pluspservprov",
            "notAuthorizedViewBillCosts");
      }
    }
    return 2;

  }

  public int STATUS() throws MXException, RemoteException {
    MboRemote Mbo = app.getAppBean().getMbo();
    if (Mbo == null) {
      throw new MXApplicationException("system", "noRecordsToProcess");
    }
    StatefulMboRemote aWorkOrder = null;
    MboSetRemote WorkOrderSet = null;
    WorkOrderSet = Mbo
        .getMboSet("PLUSPBILLBATCH_BILLLINE");
    aWorkOrder = (StatefulMboRemote) WorkOrderSet.moveFirst();

    // Any bill line whose internal status is WAPPR stops the status change; a batch with no lines
    // passes.
    while (aWorkOrder != null) {

      if ("WAPPR".equals(aWorkOrder.getInternalStatus())) {
        throw new MXApplicationException("pluspservprov",
            "preBillThereIsAtLeastOneLineWAPPR");
      }

      aWorkOrder = (StatefulMboRemote) WorkOrderSet.moveNext();
    }
    return 2;
  }

}
