package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Contract shared by PlusPIncident, PlusPProblem and PlusPSR. Each one implements it by forwarding
 * to PlusPTicketUtil and passes its own message keys to the bill batch warning and the price
 * schedule removal.
 */
public interface PlusPTicketRemote extends TicketRemote
{
    /**
     * Shows the warning message and indicator, if bill batch is associated with the ticket.
     * @return <True> if bill batch is associated; otherwise <False>.
     * @throws RemoteException
     * @throws MXException
     */
    boolean warnAssociatedWithBillBatch() throws RemoteException, MXException;

    /**
     * Resets the user input of the service address.
     */
    void resetAddressUserInput() throws RemoteException;

    /**
     * Sets the street address of the ticket.
     */
    void setStreetAddress() throws MXException, RemoteException;

    /**
     * Recalculates the prices for the given line.
     */
    void recalculatePrices( MboRemote currentLine ) throws RemoteException, MXException;
    
    /**
     * Returns <True>, if ticket is considered to be closed.
     *  
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    boolean isClosed() throws RemoteException, MXException;
    
    /**
     * Calculates the price totals of the ticket.
     */
    public void calculateTotals() throws MXException, RemoteException;
    
    /**
     * Removes price schedule from the current ticket object.
     */
    boolean removePS() throws RemoteException, MXException;
    
    /**
     * Returns has been billed indicator.
     */
    public boolean hasBeenBilled() throws RemoteException, MXException;    
}
