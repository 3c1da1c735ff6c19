/*
 * Holds tool markup rows and makes each one a PlusPToolsMU; canAdd() lets an owning service
 * agreement refuse new rows by checking whether it is active.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPToolsMUSet extends MboSet implements PlusPToolsMUSetRemote
{
   public PlusPToolsMUSet(MboServerInterface ms) throws MXException, RemoteException
   {
      super(ms);
   }

/**
* Return a PlusPToolsMU Mbo
*/
   protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
   {
     // The set passed in is handed to the new row as its parent set.
     return new PlusPToolsMU(ms);
   }

  public void canAdd() throws MXException {
    try {
         // Only owners that are service agreements are checked; isActive(true) can throw and stop
         // the add, and other owner types add no restriction.
         MboRemote owner = getOwner(); 
         if(owner instanceof PlusPServiceAgreementRemote)
         {
            ((PlusPServiceAgreementRemote)owner).isActive(true);
         }
      }
      catch (RemoteException ex)
      {
         // Since canAdd() may throw only MXException, the RemoteException is printed and wrapped
         // as a "remoteexception" application error.
         ex.printStackTrace();
         throw new MXApplicationException("system", "remoteexception");
      }
  }
}
