/*
 * Adds the locations ticked in a selection dialog to a service agreement or SLA, then refreshes
 * the matching applies-to-location table. When the application's record is a customer agreement,
 * its current price schedule takes that record's place.
 */
package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;

import psdi.app.location.LocationSetRemote;
import psdi.mbo.MboRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPSelectLocationsBean extends DataBean
{
   
   public PlusPSelectLocationsBean() {
   }

   public int execute() throws MXException, RemoteException {
      // Service agreement or SLA 
      MboRemote sla = this.app.getDataBean().getMbo();
      if (sla instanceof PlusPAgreementRemote) {
         sla = sla.getMboSet("PLUSPPRICESCHED").getMbo();
      }
      // Covers both an empty application record and an agreement with no current price schedule.
      if (sla == null) {
         throw new MXApplicationException("pluspagree","nullPriceSched");
      }
      LocationSetRemote locs = (LocationSetRemote) this.getMboSet();
      // With nothing selected, the method returns 1 without adding locations or firing events.
      if (!locs.getSelection().isEmpty()) {
         ((PlusPServiceAgreementRemote)sla).addLocations(locs);
         this.structureChangedEvent(this);
         this.fireChildChangedEvent();

         // Records based on SLA refresh the SLA tab's table; all others refresh the service
         // agreement table.
         if( sla.isBasedOn("SLA") ) {
            this.app.getDataBean("pluspresults_showlist_appliestolocation").refreshTable();
         }
         else {
            this.app.getDataBean("results_showlist_appliestolocation").refreshTable();
         }
      }
      return 1;
   }
}
