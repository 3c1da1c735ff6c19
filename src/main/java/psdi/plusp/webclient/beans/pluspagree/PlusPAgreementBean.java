/*
 * Guards two toolbar actions of the agreement application's main bean. The revise action is
 * refused for an agreement that is already pending revision or that reports it cannot be revised.
 * The status action is refused when the application has no current record. Both return 2 once
 * their checks pass.
 */
package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

public class PlusPAgreementBean extends StatefulAppBean {
   public PlusPAgreementBean() {
   }

   @Override
   public void initializeApp() throws MXException, RemoteException {
      super.initializeApp();
   }

   public int REVISION() throws MXException, RemoteException {
      PlusPAgreementRemote agr = (PlusPAgreementRemote)this.getMbo();
      // The pending-revision test runs first, so such an agreement fails with pendingrev even when
      // canRevise would also be false.
      if (agr.isPendingRevision()) {
         throw new MXApplicationException("pluspservprov", "pendingrev");
      } else {
         if (!agr.canRevise()) {
            throw new MXApplicationException("pluspservprov", "cantrevise");
         }
         return 2;
      }
   }

    @Override
   public int STATUS() throws MXException, RemoteException {
      // The check reads the record held by the application's main bean.
      StatefulMboRemote currentMbo = (StatefulMboRemote)this.app.getAppBean().getMbo();
      if (currentMbo == null) {
         throw new MXApplicationException("system", "noRecordsToProcess");
      } else {
         return 2;
      }
   }
}
