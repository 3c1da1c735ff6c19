package psdi.plusp.app.pluspso.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatus;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The non-persistent row that changes the status of a sales order.
 */
public class PlusPSOStatusV extends ChangeStatus
{
    public PlusPSOStatusV(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
