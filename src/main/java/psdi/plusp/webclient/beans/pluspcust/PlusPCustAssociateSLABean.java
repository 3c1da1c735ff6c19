/*
 * Backs a dialog that associates service level agreements with a customer. Opening it fails when
 * the customer's status translates to the internal value INACTIVE. Executing it removes rows that
 * repeat an slanum and only then saves the parent.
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

public class PlusPCustAssociateSLABean extends DataBean {
  public PlusPCustAssociateSLABean() {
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
    // The comparison uses the translated internal value and ignores case, so any synonym of
    // INACTIVE is blocked.
    if (status.equalsIgnoreCase("INACTIVE")) {
      throw new MXApplicationException("pluspcust", "cantAddInactiveCust");
    }
  }

  public void initializeRow() throws MXException, RemoteException {
    MboSetRemote mboSet = super.getMboSetRemote();
    MboRemote mbo = null;
    String key = null;
    ArrayList dupSLAArray = new ArrayList();
    String duplicateSLA = null;

    int j = 0;
    // find values that occur more than once in the set.
    for (int i = 0; i < mboSet.count(); i++)
    {
      mbo = mboSet.getMbo(i);
      // A value on three rows is added once per row, three times, so its deletion pass below is
      // repeated.
      duplicateSLA = checkDupSLA(mboSet, mbo.getString("slanum"));
      if (duplicateSLA != null) {

        dupSLAArray.add(duplicateSLA);
      }
    }

    // go through duplicate array and delete all duplicate values
    for (int k = 0; k < dupSLAArray.size(); k++) {
      j = 0;
      // For rows S1, S2, S1 the list is [S1, S1], and each pass keeps row 0 and deletes row 2; j
      // restarts at zero for every listed value.
      for (int i = 0; i < mboSet.count(); i++)
      {
        mbo = mboSet.getMbo(i);
        if (dupSLAArray.get(k).toString().equals(mbo.getString("slanum"))) {
          j++;
        }
        // delete every occurrence after the first
        if (dupSLAArray.get(k).toString().equals(mbo.getString("slanum"))
            && j > 1) {
          mbo.delete();
        }
      }

    }
  }

  /**
   * Counts rows whose slanum matches and stops at the second match. It returns slanum when it
   * repeats and null when it occurs once or not at all.
   */
  private String checkDupSLA(MboSetRemote mboSet, String slanum)
      throws MXException, RemoteException {

    MboRemote mbo = null;
    String cValue = null;
    int j = 0;

    for (int i = 0; i < mboSet.count(); i++)
    {
      mbo = mboSet.getMbo(i);

      if (slanum.equals(mbo.getString("slanum"))) {
        j++;

      }
      if (j > 1) {
        cValue = slanum;
        break;
      }
    }

    return cValue;
  }

}
