/*
 * Derives a workflow status text when the value is initialized, from the record's ACTIVE flag and
 * its WFTRANSACTION history. Active records get the "active" message. Inactive ones with exactly
 * one user-stopped transaction get "canceled". Otherwise, exactly one stop transaction leads to
 * its node's first STOP row, whose TYPE (SUCCESS when blank) is converted to its external
 * WFSTOPTYPE value. Any other inactive case leaves the value unset.
 */
package com.ibm.ism.rba.app.wfadmin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldStatus extends MboValueAdapter implements MboValueListener{
  public FldStatus(MboValue mbv) {
      super(mbv);
  }

  public void initValue() throws MXException,
                                 RemoteException {

      MboValue wfStatus = getMboValue();
      Mbo mbo = wfStatus.getMbo();

      //the ACTIVE flag decides which Workflow status applies
      boolean active = mbo.getBoolean("ACTIVE");

      String statusValue = null;

      if (active) {
          setTranslatedValue(wfStatus, "active");
      }
      else {
        // The related set only serves to test whether any transactions exist before the filtered
        // queries run.
        MboSetRemote wfTransSet = mbo.getMboSet("WFTRANSACTION");

        if(wfTransSet.count()>0){

            //if the Workflow is not active, check to see if it has been
            //cancelled

            String sqlWhere = "wfid = :1 and transtype = :2";

            SqlFormat sqf = new SqlFormat(mbo, sqlWhere);
            sqf.setInt(1, mbo.getInt("wfid"));

            // The WFUSERSTOPPED value is converted through the translator for the WFTRANSTYPE
            // domain before it is bound, so the query compares against the value actually stored
            // in TRANSTYPE.
            String userStoppedStr = getTranslator().toExternalDefaultValue(
                "WFTRANSTYPE", "WFUSERSTOPPED", mbo);

            sqf.setObject(2,
                          "WFTRANSACTION",
                          "TRANSTYPE",
                          userStoppedStr);

            // Queried under its own set name with an explicit where clause limited to this wfid
            // and transaction type.
            MboSetRemote transSet = mbo.getMboSet("$WFTRANSACTION",
                                                  "WFTRANSACTION",
                                                  sqf.format());

            // Exactly one match is needed; none or several fall through to the stop-transaction
            // check.
            if(transSet.count() == 1){

                setTranslatedValue(wfStatus, "canceled");
            }
            else {

              sqlWhere = "wfid = :1 and transtype = :2";

              sqf = new SqlFormat(mbo, sqlWhere);
              sqf.setInt(1, mbo.getInt("wfid"));

              String stopStr = getTranslator().toExternalDefaultValue(
                  "WFTRANSTYPE", "WFSTOP", mbo);

              sqf.setObject(2,
                            "WFTRANSACTION",
                            "TRANSTYPE",
                            stopStr);

              transSet = mbo.getMboSet("$WFTRANSACTION",
                                                    "WFTRANSACTION",
                                                    sqf.format());
              if(transSet.count() == 1){

                  MboRemote wfTrans = transSet.getMbo(0);
                  MboSetRemote nodeSet = wfTrans.getMboSet("NODE");

                  // The status is set only when the stop transaction has exactly one node and that
                  // node has at least one STOP row; otherwise it stays unset.
                  if(nodeSet.count() == 1){

                      MboRemote nodeMbo = nodeSet.getMbo(0);
                      MboSetRemote stopSet = nodeMbo.getMboSet("STOP");

                      if(stopSet.count()>0){

                          MboRemote stopMbo = stopSet.getMbo(0);
                          String stopType = stopMbo.getString("TYPE");

                          // A blank stop type counts as SUCCESS, so a stop node without a type
                          // reads as a successful finish.
                          if(stopType == null || stopType.equals("")){

                              stopType = "SUCCESS";
                          }

                          //value needs to be translated prior to setting
                          statusValue = getTranslator().toExternalDefaultValue("WFSTOPTYPE", stopType, mbo);

                          wfStatus.setValue(statusValue, 11L);
                      }
                  }
              }
            }
        }
      }

      return;
  }

  /**
   * Looks up statusValue as a message key in the "rba" group of the message cache and writes the
   * message text into the field.
   */
  private void setTranslatedValue(MboValue wfStatus, String statusValue)
      throws MXException {

    String msg = null;
    try {
      msg = MXServer.getMXServer().getMaxMessageCache().getMessage("rba",
          statusValue).getMessage();
    }
    catch (Exception msge) {
      // Any exception from the lookup is caught, so a failed lookup still leaves a status set.
      msg = statusValue;
    }
    //display the translated value, or the key if no message exists
    wfStatus.setValue(msg, 11L);
  }

}
