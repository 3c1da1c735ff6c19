/*
 * Holds one in-memory purchase input record whose only logic fills purchnum from the purchase
 * document's autokey sequence when the user left it blank.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.mbo.AutoKey;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMbo;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class LicensePurchInput extends NonPersistentMbo implements LicensePurchInputRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  public LicensePurchInput(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }

  /**
   * The purchase object and its number attribute come from the data dictionary; AutoKey draws the
   * next number using the owner's site and organization, over a database connection opened with
   * the user's key and freed in finally even when numbering fails.
   */
  protected void setAutoKey(String purchApp, String purchNumAttr) throws MXException,
          RemoteException {
    // do not do autokey if user keyed something in
    if (!getString("purchnum").equals(""))
      return;

    MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(purchApp);
    MboValueInfo mboValueInfo = mboSetInfo.getMboValueInfo(purchNumAttr);

    ConnectionKey conKey = null;
    try {
      UserInfo ui = getUserInfo();
      conKey = new ConnectionKey(ui);

      Connection con = getMboServer().getDBConnection(conKey);

      AutoKey ak = new AutoKey(con, mboValueInfo, ui, this.getOwner(), mboSetInfo);

      ak.setToUseMboSiteOrg(this.getOwner());
      setValue("purchnum", ak.nextValue(), 11L);

    } finally {
      getMboServer().freeDBConnection(conKey);
    }
  }
}
