/*
 * Guards the tools markup table of a price schedule. The select action confirms that this bean's
 * set and its owning schedule exist. The add-row action blocks new rows while the parent's current
 * record has the no-charge tool flag set.
 */
package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusPRSToolsMUBean extends PlusPRSMainBean {

   public int select_tools_mu() throws MXException {
      
      MboSetRemote objSet = null;
      MboRemote owner = null;
      
      try {
         // Remote and application errors are printed and swallowed. A failed call therefore leaves
         // objSet or owner null, and the error reported becomes noschedowner.
         objSet = this.getMboSet();
      } catch (RemoteException e) {
         e.printStackTrace();
      } catch (MXException e) {
         e.printStackTrace();
      }
      
      if (objSet==null) {
         throw new MXApplicationException("pluspservprov", "noschedowner");
         
      } else {
         try {
            owner = objSet.getOwner();
         } catch (RemoteException e) {         
            e.printStackTrace();
         } catch (MXException e) {
            e.printStackTrace();
         }  
      }
      
      if (owner==null) {
         throw new MXApplicationException("pluspservprov", "noschedowner");
         
      }
      // Reached only when both the set and its owner exist; the tool flag is not consulted here.
      return 2;
   }   
   
   public String getNoChargeFieldName() {
      // Returns the tool flag that addrow reads by the same literal name.
      return "nochargetool";
   }
   
   /**
    * Don't allow a user to add a row if the noCharge field of parent schedule gets selected
    */
   public int addrow() throws MXException {
      MboRemote curMbo;
      try {
         curMbo = parent.getMbo();
         // The check uses the parent bean's current record. A null record skips the check.
         if(curMbo!=null && curMbo.getBoolean("nochargetool")) {
            throw new MXApplicationException("pluspservprov", "noChargeSelected");            
         }
      } catch (RemoteException e) {
         e.printStackTrace();
         // Converting the remote failure into an application error keeps the row from being added.
         throw new MXApplicationException("system", "remoteexception");
      }
      return super.addrow();
   }

}
