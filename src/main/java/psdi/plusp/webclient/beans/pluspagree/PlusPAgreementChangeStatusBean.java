/*
 * Applies the dialog's status, date and memo to agreements. On the list tab it applies them to
 * each selected row, or to all rows when none are selected. Each agreement's set gets the main
 * bean's record as its owner before the status changes, and the main bean's record is then saved.
 */
package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PlusPAgreementChangeStatusBean extends ChangeStatusBean {
   public PlusPAgreementChangeStatusBean() {
   }

   public synchronized int execute() throws MXException, RemoteException {
      StatefulMboRemote agreement = null;
      MXException failed = null;
      if (this.app.onListTab() && this.app.getResultsBean().hasRecordsForAction()) {
         Vector list = this.app.getResultsBean().getSelection();
         if (list.isEmpty()) {
            this.app.getResultsBean().selectAll();
            list = this.app.getResultsBean().getSelection();
         }

         for(int i = 0; i < list.size(); ++i){
            try {
               agreement = (StatefulMboRemote)list.elementAt(i);
               // The owner is set on each row before changeStatus is called.
               agreement.getThisMboSet().setOwner(this.app.getAppBean().getMbo());
               agreement.changeStatus(this.getString("status"), this.getDate("statdate"), this.getString("memo"));
            } catch (MXException e) {
               // records whose status cannot be changed are skipped
               failed = e;
            } 
         }

         // Saves the set of the last agreement handled by the loop; errors caught above do not
         // prevent this save.
         agreement.getThisMboSet().save();
      }

      this.app.getAppBean().save();
      // Only the last caught error is rethrown, and only after both saves have run.
      if (failed != null) {
         throw failed;
      }
      return 1;
   }
}
