/*
 * Generic MboSet for ticket price totals whose only customization is creating each member as a
 * PlusPTKPriceTotals object.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPTKPriceTotalsSet extends MboSet implements MboSetRemote
{
    public PlusPTKPriceTotalsSet( MboServerInterface ms ) throws RemoteException
    {
        super( ms );
    }

    @Override
    protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
    {
        return new PlusPTKPriceTotals( ms );
    }
}
