/*
 * Lets remote callers translate price book statuses and revise a book as PlusPPriceBook implements
 * it, on top of the stateful status change it inherits.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote view of a price book.
 */
public interface PlusPPriceBookRemote extends StatefulMboRemote
{
    /**
     * A given end date is set before the status changes.
     */
    void changeStatus(String status, Date statusDate, Date endDate, String memo) throws MXException, RemoteException;
    String toExternalPBStatus(String internalStatus) throws MXException, RemoteException;
    String toInternalPriceBookStatus(String status) throws MXException, RemoteException;
    boolean isPendingRevision(MboRemote priceBook) throws MXException, RemoteException;
    boolean canRevise() throws MXException, RemoteException;
    /**
     * Throws while a revision is pending or when the book can't be revised.
     */
    MboRemote revisePriceBook(String comments) throws MXException, RemoteException;
}
