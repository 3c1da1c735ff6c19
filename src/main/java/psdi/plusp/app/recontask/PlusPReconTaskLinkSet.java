/*
 * Makes the reconciliation task link set build PlusPReconTaskLink records. The framework calls
 * getMboInstance whenever it needs a record object, and construction is delegated unchanged to
 * ReconTaskLinkSet.
 */
package psdi.plusp.app.recontask;

import java.rmi.RemoteException;

import psdi.app.recontask.ReconTaskLinkSet;
import psdi.app.recontask.ReconTaskLinkSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPReconTaskLinkSet extends ReconTaskLinkSet
    implements ReconTaskLinkSetRemote
{

    public PlusPReconTaskLinkSet(MboServerInterface mboserverinterface)
        throws RemoteException
    {
        super(mboserverinterface);
    }

    /**
     * Every link record loaded into or added to this set is created here as a PlusPReconTaskLink.
     */
    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPReconTaskLink(mboset);
    }
}
