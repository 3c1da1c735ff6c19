/*
 * Labor transaction set that creates PlusPLabTrans rows and copies contract, vendor, skill level,
 * craft and labor code from labor records. It refuses additions under a ticket that has already
 * been billed.
 */
package psdi.plusp.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.LabTransSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetListenable;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPLabTransSet extends LabTransSet implements PlusPLabTransSetRemote, MboSetListenable
{

    public PlusPLabTransSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPLabTrans(ms);
    }

    @Override
    public void copyLaborToLabTransSet(MboSetRemote laborMboset) throws MXException, RemoteException
    {
        // Source and target field names are listed in matching positions.
        copy(laborMboset, new String[]
        { "contractnum", "vendor", "skilllevel", "craft", "laborcode" }, new String[]
        { "contractnum", "vendor", "skilllevel", "craft", "laborcode" });
    }

    // if ticket has been billed, new labortrans records cannot be added to the Ticket
    @Override
    public void canAdd() throws MXException
    {
        super.canAdd();

        // The billing check runs after the base checks, and a billed TICKET owner raises
        // ticketAlreadyBilled. A RemoteException during the check is only printed, so the add is
        // then allowed.
        MboRemote owner = this.getOwner();
        try
        {
            if (owner != null && owner.isBasedOn("TICKET") && ((PlusPTicketRemote) owner).hasBeenBilled())
            {
                throw new MXApplicationException("pluspservprov", "ticketAlreadyBilled");
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }
}
