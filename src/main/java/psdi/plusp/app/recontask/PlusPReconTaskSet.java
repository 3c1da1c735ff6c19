/*
 * Makes the reconciliation task set build PlusPReconTask records. The framework calls
 * getMboInstance for each record it creates; the constructor only forwards the server interface to
 * ReconTaskSet.
 */
package psdi.plusp.app.recontask;

import java.rmi.RemoteException;

import psdi.app.recontask.ReconTaskSet;
import psdi.app.recontask.ReconTaskSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPReconTaskSet extends ReconTaskSet
    implements ReconTaskSetRemote
{

    public PlusPReconTaskSet(MboServerInterface mboserverinterface)
        throws RemoteException
    {
        super(mboserverinterface);
    }

    /**
     * This is where the record class is chosen, so every task in this set is a PlusPReconTask.
     */
    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPReconTask(mboset);
    }

}
