/*
 * Remote interface of bill batch records. It extends the stateful record interface with bill line
 * creation (overall and in WO, TK and SO variants), billing state checks, totals recalculation,
 * revision numbering, and access to the related WO, ticket and SO sets.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusPBillBatchRemote
    extends StatefulMboRemote
{

    public abstract boolean createBillLines()
        throws MXException, RemoteException;

    public abstract boolean createBillLines(String s)
    throws MXException, RemoteException;

    public abstract boolean createBillLinesWO()
    throws MXException, RemoteException;

    public abstract boolean createBillLinesTK()
    throws MXException, RemoteException;

    public abstract boolean createBillLinesSO()
    throws MXException, RemoteException;

    public abstract boolean createBillLinesSO(boolean flag)
    throws MXException, RemoteException;

    public abstract boolean isBilled()
        throws RemoteException, MXException;

    /**
     * Overload taking a record and two strings, alongside the no-argument form below.
     */
    public abstract void updateBillBatchTotals(MboRemote mboremote, String s, String s1)
        throws RemoteException, MXException;

    /**
     * PlusPBillBatchSet calls this on every batch it returns from getMbo, so it runs on each
     * fetch.
     */
    public abstract void updateBillBatchTotals()
        throws RemoteException, MXException;

    public abstract void setRevisionNum()
        throws MXException, RemoteException;

    public abstract void canCreateBillLines()
        throws MXException, RemoteException;

    public abstract MboSetRemote getWOSet()
        throws MXException, RemoteException;

    public abstract MboSetRemote getTicketSet()
        throws MXException, RemoteException;

    public abstract MboSetRemote getSOSet()
	throws MXException, RemoteException;

    public abstract boolean validateTransaction(MboRemote bill,MboRemote trans) throws RemoteException, MXException;

}
