/*
 * Backs a dialog that associates response plans with a customer. Opening it fails when the
 * customer's status translates to the internal value INACTIVE. Executing it first deletes rows
 * that repeat a response plan and then saves the parent.
 */
package psdi.plusp.webclient.beans.pluspcust;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspcust.PlusPCustomerRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPCustAssociateRPBean extends DataBean {
	public PlusPCustAssociateRPBean() {

	}

	
  public int execute() throws MXException, RemoteException {

    initializeRow();

    parent.save();
    return 1;
  }

  protected void initialize() throws MXException, RemoteException {
    super.initialize();
    PlusPCustomerRemote customer = (PlusPCustomerRemote) this.getApp()
        .getAppBean().getMbo();
    String status = MXServer.getMXServer().getMaximoDD().getTranslator()
        .toInternalString("PLUSPCUSTSTATUS", customer
        .getString("status"), customer);
    // The translator maps the displayed status to its internal value, so any synonym of INACTIVE
    // is blocked too.
    if (status.equalsIgnoreCase("INACTIVE")) {
      throw new MXApplicationException("pluspcust", "cantAddInactiveCust");
    }
  }

  public void initializeRow() throws MXException, RemoteException {
    MboSetRemote mboSet = super.getMboSetRemote();
    MboRemote mbo = null;
    String key = null;
    ArrayList dupRPArray = new ArrayList();
    String duplicateRP = null;

    int j = 0;

    // Collects each response plan found on more than one row; a plan on three rows is added three
    // times, so its pass below is repeated.
    for (int i = 0; i < mboSet.count(); i++)

    {
      mbo = mboSet.getMbo(i);
      duplicateRP = checkDupSLA(mboSet, mbo.getString("responseplan"));
      if (duplicateRP != null) {
        dupRPArray.add(duplicateRP);
      }
    }

    // keep the first row of each duplicated response plan and delete the rest
    for (int k = 0; k < dupRPArray.size(); k++) {
      j = 0;
      // For rows P1, P2, P1 the list is [P1, P1], and each pass keeps row 0 and deletes row 2; j
      // counts the matches seen so far in this pass.
      for (int i = 0; i < mboSet.count(); i++)
      {
        mbo = mboSet.getMbo(i);
        if (dupRPArray.get(k).toString().equals(
            mbo.getString("responseplan"))) {
          j++;
        }

        if (dupRPArray.get(k).toString().equals(
            mbo.getString("responseplan"))
            && j > 1) {
          mbo.delete();
        }
      }

    }
  }

  /**
   * Counts rows matching responseplan and stops at the second match. It returns the plan when it
   * repeats and null when it appears once or not at all.
   */
  private String checkDupSLA(MboSetRemote mboSet, String responseplan)
      throws MXException, RemoteException {

    MboRemote mbo = null;
    String cValue = null;
    int j = 0;

    for (int i = 0; i < mboSet.count(); i++)
    {
      mbo = mboSet.getMbo(i);

      if (responseplan.equals(mbo.getString("responseplan"))) {
        j++;

      }
      if (j > 1) {
        cValue = responseplan;
        break;
      }
    }

    return cValue;
  }

}
