package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatus;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The non-persistent row that changes the status of a bill line.
 */
public class PlusPLineStatus extends ChangeStatus
{
    public PlusPLineStatus(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
