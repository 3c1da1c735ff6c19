/*
 * Service request set that creates each member as a PlusPSR, so loading or adding through it
 * yields the PlusP ticket behavior.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.SRSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSRSet extends SRSet implements PlusPTicketSetRemote 
{
    public PlusPSRSet( MboServerInterface ms ) throws MXException, RemoteException
    {
        super( ms );
    }

    @Override
    protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
    {
        return new PlusPSR( ms );
    }
}
