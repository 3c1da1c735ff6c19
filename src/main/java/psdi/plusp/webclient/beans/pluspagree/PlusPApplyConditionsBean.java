package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.pluspserviceagree.PlusPAppliesToCondRemote;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean for the main Service Agreement Apply Conditions table. This bean fires
 * off the odd variety of events which result from the new row actions.
 */
@SuppressWarnings("serial")
public class PlusPApplyConditionsBean extends PlusPPriceSchedCustAgreeBean {

   /*
    * A new row will be logically below the last row added, so this remains the
    * same.
    */
   public int newRow() throws MXException, RemoteException {
      // check that there's a grouping in place in order to be able to add
      // a new row
      int lastValidRowAddedInd = getLastFetchIndex();
      // A new condition row needs the last row to either start a subgroup or carry a group and/or
      // value. Otherwise the user is told which row, counting from one, is still blank.
      MboRemote lastValidRow = getMbo(lastValidRowAddedInd);
      if (lastValidRow != null) {
         String inGroupAndOrVal = lastValidRow.getString("ingroupandor");
         boolean subGroupNotSet = !lastValidRow.getBoolean("subgroupnum");
         if ((subGroupNotSet) && ((null == inGroupAndOrVal) || (inGroupAndOrVal.trim().equals("")))) {
            String[] params = new String[] { String.valueOf(lastValidRowAddedInd + 1) };
            if (BidiUtils.isBidiEnabled()) {  // Only will be done if 'Enable bidi' property was set to true
               // With bidi enabled, the row number is wrapped for the user's language before it
               // appears in the message.
               params[0] = BidiUtils.buildAndPush("", "", params[0], lastValidRow.getUserInfo()
                     .getLangCode());
            }
            throw new MXApplicationException("pluspservprov",
                  "condInGroupShouldNotBlank", params);
         }
      }
      MboRemote currentRow = getMbo();
      // No rows may be added while the owning agreement is active.
      if (currentRow != null) {
         MboRemote condsOwner = currentRow.getOwner();
         if (condsOwner != null && ((PlusPServiceAgreementRemote) condsOwner).isActive()) {
            // The message key is built from the owner's object name. An owner named X gives the
            // key cannotAddRowXActive.
            throw new MXApplicationException("pluspservprov", "cannotAddRow"
                  + condsOwner.getName() + "Active");
         }
      }
      // The row is added first, so the condition logic then runs on the newest fetched row.
      addrow();
      ((PlusPAppliesToCondRemote) getMbo(getLastFetchIndex())).newRow();
      // Conditions are redrawn after every insert so the grouping shown stays current.
      refreshConditions();
      return 1;
   }

   /**
    * Method for inserting a new Group of Conditions into the Service Agreement.
    * This is does not actually do anything complicated, just toggles the
    * ingroupandor values so that it builds a new group of conditions.
    */
   public int newGroup() throws MXException, RemoteException {
      // A new group may only start after a row whose group and/or value is blank. A filled value
      // means a group is still open.
      int lastValidRowAddedInd = getLastFetchIndex();
      MboRemote lastValidRow = getMbo(lastValidRowAddedInd);
      // check that there's no grouping in place in order to be able to add
      // a new row
      String inGroupAndOrVal = (lastValidRow != null) ? lastValidRow.getString("ingroupandor") : null;
      if ((null != inGroupAndOrVal) && (!inGroupAndOrVal.trim().equals(""))) {
         String[] params = new String[] { String.valueOf(lastValidRowAddedInd + 1) };
         if (BidiUtils.isBidiEnabled()) {
            params[0] = BidiUtils.buildAndPush("", "", params[0], lastValidRow.getUserInfo()
                  .getLangCode());
         }
         throw new MXApplicationException("pluspservprov",
               "condInGroupShouldBlank", params);
      }
      addrow();
      ((PlusPAppliesToCondRemote) getMbo(getLastFetchIndex())).newGroup();
      refreshConditions();
      return 1;
   }

   /**
    * Method for inserting a new SUB Group of Conditions into the Service
    * Agreement. The new row itself sets up the sub group.
    */
   public int newSubGroup() throws MXException, RemoteException {
      // The row index is read but not used. The new row sets up its own subgroup.
      getLastFetchIndex();
      addrow();
      ((PlusPAppliesToCondRemote) getMbo(getLastFetchIndex())).newSubGroup();
      refreshConditions();
      return 1;
   }

   /**
    * Sets the table state flag and refreshes the table.
    */
   private void refreshConditions() {
      // Flag 1024 is set before the data-changed event is fired.
      tableStateFlags.setFlag(1024L, true);
      fireDataChangedEvent();
   }

   /**
    * Forces the rows to get added through the appropriate "New Row" button.
    */
   public int pluspaddrow() throws MXException, RemoteException {
      // The generic add works only on an empty table. After the first row, rows must come from the
      // New Row, New Group and New Subgroup actions.
      if (count() <= 0) {
         return super.addrow();
      } else {
         throw new MXApplicationException("pluspservprov", "useNewRowButton");
      }
   }

   /**
    * Toggles the table state and queues a refresh event.
    */
   public int toggletablestate() throws MXException {
      // Flips flag 1 and queues a refresh against the event being handled, so the table redraws in
      // its new state.
      tableStateFlags.setFlag(1L, !tableStateFlags.isFlagSet(1L));
      clientSession.queueEvent(new WebClientEvent("refresh", clientSession.getCurrentEventHandler().getId(), clientSession.getCurrentEvent(), clientSession));
      return 1;
   }

}
