/*
 * Application bean for the change window screen. DELETE runs twice: the first pass raises a
 * yes/no/cancel prompt, and the second pass acts on the answer. On yes, it removes the rows of the
 * record's PMCHGCCW set, deletes the record and returns to the list tab. SAVE saves the record,
 * then clears the PMCHGCCW set, rebuilds it from the record and saves it separately.
 */
package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.app.changewindow.PmChgCoalesceChangeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * <p>
 * Application bean for the Change Window application. Delete also removes
 * the coalesced change windows; save regenerates them.
 *
 */
public class PmChgChangeWindowBean extends AppBean
{
   private static final Class CLASS = PmChgChangeWindowBean.class;

   @Override
   public int DELETE() throws MXException, RemoteException
   {
      final String METHOD = "DELETE";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");
      // confirm deletion
      WebClientEvent event = clientSession.getCurrentEvent();
      int msgRet = event.getMessageReturn();
      // A negative message return means the user has not answered yet. Throwing this exception
      // shows the prompt, and the event comes back with the chosen button. Any answer other than 8
      // leaves the record untouched.
      if (msgRet < 0)
      {
         throw new MXApplicationYesNoCancelException("deletecontinueid", "system", "deletecontinue");
      }
      else if (msgRet == 8)
      {                    // 8 = yes

          // check if the user needs E-Signature authentication
             checkESigAuthenticated(METHOD);

             MboRemote mbo = this.getMbo();
             MboSetRemote ccwSet = mbo.getMboSet("PMCHGCCW");
             PmChgLogHelper.debugNote(CLASS, METHOD, "ccwSet.count()=" + ccwSet.count());
             // The coalesced child rows are deleted and saved first. Only then is the parent
             // record deleted and saved.
             ccwSet.deleteAll();
             ccwSet.save();
             this.delete();
             this.save();
             // This assigns the inherited resultsBean field, so the list can be marked as changed
             // when a results bean exists.
             if ((resultsBean = this.getResultsBean()) != null)
             {
                resultsBean.recHasChanged();
             }
             clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", null);
             this.gotoTab(clientSession, "list");
         }
      PmChgLogHelper.debugExit(CLASS, METHOD, "");
      return 1;
   }

   @Override
   public int SAVE() throws MXException, RemoteException
   {
      final String METHOD = "SAVE";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");
      WebClientEvent event = clientSession.getCurrentEvent();
      
      this.save();
      
      MboRemote mbo = this.getMbo();
      if (mbo != null)
      {
         // The rows rebuilt here come from the record just saved. If there is no current record,
         // nothing is rebuilt and no save message is shown.
         PmChgCoalesceChangeWindowSetRemote ccwSet = (PmChgCoalesceChangeWindowSetRemote) mbo.getMboSet("PMCHGCCW");
         PmChgLogHelper.debugNote(CLASS, METHOD, "ccwSet.count()=" + ccwSet.count());
         
         //first do a delete all
         ccwSet.deleteAll();
         
         //now do add then save
         ccwSet.addCoalescedChangeWindows(mbo);
         ccwSet.save();
         
         clientSession.showMessageBox(event, "system", "saverecord", null);
      }
      PmChgLogHelper.debugExit(CLASS, METHOD, "");
      return 1;
   }
}
