/*
 * Bill line set that creates a PlusPBillLine for each row it loads. It also holds one
 * status-change flag for the whole set, false until setChangeStatus is called, which code working
 * with any line in the set can read through isChangeStatus.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBillLineSet extends MboSet implements PlusPBillLineSetRemote
{
    private boolean isChangeStatus = false;

    public PlusPBillLineSet(MboServerInterface ms)
    throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
    {
        return new PlusPBillLine(ms);
    }

    public void setChangeStatus(boolean value) throws RemoteException, MXException
    {
        isChangeStatus = value;
    }

    public boolean isChangeStatus() throws RemoteException, MXException
    {
        return isChangeStatus;
    }
}
