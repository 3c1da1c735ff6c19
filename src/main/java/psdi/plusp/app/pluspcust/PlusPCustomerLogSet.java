/*
 * Set whose rows are PlusPCustomerLog records; getMboInstance creates one for each row the set
 * builds.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusPCustomerLogSet extends psdi.mbo.MboSet implements PlusPCustomerLogSetRemote
{

     public PlusPCustomerLogSet(MboServerInterface ms) throws MXException, RemoteException
     {
          super(ms);
     }
     protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
     {
          return new PlusPCustomerLog(ms);
     }
}
