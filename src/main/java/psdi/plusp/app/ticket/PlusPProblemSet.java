/*
 * Problem set that builds every member as a PlusPProblem, so records fetched or added through this
 * set carry the PlusP ticket behavior.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.ProblemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPProblemSet extends ProblemSet implements PlusPTicketSetRemote 
{
    public PlusPProblemSet( MboServerInterface ms ) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
    {
        return new PlusPProblem( ms );
    }
}
