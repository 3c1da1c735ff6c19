package psdi.plusp.app.plusprespplan.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatus;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The non-persistent row that changes the status of a response plan.
 */
public class PlusPRPChangeStatus extends ChangeStatus
{
    public PlusPRPChangeStatus(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
