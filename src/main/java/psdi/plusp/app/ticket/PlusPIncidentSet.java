/*
 * Incident set whose only change is the factory method: each record it creates is a PlusPIncident,
 * so every incident loaded through it gets the PlusP ticket extensions.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.IncidentSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPIncidentSet extends IncidentSet implements PlusPTicketSetRemote 
{
    public PlusPIncidentSet( MboServerInterface ms ) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
    {
        return new PlusPIncident( ms );
    }
}
