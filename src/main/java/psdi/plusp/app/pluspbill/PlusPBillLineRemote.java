/*
 * Remote contract for a stateful bill line: total recalculation and update against a previous
 * batch, finished and price-editable checks, a status change that takes an access modifier, and
 * checking for or restoring a to-be-billed record.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusPBillLineRemote extends StatefulMboRemote
{
    void updateTotalValues(double newtotal, double newproftax, MboSet oldBatch) throws MXException, RemoteException;

    boolean isFinished() throws MXException, RemoteException;

    boolean isPriceEditable() throws RemoteException;

    void calculateTotals() throws MXException, RemoteException;

    void changeStatus(String status, Date indate, String memo, long accessModifier) throws MXException, RemoteException;

    public boolean hasToBeBilledRecord() throws RemoteException, MXException;

    public MboRemote restoreOrGetToBeBilledRecord() throws RemoteException, MXException;

}
