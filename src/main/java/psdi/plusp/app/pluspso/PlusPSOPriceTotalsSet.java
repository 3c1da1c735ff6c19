/*
 * Builds the set that holds sales order price totals, and creates each row as a
 * PlusPSOPriceTotals. It exposes only the generic MboSetRemote interface.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPSOPriceTotalsSet extends MboSet
    implements MboSetRemote
{

    public PlusPSOPriceTotalsSet(MboServerInterface mboserverinterface)
        throws RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPSOPriceTotals(mboset);
    }
}
