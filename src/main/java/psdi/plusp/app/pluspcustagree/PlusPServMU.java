/*
 * Defines a service markup row on a price schedule that builds on PlusPPriceSchedRevDup for its
 * keys and duplicate checks. fieldAccessForStatus() locks or unlocks the service, service group
 * and markup fields to match the agreement's status. add(), delete() and undelete() each validate
 * CALCMU again afterwards, so the calculated markup follows changes to the rows.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPServMU extends PlusPPriceSchedRevDup implements PlusPServMURemote
{
   public PlusPServMU(MboSet ms) throws MXException, RemoteException
   {
      super(ms);
   }

   public void fieldAccessForStatus(String status) throws RemoteException {

      // These three fields are the only ones whose read-only flag depends on status.
      String fields[] = new String[] {"service","servicegroup","markup"};

      // Approved, expired, suspended, cancelled, closed, waiting-to-start and revised statuses
      // lock the fields, while DRAFT, WAPPR and PNDREV unlock them; any other status leaves the
      // flags as they are.
      if (status.equalsIgnoreCase("APPR") | 
          status.equalsIgnoreCase("EXPIRE") |
          status.equalsIgnoreCase("SUSPND") | 
          status.equalsIgnoreCase("CANCEL") | 
          status.equalsIgnoreCase("CLOSE") |                 
          status.equalsIgnoreCase("WSTART") | 
          status.equalsIgnoreCase("REVISED")
      )
      {
        setFieldFlag(fields, MboConstants.READONLY, true);             
      }
      else if (status.equalsIgnoreCase("DRAFT") | 
               status.equalsIgnoreCase("WAPPR") |
               status.equalsIgnoreCase("PNDREV"))
      {
         setFieldFlag(fields, MboConstants.READONLY, false);             
      }
    }
    public void add()
    throws MXException, RemoteException
    {
      super.add();
      // CALCMU is validated after the parent call, so the new, deleted or restored row is already
      // counted.
      this.getMboValue("CALCMU").validate();
    }
    public void delete(long l)
    throws MXException, RemoteException
    {
      super.delete(l);
      this.getMboValue("CALCMU").validate();
    }
    public void undelete()
    throws MXException, RemoteException
    {
        super.undelete();
        this.getMboValue("CALCMU").validate();
    }
   
}
