/*
 * A reconciliation task that inherits all of ReconTask's behavior; the class declares only its
 * constructor.
 */
package psdi.plusp.app.recontask;

import java.rmi.RemoteException;

import psdi.app.recontask.ReconTask;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A reconciliation task.
 */
public class PlusPReconTask extends ReconTask
{
    public PlusPReconTask(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
