/*
 * Guards the craft markup table of a price schedule. The select action and the add-row action both
 * refuse to go on while the schedule's no-charge labor flag is set.
 */
package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusPRSCraftMUBean extends PlusPRSMainBean {

   public int select_crafts_mu() throws MXException {
      try {
         MboSetRemote objSet = this.getMboSet();
         if (objSet==null) {
            throw new MXApplicationException("pluspservprov", "noschedowner");
         }
         // The owner of this bean's own set is the schedule checked here. A missing set or a
         // missing owner both fail with noschedowner.
         MboRemote owner = objSet.getOwner();
         // check current record
         if (owner==null) 
            throw new MXApplicationException("pluspservprov", "noschedowner");
         if(owner.getBoolean("nochargelabor")) 
            throw new MXApplicationException("pluspservprov", "noChargeSelected");
      }  catch (RemoteException e) {
         // A RemoteException is only printed, so the method falls through and returns 2 even
         // though the flag check did not finish.
         e.printStackTrace();
      }
      
      return 2;
   }   
   
   /**
    * Returns the same flag name that addrow and select_crafts_mu hard-code, so the three must stay
    * in step.
    */
   public String getNoChargeFieldName() {
      return "nochargelabor";
   }
   
   /**
    * Don't allow a user to add a row if the noCharge field of parent schedule gets selected
    */
   public int addrow() throws MXException {
      MboRemote curMbo;
      try {
         // Here the flag comes from the parent bean's current record. With no current record, the
         // row is added without a check.
         curMbo = parent.getMbo();
         if(curMbo!=null && curMbo.getBoolean("nochargelabor")) {
            throw new MXApplicationException("pluspservprov", "noChargeSelected");
         }
      } catch (RemoteException e) {
         e.printStackTrace();
         // Turning the remote failure into an application error ensures that no row is added when
         // the flag cannot be read.
         throw new MXApplicationException("system", "remoteexception");
      }
      return super.addrow();
   }

}
