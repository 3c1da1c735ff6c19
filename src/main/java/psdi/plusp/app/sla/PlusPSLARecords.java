/*
 * SLA record that makes its SLANUM editable only while a ticket owner's record is new, and can ask
 * its SLA to recalculate measurements.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLARecords;
import psdi.app.sla.SLARemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPSLARecords extends SLARecords implements PlusPSLARecordsRemote{
  public PlusPSLARecords(MboSet ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  public void init()
    throws MXException
  {
    super.init();
    MboRemote owner=getOwner();
    if(owner!=null)
      {
        try
          {
            // the SLA of a ticket record can only be chosen while the record is new
            if(owner.isBasedOn("TICKET"))
              {
                if(isNew())
                    setFieldFlag("SLANUM",READONLY,false);
                    else
                    setFieldFlag("SLANUM",READONLY,true);
              }
          }
        catch(RemoteException re)
          {
            // A RemoteException is only printed, and init finishes with the SLANUM flag left as it
            // was.
            re.printStackTrace();
          }
      }
  }
  
  /**
   * Only the first SLA related to this record recalculates; an empty set does nothing.
   */
  public void calculateMeasurements()throws MXException, RemoteException{
    MboSetRemote ms=getMboSet("SLA");
    if(ms!=null && !ms.isEmpty()){
      ((SLARemote)ms.getMbo(0)).calculateMeasurements();
    }
  }
}
