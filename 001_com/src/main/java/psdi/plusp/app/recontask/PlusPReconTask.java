package psdi.plusp.app.recontask;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A reconciliation task.
 */
public class PlusPReconTask extends Mbo
{
    public PlusPReconTask(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
