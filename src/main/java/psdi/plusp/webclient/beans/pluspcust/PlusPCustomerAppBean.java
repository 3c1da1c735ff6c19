/*
 * Customer application bean whose STATUSP action runs the inherited status change and then checks
 * for warnings.
 */
package psdi.plusp.webclient.beans.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

public class PlusPCustomerAppBean extends StatefulAppBean {
  public PlusPCustomerAppBean() {

  }

  public void initializeApp() throws MXException, RemoteException {
    super.initializeApp();

  }

  public int STATUSP() throws MXException, RemoteException {
    int cmd = super.STATUS();
    MboRemote mbo = this.getApp().getAppBean().getMbo();
    // If the current record's set holds warnings after the change, 1 is returned instead of
    // STATUS's own result.
    if (mbo.getThisMboSet().hasWarnings()) {
      return 1;
    }
    return cmd;

  }
}
