/*
 * Makes the reconciliation task filter set build PlusPReconTaskFilter records. The framework calls
 * getMboInstance whenever a record object is needed; everything else, including construction, is
 * left to ReconTaskFilterSet.
 */
package psdi.plusp.app.rcntskfltr;

import java.rmi.RemoteException;

import psdi.app.rcntskfltr.ReconTaskFilterSet;
import psdi.app.rcntskfltr.ReconTaskFilterSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPReconTaskFilterSet extends ReconTaskFilterSet
    implements ReconTaskFilterSetRemote
{

    public PlusPReconTaskFilterSet(MboServerInterface mboserverinterface)
        throws RemoteException
    {
        super(mboserverinterface);
    }

    /**
     * Each filter record the set creates, whether loaded or newly added, is built here as the
     * PlusP subclass.
     */
    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPReconTaskFilter(mboset);
    }

}
