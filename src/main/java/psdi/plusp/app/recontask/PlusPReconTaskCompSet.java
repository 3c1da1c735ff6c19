/*
 * Makes the reconciliation task comparison set build PlusPReconTaskComp records. The framework
 * calls getMboInstance for each record it creates, and the constructor passes the server interface
 * straight to ReconTaskCompSet.
 */
package psdi.plusp.app.recontask;

import java.rmi.RemoteException;

import psdi.app.recontask.ReconTaskCompSet;
import psdi.app.recontask.ReconTaskCompSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPReconTaskCompSet extends ReconTaskCompSet
    implements ReconTaskCompSetRemote
{

    public PlusPReconTaskCompSet(MboServerInterface mboserverinterface)
        throws RemoteException
    {
        super(mboserverinterface);
    }

    /**
     * Choosing the subclass here is what gives every comparison record in this set the
     * PlusPReconTaskComp behaviour.
     */
    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPReconTaskComp(mboset);
    }
}
