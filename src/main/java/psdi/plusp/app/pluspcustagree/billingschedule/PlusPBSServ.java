/*
 * Billing-schedule service line that owns child lines reached through the PLUSPBSSERVLIST
 * relationship. init names the price-book fields passed to the base class, and copy, delete and
 * undelete each act on the parent first and then repeat on the child set, so the children follow
 * their parent.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPBSServ extends PlusPBSBase implements PlusPBSServRemote
{
    private static final String PLUSPBSSERVLIST = "PLUSPBSSERVLIST";
    private static final long serialVersionUID = 5653036235311753700L;

    public PlusPBSServ(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void init() throws MXException
    {
        readonlyFinalAndLastBillDateInThePast = new String[] { "PRICEBOOK",
            "PRICEEFFDATE" };
        super.init();
    }

   //copy PlusPBSServList as well when copy PlusPBSServ
    public MboRemote copy(MboSetRemote ms) throws MXException, RemoteException
    {
        MboRemote copy = super.copy(ms);
        // The child set is reset before copying, so it is fetched again rather than reused from an
        // earlier access.
        getMboSet(PLUSPBSSERVLIST).reset();
        getMboSet(PLUSPBSSERVLIST).copy(copy.getMboSet(PLUSPBSSERVLIST));
        return copy;
    }
    
    //delete PlusPBSServList as well when delete PlusPBSServ
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
       super.delete(accessModifier);
       // Children are deleted with the same access modifier as the parent.
       getMboSet(PLUSPBSSERVLIST).deleteAll(accessModifier);
     }
    
    
  //undelete PlusPBSServList as well when undelete PlusPBSServ
    @Override
    public void undelete() throws MXException, RemoteException {
      super.undelete();
      getMboSet(PLUSPBSSERVLIST).undeleteAll();
    }
}
