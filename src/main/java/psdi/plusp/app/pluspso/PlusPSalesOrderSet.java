/*
 * The set that holds sales orders. It creates each row as a PlusPSalesOrder, and it refuses to add
 * rows under a parent order that has already been billed.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPSalesOrderSet extends MboSet
    implements PlusPSalesOrderSetRemote
{

    public PlusPSalesOrderSet(MboServerInterface mboserverinterface)
        throws MXException, RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPSalesOrder(mboset);
    }
    
    /**
     * Both the billed check and the base add check run only when the set has an owner.
     */
    public void canAdd()
		throws MXException
	{
		MboRemote owner = getOwner();
		if(owner != null)
		{
			try {
				if (((PlusPSalesOrderRemote) owner).hasBeenBilled())
				{
					throw new MXApplicationException("pluspservprov", "salesOrderAlreadyBilled");
				}
			} catch (RemoteException e) {
				// A remote failure during the billed check is printed and ignored, and the base
				// check still runs.
				e.printStackTrace();
			}
			super.canAdd();
		}
	}

}
