/*
 * Adds the PlusP ticket behavior to the standard Incident by delegating to one PlusPTicketUtil
 * bound to this record. The lifecycle overrides (init, add, delete, undelete, duplicate) run the
 * inherited logic first and then the helper. The PlusPTicketRemote methods hand straight to the
 * helper, passing incident-specific message keys where a message is shown. Key propagation and
 * field copying depend on the helper's answers.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.Incident;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusPIncident extends Incident implements PlusPTicketRemote
{
    /**
     * There is one helper per incident, created when the object is constructed and bound to it.
     */
    private PlusPTicketUtil ticketUtil = new PlusPTicketUtil( this );

    static final String MSG_ASSOCIATE_WITH_BILL_BATCH = "incidentAssociateWithBillBatch";
    static final String MSG_ALREADY_BILLED = "incidentAlreadyBilled";

    public PlusPIncident( MboSet ms ) throws MXException, RemoteException
    {
        super( ms );
    }

    @Override
    public void init() throws MXException
    {
        super.init();
        ticketUtil.init();
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        ticketUtil.add();
    }

    @Override
    public void delete( long accessModifier ) throws MXException, RemoteException
    {
        super.delete( accessModifier );
        ticketUtil.delete( accessModifier );
    }

    @Override
    public void undelete() throws MXException, RemoteException
    {
        super.undelete();
        ticketUtil.undelete();
    }

    @Override
    public boolean warnAssociatedWithBillBatch() throws RemoteException, MXException
    {
        return ticketUtil.warnAssociatedWithBillBatch( MSG_ASSOCIATE_WITH_BILL_BATCH );
    }

    @Override
    public void resetAddressUserInput() throws RemoteException
    {
        ticketUtil.resetAddressUserInput();
    }

    @Override
    public void setStreetAddress() throws MXException, RemoteException
    {
        ticketUtil.setStreetAddress();
    }

    @Override
    public boolean isClosed() throws RemoteException, MXException
    {
        return ticketUtil.isClosed();
    }

    @Override
    public void calculateTotals() throws MXException, RemoteException
    {
        // Goes through the static helper method on this record instead of the instance helper,
        // with both flags passed as true.
        PlusPTicketUtil.calculateTotals( this, true, true );
    }

    @Override
    public boolean removePS() throws RemoteException, MXException
    {
        return ticketUtil.removePS( MSG_ALREADY_BILLED );
    }

    @Override
    public void recalculatePrices( MboRemote currentLine ) throws RemoteException, MXException
    {
        ticketUtil.recalculatePrices( currentLine );
    }

    @Override
    public void propagateKeyValue( String attributeName, String keyValue ) throws MXException, RemoteException
    {
        // When the helper refuses, the key value is not propagated at all.
        if( ticketUtil.allowPropagateKeyValue() )
        {
            super.propagateKeyValue( attributeName, keyValue );
        }
    }

    @Override
    public MboRemote duplicate() throws MXException, RemoteException
    {
        // The copy must exist before the helper can duplicate the extra related records onto it.
        MboRemote newMbo = super.duplicate();

        // Duplicates the additional related records.
        ticketUtil.duplicateExtraMbos( newMbo );

        return newMbo;
    }

    @Override
    protected boolean skipCopyField( MboValueInfo mvi ) throws RemoteException, MXException
    {
        // A field is skipped when either the inherited rule or the helper says so; the helper is
        // asked only about fields the inherited rule would copy.
        boolean skip = super.skipCopyField( mvi );

        if( !skip )
        {
            skip = ticketUtil.skipCopyField( mvi );
        }

        return skip;
    }

    @Override
    public boolean hasBeenBilled() throws RemoteException, MXException
    {
        return ticketUtil.hasBeenBilled();
    }
}
