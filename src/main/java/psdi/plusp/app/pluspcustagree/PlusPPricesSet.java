/*
 * Holds price records and makes each one a PlusPPrices, with no behavior added to the base set.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPPricesSet extends MboSet implements PlusPPricesSetRemote
{
   public PlusPPricesSet(MboServerInterface ms) throws RemoteException
   {
      super(ms);
   }

/**
* Return a PlusPPrices Mbo
*/
   protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
   {
     // Every record created in this set is a PlusPPrices.
     return new PlusPPrices(this);
   }

}
